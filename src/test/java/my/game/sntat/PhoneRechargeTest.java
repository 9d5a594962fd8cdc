/*
 * Tests redeeming points for a phone recharge card on rechargeTelephoniqueActivity against the
 * test backend. setUp gives the signed-in user 1500 points, both on the backend user and in the
 * app's stored copy. It then waits for the operator's four cards to fill their price slots. choose
 * selects a slot and waits for the selected price to show. send types a number, presses send and
 * waits for the expected toast, after which the tests check the recorded recharge and debit, or
 * that no request was sent.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Points redeemed for a phone recharge card, from the home bar's popup. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRechargeTest {

    private Backend backend;
    private State.User me;
    private rechargeTelephoniqueActivity screen;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        // Backend and local balances must agree; 1500 covers the 1000 card but not the 2000 one.
        me.pointAmount = 1500;
        utilsFunction.updateUserPointAndDiamond("0", "1500");
        screen = Robolectric.buildActivity(rechargeTelephoniqueActivity.class).setup().get();
        // the operator's four cards fill the first slots, each from its own answer
        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.pointTel1).equals("500") && text(screen, R.id.pointTel4).equals("5000"), 20_000));
    }

    /**
     * The selected price updates asynchronously, so the helper polls its text rather than reading
     * it at once.
     */
    private void choose(int layout, String price) throws InterruptedException {
        screen.findViewById(layout).performClick();
        assertTrue(TestBackend.waitFor(() -> text(screen, R.id.pointTelSelected).equals(price), 20_000));
    }

    private void send(String number, String toast) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.numtel)).setText(number);
        screen.findViewById(R.id.sendRecharge).performClick();
        // Polls the latest toast, so each call confirms the message produced by this press.
        assertTrue(TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 20_000));
    }

    @Test
    public void redeemsPointsForTheChosenCard() throws Exception {
        assertEquals("500", text(screen, R.id.pointTel1));
        // Choosing 1000 from 1500 leaves 500, which is checked both on the backend user and in the
        // "userMontantPoint" preference.
        choose(R.id.layout2, "1000");
        send("612345678", "يرجى إنتظار الموافقة");

        assertEquals(AcceuilActivity.class.getName(), TestBackend.started(AcceuilActivity.class).getComponent().getClassName());
        JSONObject recharge = backend.state().market.recharges.get(0);
        assertEquals("2", recharge.getString("id"));
        // The stored number is only required to end with the typed digits, so a prefix may precede
        // them.
        assertTrue(recharge.getString("number").endsWith("612345678"));
        assertEquals(500, me.pointAmount);
        assertEquals("500", TestBackend.prefs().getString("userMontantPoint", null));
    }

    @Test
    public void aRechargeNeedsACardANumberAndThePoints() throws Exception {
        // No card has been chosen yet, so sending is refused first for the missing card.
        send("612345678", "الرجاء إختيار بطاقة شحن");
        // a slot without a card chooses nothing
        screen.findViewById(R.id.layout6).performClick();
        // The condition is never true, so this simply waits 300 ms and gives any late selection
        // time to appear before checking that none did.
        TestBackend.waitFor(() -> false, 300);
        // The placeholder "00000" stays, so the empty slot selected nothing.
        assertEquals("00000", text(screen, R.id.pointTelSelected));

        choose(R.id.layout1, "500");
        // The number checks run in turn: an empty number is refused, then "000" as invalid data,
        // then the 2000 card as more than the 1500 points held.
        send("", "الرجاء إدخال رقم الهاتف");
        send("000", "يرجى إدخال بيانات صحيحة");
        choose(R.id.layout3, "2000");
        send("612345678", "رصيدك من النقاط غير كاف");
        // None of the refused attempts reached the backend under that request key.
        assertEquals(0, backend.state().requests("GHFSDFR024ZQSD54ERFR544G").size());
    }
}
