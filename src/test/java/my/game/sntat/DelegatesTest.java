/*
 * Exercises the delegate flow (the menu, the request form and the directory with the user's own
 * delegation) against a test backend. Setup gives the signed-in user 1500 points, both on the
 * server and locally. menu() builds the delegate menu and waits until the backend logs one more
 * request under a fixed key, so later checks see the server's answer. form() reaches the request
 * form through that menu. The tests cover the 1000-point price, the validation toasts, the block
 * on a second request while one is pending, and deleting the user's own delegation.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.MarketState;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Becoming a delegate, the delegates' directory and my own delegation. */
@RunWith(RobolectricTestRunner.class)
public class DelegatesTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        // Server and local balances are both set, so the form's price check and the server agree
        // on 1500.
        me.pointAmount = 1500;
        utilsFunction.updateUserPointAndDiamond("0", "1500");
    }

    /** The delegate menu, once the server has answered. */
    private ChoixDelegateActivity menu() throws InterruptedException {
        // Counting first lets the wait below detect the new request even when earlier menus
        // already logged some under the same key.
        int asked = backend.state().requests("BC1VDS4FR4E2HY5TU0Q1Z4A5").size();
        ChoixDelegateActivity menu = Robolectric.buildActivity(ChoixDelegateActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> backend.state().requests("BC1VDS4FR4E2HY5TU0Q1Z4A5").size() > asked, 20_000));
        // A condition that is never true makes this a plain 300 ms pause, giving the screen time
        // to apply the server's answer after the request is logged.
        TestBackend.waitFor(() -> false, 300);
        return menu;
    }

    private AddDelegateActivity form() throws Exception {
        ChoixDelegateActivity menu = menu();
        assertTrue(TestBackend.withText(menu.getWindow().getDecorView(), "أصبح وكيلا").isShown());
        TestBackend.tap(menu.findViewById(R.id.addDelegate));
        // started() returns the intent the menu launched; building the form from it carries over
        // whatever that intent holds.
        Intent next = TestBackend.started(AddDelegateActivity.class);
        return Robolectric.buildActivity(AddDelegateActivity.class, next).setup().get();
    }

    private static void fill(AddDelegateActivity form, String name) {
        ((EditText) form.findViewById(R.id.name)).setText(name);
        ((EditText) form.findViewById(R.id.country)).setText("المغرب");
        ((EditText) form.findViewById(R.id.city)).setText("فاس");
        ((EditText) form.findViewById(R.id.phoneNumber)).setText("0612345678");
        ((EditText) form.findViewById(R.id.address)).setText("حي النور");
        // Filling also submits, so each call sends one attempt.
        form.findViewById(R.id.clickAddDelegate).performClick();
    }

    @Test
    public void requestsADelegationPaidInPoints() throws Exception {
        AddDelegateActivity form = form();
        assertEquals("1000", text(form, R.id.delegationPrice));
        fill(form, "أمينة");

        TestBackend.started(AcceuilActivity.class);
        assertEquals("تم إرسال الطلب", ShadowToast.getTextOfLatestToast());
        MarketState.Delegation delegation = backend.state().market.delegations.get(0);
        assertEquals("فاس", delegation.fields.getString("city"));
        assertFalse(delegation.approved);
        // 1500 minus the 1000 price leaves 500, both on the server and in the userMontantPoint
        // preference.
        assertEquals(500, me.pointAmount);
        assertEquals("500", TestBackend.prefs().getString("userMontantPoint", null));
        // while the request waits for the operator, no other can be made
        assertFalse(menu().findViewById(R.id.addDelegate).isShown());
    }

    @Test
    public void aRequestNeedsEveryFieldAndThePrice() throws Exception {
        AddDelegateActivity form = form();
        // An empty name is enough to trigger the all-fields toast.
        fill(form, "");
        assertEquals(form.getString(R.string.plzAllData), ShadowToast.getTextOfLatestToast());

        // With 900 points the 1000-point price can't be paid, so the insufficient-balance toast
        // shows instead.
        me.pointAmount = 900;
        utilsFunction.updateUserPointAndDiamond("0", "900");
        fill(form, "أمينة");
        assertEquals(form.getString(R.string.soldInsufissant), ShadowToast.getTextOfLatestToast());
        TestBackend.started(AcceuilActivity.class);
        // Neither refused attempt logged a request under this key.
        assertEquals(0, backend.state().requests("VERYOZIUXF77G0F3DE1F470F").size());
    }

    /**
     * Builds an already-approved delegation for a user, keyed by the user's codeparrainage under
     * codeparrainageSpecial; its remark is what the own-delegation panel later shows.
     */
    private static MarketState.Delegation approved(State.User user, String name) throws Exception {
        MarketState.Delegation delegation = new MarketState.Delegation(user.id, new JSONObject()
                .put("codeparrainageSpecial", user.codeparrainage).put("name", name).put("country", "تونس")
                .put("city", "صفاقس").put("address", "شارع الحبيب").put("phoneNumber", "21612345").put("remark", "وكيل معتمد"));
        delegation.approved = true;
        return delegation;
    }

    @Test
    public void listsTheDelegatesAndDeletesMyDelegation() throws Exception {
        State.User karim = FeedTest.user(backend, "Karim");
        backend.state().market.delegations.add(approved(karim, "كريم"));
        // Two approved delegations: the user's own goes into the top panel, so the directory is
        // expected to hold only Karim's.
        backend.state().market.delegations.add(approved(me, "أمينة"));

        menu().findViewById(R.id.listDelegate).performClick();
        Intent next = TestBackend.started(ListDelegateActivity.class);
        ListDelegateActivity list = Robolectric.buildActivity(ListDelegateActivity.class, next).setup().get();
        assertEquals("أمينة", text(list, R.id.myDelegationName1));
        assertEquals("وكيل معتمد", text(list, R.id.myDelegationRemarque));
        RecyclerView delegates = list.findViewById(R.id.listDelegateRV);
        assertTrue(TestBackend.waitFor(() -> delegates.getAdapter().getItemCount() == 1, 20_000));
        // Measuring and laying out by hand makes the RecyclerView bind its first row, so its cell
        // can be read.
        delegates.measure(0, 0);
        delegates.layout(0, 0, 480, 2000);
        assertEquals(karim.codeparrainage, MarketTest.cell(delegates, 0, R.id.codeUserDelegate));

        list.findViewById(R.id.smallLayout).performClick();
        // Deletion goes through a confirmation dialog; the wait below ends once the big layout is
        // gone.
        list.findViewById(R.id.deleteDelegation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmDeleteDelegate).performClick();
        assertTrue(TestBackend.waitFor(() -> list.findViewById(R.id.bigLayout).getVisibility() == View.GONE, 20_000));
        // Only the user's delegation is removed; Karim's stays.
        assertNull(backend.state().market.delegationOf(me));
        assertEquals(1, backend.state().market.delegations.size());
    }
}
