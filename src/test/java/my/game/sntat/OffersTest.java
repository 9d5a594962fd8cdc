/*
 * Covers the two ways to spend a balance from the home screen: counter offers bought with points
 * or diamonds, and paid ad messages. Each test signs in Amina holding 100 diamonds and 1500
 * points, set both on the server account and on the device through earned. The tests check the
 * device-side balance check, the server's own refusal, and the balance left on both sides after
 * each purchase. Purchases go through the grid or list row and then the confirm button of the
 * dialog that row opens.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.OfferState;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Earning-counter offers and paid ad messages, from the home screen's two links. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        earned(100, 1500);
    }

    /** Balances the account holds, as a balance update leaves them on the device. */
    private void earned(long diamonds, long points) {
        // The server account and the device's stored balances are set together, so the device-side
        // checks and the server agree unless a test changes one of them.
        me.diamondAmount = diamonds;
        me.pointAmount = points;
        utilsFunction.updateUserPointAndDiamond(String.valueOf(diamonds), String.valueOf(points));
    }

    private ListOffreActivity counterOffers() throws InterruptedException {
        ListOffreActivity screen = Robolectric.buildActivity(ListOffreActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridViewOffre);
        // Waits for both offers and for the earning counter to show its starting value "(10)", so
        // the later counter checks compare against a loaded screen.
        assertTrue(TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2 && text(screen, R.id.gagnerPoint).equals("(10)"), 20_000));
        return screen;
    }

    private static void buy(ListOffreActivity screen, int place) {
        GridView grid = screen.findViewById(R.id.gridViewOffre);
        // The grid is never laid out here, so the cell is built directly through the adapter's
        // getView and its click area is pressed; the purchase then needs the buy button in the
        // dialog that opens.
        grid.getAdapter().getView(place, null, grid).findViewById(R.id.clickOffre).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buyOffre).performClick();
    }

    @Test
    public void buysACounterOfferWithPointsAndTheCounterGainsMore() throws Exception {
        ListOffreActivity screen = counterOffers();
        assertEquals("(0)", text(screen, R.id.gagnerDiamond));
        // The first offer costs 500 points (1500 to 1000) and raises the point counter from 10 to
        // 30; the new balance is also stored on the device.
        buy(screen, 0);

        assertTrue(AccountSettingsTest.toasted("تم شراء العرض"));
        assertEquals("(30)", text(screen, R.id.gagnerPoint));
        assertEquals(1000, me.pointAmount);
        assertEquals("1000", TestBackend.prefs().getString("userMontantPoint", null));
    }

    @Test
    public void aDiamondOfferDearerThanMyDiamondsIsRefusedOnTheDeviceAndByTheServer() throws Exception {
        ListOffreActivity screen = counterOffers();
        // The second offer costs more diamonds than the 100 held, so the device refuses it and no
        // request under this key reaches the backend.
        buy(screen, 1);
        assertTrue(AccountSettingsTest.toasted("رصيد غير كافي"));
        assertEquals(0, backend.state().requests("OLDS2S145DESD5E4F525E4EE").size());

        // A device that still shows diamonds the account no longer holds
        utilsFunction.updateUserPointAndDiamond("1000", "1500");
        ShadowToast.reset();
        buy(screen, 1);
        assertTrue(AccountSettingsTest.toasted("رصيد غير كافي"));
        assertEquals(1, backend.state().requests("OLDS2S145DESD5E4F525E4EE").size());
        assertEquals(100, me.diamondAmount);
        assertEquals("(0)", text(screen, R.id.gagnerDiamond));
    }

    private AddPubliciteActivity adOffers() throws InterruptedException {
        AddPubliciteActivity screen = Robolectric.buildActivity(AddPubliciteActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.OffreList);
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2, 20_000));
        list.measure(0, 0);
        // The list is laid out in a 480 by 2000 box so that getChildAt returns real row views.
        list.layout(0, 0, 480, 2000);
        return screen;
    }

    private static void sendAd(AddPubliciteActivity screen, int place, String text) {
        RecyclerView list = screen.findViewById(R.id.OffreList);
        // The Pay button opens a dialog with a text field; the ad is typed there and confirmed.
        list.getChildAt(place).findViewById(R.id.Pay).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).setText(text);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmAdd).performClick();
    }

    @Test
    public void buysAnAdMessageThatWaitsForTheOperatorsApproval() throws Exception {
        AddPubliciteActivity screen = adOffers();
        // The second ad offer is sold for 5000 views.
        assertEquals("5000", ((android.widget.TextView) ((RecyclerView) screen.findViewById(R.id.OffreList)).getChildAt(1).findViewById(R.id.Vue)).getText().toString());
        // This ad costs 1200 points (1500 to 300), is saved unapproved with its text and 5000
        // views, and returns the user to the home screen with a toast asking them to wait for
        // approval.
        sendAd(screen, 1, "مطعم جديد في وسط المدينة");

        assertEquals(AcceuilActivity.class.getName(), ProfilActivityTest.next());
        assertTrue(AccountSettingsTest.toasted("يرجى إنتظار الموافقة"));
        OfferState.Publicite ad = backend.state().offers.publicites.get(0);
        assertEquals("مطعم جديد في وسط المدينة", ad.text);
        assertEquals(5000, ad.numberViews);
        assertFalse(ad.approved);
        assertEquals(300, me.pointAmount);
        assertEquals("300", TestBackend.prefs().getString("userMontantPoint", null));
    }

    @Test
    public void anAdNeedsATextAndThePointsOfItsOffer() throws Exception {
        AddPubliciteActivity screen = adOffers();
        // An empty text is refused before any balance check.
        sendAd(screen, 0, "");
        assertTrue(AccountSettingsTest.toasted("يرجى كتابة إعلان"));

        // Lowering both sides to 200 points leaves too few for the first offer. The device refuses
        // it, so no request under this key reaches the backend and no ad is stored.
        earned(100, 200);
        sendAd(screen, 0, "إعلان");
        assertTrue(AccountSettingsTest.toasted("رصيدك من النقاط غير كاف"));
        assertEquals(0, backend.state().requests("VF58SD75QA87S54Q0S45P0UJ").size());
        assertTrue(backend.state().offers.publicites.isEmpty());
    }
}
