/*
 * Drives the store screen, userStoreActivity, under Robolectric against the in-process
 * TestBackend. The tests check what the device keeps in its UserTel preferences and what the
 * server-side State.User ends up with. Each test starts a fresh backend and signs in one account.
 * That account then gets 1200 points on both sides, so each price can be read off the change in
 * balance. Clicks go through the real item views and confirmation dialogs. Every server round trip
 * is awaited with TestBackend.waitFor before the assertions run.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The badge store and the special referral codes, paid in points. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private Backend backend;
    private State.User me;
    /**
     * The backend's badge catalogue, read so the urlicon of the badge bought can be compared with
     * the one later worn.
     */
    private JSONArray badges;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        badges = backend.state().data.getJSONArray("badges");
        // Points the account earned, as a balance update leaves them on the device.
        me.pointAmount = 1200;
        // The server balance and the device copy are set to agree, because the store checks the
        // device's points before it asks the server; the first argument is the diamond amount,
        // left at 0.
        utilsFunction.updateUserPointAndDiamond("0", "1200");
    }

    /**
     * A RecyclerView creates no item views until it is measured and laid out, so getChildAt would
     * return null without this; 2000 px of height leaves room for every row the tests touch.
     */
    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    /**
     * Builds a fresh item view for that grid position from the adapter rather than finding the one
     * on screen, clicks it, then confirms in the dialog the click opened; the adapter must already
     * hold its items.
     */
    private static void buy(userStoreActivity store, int place) {
        GridView grid = store.findViewById(R.id.storeListGV);
        grid.getAdapter().getView(place, null, grid).findViewById(R.id.layoutClick).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmBuyIcon).performClick();
    }

    @Test
    public void buysABadgeWithPointsAndWearsIt() throws Exception {
        userStoreActivity store = Robolectric.buildActivity(userStoreActivity.class).setup().get();
        GridView grid = store.findViewById(R.id.storeListGV);
        // Waiting for the three catalogue badges makes sure the list came back from the server
        // before anything is bought.
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3, 20_000));
        buy(store, 1);
        assertTrue(TestBackend.waitFor(() -> me.pointAmount == 900, 20_000));
        assertTrue(TestBackend.waitFor(() -> store.getString(R.string.badgetAchatAvecsuccess).equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // A second store screen, so the owned list is loaded anew from the server after the
        // purchase.
        userStoreActivity again = Robolectric.buildActivity(userStoreActivity.class).setup().get();
        RecyclerView owned = again.findViewById(R.id.myStoreRV);
        assertTrue(TestBackend.waitFor(() -> owned.getAdapter().getItemCount() == 1, 20_000));
        layOut(owned);
        owned.getChildAt(0).findViewById(R.id.clickChoseIcon).performClick();
        String urlicon = badges.getJSONObject(1).getString("urlicon");
        // Wearing the badge stores its icon URL both in the UserTel preferences and on the
        // account, and the points stay at 900, so choosing an owned badge costs nothing.
        assertTrue(TestBackend.waitFor(() -> urlicon.equals(again.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("badge", null)), 20_000));
        assertEquals(urlicon, me.badge);
        assertEquals("900", again.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("userMontantPoint", null));
    }

    @Test
    public void aBadgeDearerThanMyPointsIsNotBought() throws Exception {
        me.pointAmount = 400;
        utilsFunction.updateUserPointAndDiamond("0", "400");
        userStoreActivity store = Robolectric.buildActivity(userStoreActivity.class).setup().get();
        GridView grid = store.findViewById(R.id.storeListGV);
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 3, 20_000));
        buy(store, 0);

        assertEquals(store.getString(R.string.soldInsufissant), ShadowToast.getTextOfLatestToast());
        // The condition never holds, so this only gives a stray request 300 ms to arrive before
        // the request log is checked.
        TestBackend.waitFor(() -> false, 300);
        // The refusal happened on the device: the backend logged nothing under that request code,
        // and the balance is still 400.
        assertEquals(0, backend.state().requests("TYZQ478RUJIAQSZEYUPUHJ").size());
        assertEquals(400, me.pointAmount);
    }

    @Test
    public void buysASpecialReferralCode() throws Exception {
        userStoreActivity store = Robolectric.buildActivity(userStoreActivity.class).setup().get();
        RecyclerView codes = store.findViewById(R.id.recyclerView);
        assertTrue(TestBackend.waitFor(() -> codes.getAdapter().getItemCount() == 2, 20_000));
        // Switches the screen to the referral-code tab before the code list is laid out and
        // clicked.
        store.findViewById(R.id.parrainageStoreInactive).performClick();
        layOut(codes);
        codes.getChildAt(1).findViewById(R.id.layoutCodeParrainage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmCodeBuy).performClick();

        // The code bought leaves the list of two and becomes the account's special code; it costs
        // 1000 points, since 1200 drops to 200.
        assertTrue(TestBackend.waitFor(() -> codes.getAdapter().getItemCount() == 1, 20_000));
        assertEquals("123456", me.codeparrainageSpecial);
        assertEquals(200, me.pointAmount);
    }
}
