/*
 * Exercises the wallet screen, acticitefriendslist, under Robolectric against TestBackend. Its
 * three tabs convert points to diamonds, send points to a user found by referral code, and start a
 * cash-out that continues on InfoCarteActivity. setUp gives the signed-in account 1500 points on
 * the server and on the device. Each test then asserts on the server-side State.User and the
 * backend's wallet records as well as on toasts and the UserTel preferences. A completed operation
 * ends by starting AcceuilActivity, read through next().
 */
package my.game.sntat;

import static my.game.sntat.AccountSettingsTest.type;
import static my.game.sntat.ProfilActivityTest.next;
import static my.game.sntat.ProfilActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Points converted to diamonds, sent to a friend, or cashed out. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        earned(1500);
    }

    /** Points the account earned, as a balance update leaves them on the device. */
    private void earned(long points) {
        me.pointAmount = points;
        utilsFunction.updateUserPointAndDiamond(String.valueOf(me.diamondAmount), String.valueOf(points));
    }

    private acticitefriendslist open() {
        return Robolectric.buildActivity(acticitefriendslist.class).setup().get();
    }

    @Test
    public void convertsPointsToDiamondsAtTheOperatorsRate() throws Exception {
        // The rate is set before the screen opens, because the screen reads it from the server at
        // start and keeps it in the UserTel preferences, which the next line waits for.
        backend.state().data.getJSONObject("currency").put("diamantparpoint", "0.5");
        acticitefriendslist wallet = open();
        assertTrue(TestBackend.waitFor(() -> "0.5".equals(wallet.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("pointToDiamond", null)), 20_000));
        wallet.findViewById(R.id.enDiamond).performClick();
        type(wallet, R.id.numberPoint, "2000");
        // The diamond field follows the points typed, at the rate: 2000 × 0.5 gives 1000.0,
        // printed as a double.
        assertEquals("1000.0", text(wallet, R.id.numberDiamond));
        wallet.findViewById(R.id.convertPointToDiamond).performClick();
        // 2000 points is more than the 1500 held, so nothing is converted and the screen stays
        // open.
        assertEquals(wallet.getString(R.string.incorrectAmount), ShadowToast.getTextOfLatestToast());

        type(wallet, R.id.numberPoint, "600");
        wallet.findViewById(R.id.convertPointToDiamond).performClick();
        assertEquals(AcceuilActivity.class.getName(), next());
        // 600 points at 0.5 give 300 diamonds and leave 900 points; the device keeps the new
        // diamond amount as text.
        assertEquals(300, me.diamondAmount);
        assertEquals(900, me.pointAmount);
        assertEquals("300", wallet.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("userMontant", null));
        // The conversion leaves two entries in the account's wallet log.
        assertEquals(2, backend.state().wallet.of(me).size());
    }

    /**
     * Opens the send-to-friend tab and searches for a referral code; the search control has no id,
     * so it is reached as the second child of the code field's parent.
     */
    private void search(acticitefriendslist wallet, String code) {
        wallet.findViewById(R.id.enAmi).performClick();
        type(wallet, R.id.uploadET, code);
        ((ViewGroup) wallet.findViewById(R.id.uploadET).getParent()).getChildAt(1).performClick();
    }

    @Test
    public void sendsPointsToAFriendFoundByCode() throws Exception {
        // A second account; it starts with no points, which is why it ends with exactly the 250
        // sent.
        State.User friend = FeedTest.user(backend, "Karim");
        acticitefriendslist wallet = open();
        search(wallet, friend.codeparrainage);
        assertTrue(TestBackend.waitFor(() -> text(wallet, R.id.friendName).equals("Karim"), 20_000));
        type(wallet, R.id.wantedmontantETFR, "250");
        wallet.findViewById(R.id.msg2).performClick();

        assertEquals(AcceuilActivity.class.getName(), next());
        assertEquals(wallet.getString(R.string.pointSendWithSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(1250, me.pointAmount);
        assertEquals(250, friend.pointAmount);
    }

    @Test
    public void anUnknownCodeFindsNoOneAndTheServerRefusesToSendWithoutAFriend() throws Exception {
        acticitefriendslist wallet = open();
        search(wallet, "NOBODY12");
        assertTrue(TestBackend.waitFor(() -> wallet.getString(R.string.noUserWithCode).equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // With no friend found, the app still sends the request, and the toast then carries the
        // server's refusal; exactly one request is logged under that code and the balance stays at
        // 1500.
        type(wallet, R.id.wantedmontantETFR, "250");
        wallet.findViewById(R.id.msg2).performClick();
        assertTrue(TestBackend.waitFor(() -> "لا يوجد مستخدم بهذا الرمز".equals(ShadowToast.getTextOfLatestToast())
                && backend.state().requests("VRF87KI5421W5S4ZD54FRGHY").size() == 1, 5_000));
        assertEquals(1500, me.pointAmount);
    }

    @Test
    public void aSendTheServerRefusesCanBeSentAgain() throws Exception {
        State.User friend = FeedTest.user(backend, "Karim");
        acticitefriendslist wallet = open();
        search(wallet, friend.codeparrainage);
        assertTrue(TestBackend.waitFor(() -> text(wallet, R.id.friendName).equals("Karim"), 20_000));
        // spent elsewhere since the device last heard of the balance
        me.pointAmount = 100;
        type(wallet, R.id.wantedmontantETFR, "250");
        // The device still believes it holds 1500, so its own check lets 250 through and the
        // refusal comes from the server, which holds only 100.
        TestBackend.tap(wallet.findViewById(R.id.msg2));
        assertTrue(TestBackend.waitFor(() -> "رصيد غير كاف".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // After the refusal the same screen can send again: 50 fits in the 100 left and reaches
        // the friend.
        type(wallet, R.id.wantedmontantETFR, "50");
        TestBackend.tap(wallet.findViewById(R.id.msg2));
        assertEquals(AcceuilActivity.class.getName(), next());
        assertEquals(50, friend.pointAmount);
    }

    /** Asks to cash the amount out, and opens the card screen the wallet starts. */
    private InfoCarteActivity cashOut(String amount) throws InterruptedException {
        acticitefriendslist wallet = open();
        wallet.findViewById(R.id.enCash).performClick();
        type(wallet, R.id.wantedmontantET, amount);
        wallet.findViewById(R.id.confirmTransfert).performClick();
        // A one-element array lets the lambda keep the intent it found; getNextStartedActivity
        // removes the intent from Robolectric's queue, so next() later sees only activities
        // started after it.
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20_000));
        // The card screen is built from the wallet's own intent, so it gets whatever extras the
        // wallet put in it.
        return Robolectric.buildActivity(InfoCarteActivity.class, next[0]).setup().get();
    }

    @Test
    public void cashesOutToACard() throws Exception {
        InfoCarteActivity card = cashOut("1200");
        type(card, R.id.carteNumberET, "5100123412341234");
        type(card, R.id.nameInCarteET, "AMINA B");
        type(card, R.id.expirationM, "12");
        type(card, R.id.expirationA, "2031");
        card.findViewById(R.id.layoutconfirm).performClick();

        assertEquals(AcceuilActivity.class.getName(), next());
        // 1500 minus the 1200 cashed out.
        assertEquals(300, me.pointAmount);
        JSONObject request = backend.state().wallet.cashOuts.get(0);
        // The request kept in the backend's cashOuts records the card kind and the amount, both as
        // text, under their own keys.
        assertEquals("Master Card", request.getString("DKLFGJIEGJFEGFERGER"));
        assertEquals("1200", request.getString("VY586KL557LKJKJ"));
    }

    @Test
    public void cashesOutToZainCashWithAReceipt() throws Exception {
        Uri receipt = TestBackend.picture();
        // The screen reads the receipt image, so permission to read images is granted before it
        // opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        InfoCarteActivity card = cashOut("1000");
        card.findViewById(R.id.radio3).performClick();
        type(card, R.id.zainCashNumET, "07701234567");
        ShadowActivity screen = shadowOf(card);
        card.findViewById(R.id.clickUploadPicZain).performClick();
        // The click started the picker; that same intent is answered with RESULT_OK and the
        // receipt's Uri as data, as a gallery pick would return it.
        screen.receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(receipt));
        card.findViewById(R.id.layoutconfirm).performClick();

        assertEquals(AcceuilActivity.class.getName(), next());
        JSONObject request = backend.state().wallet.cashOuts.get(0);
        assertEquals("07701234567", request.getString("ERRF8T6Z55F2ED5RF"));
        // The receipt was uploaded and kept, so the request carries its storage URL rather than
        // the device Uri.
        assertTrue(request.getString("AZ25SEF55Z36ZR8").startsWith(utils.baseURLStorage));
        // 1500 minus the 1000 cashed out.
        assertEquals(500, me.pointAmount);
    }

    @Test
    public void aCashOutNeedsAThousandPoints() throws Exception {
        // 900 points is below the 1000 a cash-out needs, so even 500, which the balance would
        // cover, is refused: the check is on the balance, not on the amount asked.
        earned(900);
        acticitefriendslist wallet = open();
        wallet.findViewById(R.id.enCash).performClick();
        type(wallet, R.id.wantedmontantET, "500");
        wallet.findViewById(R.id.confirmTransfert).performClick();

        assertEquals(wallet.getString(R.string.soldInsufissantForConvert), ShadowToast.getTextOfLatestToast());
        // No card screen was started.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
