/*
 * Tests profilActivity against the test backend: the account details it shows, renaming and its
 * delay, a new picture through the cropper, email verification by code, Facebook linking, and
 * logout. setUp signs in and copies a settings flag from the backend data into utils, so each test
 * starts with the value the app sees after launch. Checks read both the backend's State.User and
 * the "UserTel" shared preferences. The static helpers next, text and typeCode are also used by
 * other tests. Most steps poll with TestBackend.waitFor because the screen updates only after
 * backend answers.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cometchat.chat.core.CometChat;
import com.facebook.FacebookActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;


import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile and its account settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfilActivityTest {

    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
        // The version check's flag, as the launch leaves it.
        utils.FTVGZJSZJUZ = backend.state().data.getJSONObject("RQS52D4SEF4758R7FRTYGHR").getJSONObject("settings").getString("FTVGZJSZJUZ");
    }

    /**
     * Polls the application for the next started activity. The one-element array carries the
     * intent out of the lambda, which can only capture effectively final locals. Each call
     * consumes one start, so repeated calls return later ones.
     */
    static String next() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20_000));
        return next[0].getComponent().getClassName();
    }

    /**
     * The id must name a TextView or a subclass such as EditText; any other view type fails the
     * cast.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills the six code boxes one character each, so the code must be at least six characters
     * long or substring throws.
     */
    static void typeCode(View parent, String code) {
        int[] ids = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < 6; i++) {
            ((EditText) parent.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
    }

    private profilActivity open() {
        // setup runs create, start and resume, so the screen's backend requests start before the
        // test acts.
        return Robolectric.buildActivity(profilActivity.class).setup().get();
    }

    @Test
    public void showsMyAccountAndTheAdminsUnreadAnswers() throws Exception {
        // A question answered by the admin leaves exactly one unread answer for the contact badge.
        backend.state().profile.answer(backend.state().profile.ask(me, "Comment gagner des points ?"), "En invitant vos amis.");
        profilActivity profil = open();

        assertEquals("Amina", text(profil, R.id.FBUserName));
        assertEquals(me.codeparrainage, text(profil, R.id.codeParrainageUser));
        // Neither phone nor email is verified yet, so both rows show their prompts to verify.
        assertEquals("توثيق رقم الهاتف", text(profil, R.id.textmobile));
        assertEquals("توثيق البريد الالكتروني", text(profil, R.id.textGmail));
        assertEquals(View.VISIBLE, profil.findViewById(R.id.clickToEditFacebook).getVisibility());
        View contact = profil.findViewById(R.id.contactAdminIV);
        // The unread count is read from the content description of the contact icon's sibling,
        // child 1 of its parent, and it arrives once the backend answers.
        assertTrue(TestBackend.waitFor(() -> "1".equals(((ViewGroup) contact.getParent()).getChildAt(1).getContentDescription()), 20_000));
    }

    /**
     * Opens the rename dialog, types the name and saves without waiting, so callers poll for
     * whatever result they expect.
     */
    private static void rename(profilActivity profil, String name) {
        profil.findViewById(R.id.clickToEditName).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.newNameEdit)).setText(name);
        popup.findViewById(R.id.saveEditName).performClick();
    }

    @Test
    public void changesMyName() throws Exception {
        profilActivity profil = open();
        rename(profil, "Amina B.");

        // A successful rename shows in the header, on the backend user and in the "userNom"
        // preference.
        assertTrue(TestBackend.waitFor(() -> text(profil, R.id.FBUserName).equals("Amina B."), 20_000));
        assertEquals("Amina B.", me.nomprenom);
        assertEquals("Amina B.", profil.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("userNom", null));
    }

    @Test
    public void aNameWaitsTheOperatorsDelayAndMustNotBeEmpty() throws Exception {
        profilActivity profil = open();
        // An empty name is refused locally, and the dialog stays open.
        rename(profil, "");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        rename(profil, "Amina B.");
        assertTrue(TestBackend.waitFor(() -> text(profil, R.id.FBUserName).equals("Amina B."), 20_000));
        // A second rename straight after the first is refused with a toast naming the wait, and
        // the backend keeps the first new name.
        rename(profil, "Amina C.");
        assertTrue(TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("يمكن تغيير الإسم بعد 7"), 20_000));
        assertEquals("Amina B.", me.nomprenom);
    }

    @Test
    public void changesMyPictureThroughTheCropper() throws Exception {
        Uri picture = TestBackend.picture();
        // Read permission is granted before the screen opens, so tapping the picture goes straight
        // to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        profilActivity profil = open();
        ShadowActivity screen = shadowOf(profil);
        profil.findViewById(R.id.updateImageUser).performClick();
        // The first result request is the content picker; the chosen picture is fed back as its
        // result.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // The picture then goes to the cropper. A real CropImageActivity is built from that
        // intent, and its result is handed back to the profile.
        Intent crop = screen.getNextStartedActivityForResult().intent;
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        screen.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        // The upload is only sent after it is confirmed in the dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sendMultFile).performClick();

        // Done once the backend image is set and the "userImage" preference holds the same URL,
        // which lies under utils.baseURLStorage.
        assertTrue(TestBackend.waitFor(() -> !me.image.isEmpty()
                && me.image.equals(profil.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getString("userImage", null)), 10_000));
        assertTrue(me.image.startsWith(utils.baseURLStorage));
    }

    @Test
    public void verifiesAnEmailWithTheMailedCode() throws Exception {
        profilActivity profil = open();
        // The email dialog is opened only after the screen has loaded hasPassword as "true".
        assertTrue(TestBackend.waitFor(() -> profil.hasPassword.equals("true"), 20_000));
        profil.findViewById(R.id.clickToEditGmail).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.gmailEdit)).setText("amina@mail.com");
        popup.findViewById(R.id.gmailButton).performClick();
        // The backend records the code it mails, which lets the test type the correct one later.
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo("amina@mail.com") != null, 20_000));

        // A wrong code gives the codeIncorrect toast and leaves the email unset.
        typeCode(popup.getWindow().getDecorView(), "000000");
        popup.findViewById(R.id.codeButton).performClick();
        assertTrue(TestBackend.waitFor(() -> profil.getString(R.string.codeIncorrect).equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertNull(me.email);

        // Sending is not pressed again, so the code mailed the first time is the one checked.
        profil.findViewById(R.id.clickToEditGmail).performClick();
        popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.gmailEdit)).setText("amina@mail.com");
        typeCode(popup.getWindow().getDecorView(), backend.state().codeSentTo("amina@mail.com"));
        popup.findViewById(R.id.codeButton).performClick();
        assertTrue(TestBackend.waitFor(() -> text(profil, R.id.gmailUser).equals("amina@mail.com"), 20_000));
        assertEquals("amina@mail.com", me.email);
    }

    @Test
    public void linksFacebookWithTheIdTheSdkAnswers() throws Exception {
        profilActivity profil = open();
        profil.findViewById(R.id.clickToEditFacebook).performClick();
        // Tapping Facebook starts the SDK's FacebookActivity for a result.
        assertEquals(FacebookActivity.class.getName(), shadowOf(profil).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The SDK reaches no service here: what its Graph answer hands on is the user's Facebook id.
        profil.displayPopupLoad("10203040");
        assertTrue(TestBackend.waitFor(() -> text(profil, R.id.textFacebook).equals("حساب الفيسبوك موثق"), 20_000));
        // The id is saved on the backend user and the verified mark appears.
        assertEquals("10203040", me.IDfacebook);
        assertEquals(View.VISIBLE, profil.findViewById(R.id.confirmVerifFacebook).getVisibility());
    }

    @Test
    public void facebookIsHiddenByTheFlagAndAnIdOfAnotherAccountIsRefused() throws Exception {
        // Another account already holds this Facebook id, so linking it to me is refused and my
        // IDfacebook stays empty.
        State.User other = new State.User();
        other.IDfacebook = "10203040";
        backend.state().addUser(other);
        profilActivity profil = open();
        profil.displayPopupLoad("10203040");
        assertTrue(TestBackend.waitFor(() -> "حساب موجود".equals(ShadowToast.getTextOfLatestToast()), 20_000));
        assertEquals("", me.IDfacebook);

        // The flag is read when a screen is built, so only a freshly opened screen hides the
        // Facebook row; setUp copies the flag again for each test.
        utils.FTVGZJSZJUZ = "false";
        assertEquals(View.GONE, open().findViewById(R.id.fbLayout).getVisibility());
    }

    @Test
    public void logsOut() throws Exception {
        profilActivity profil = open();
        // Logout opens the login screen, clears the backend token and the CometChat user, and
        // empties the preferences.
        profil.findViewById(R.id.dex).performClick();

        assertEquals(LoginActivity.class.getName(), next());
        assertNull(me.token);
        assertNull(CometChat.getLoggedInUser());
        assertTrue(profil.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aSessionOpenedElsewhereSendsBackToLogIn() throws Exception {
        profilActivity profil = open();
        // A second login for the same user opens another session. The app's next request, the
        // rename, is then answered as outdated: it returns to login, keeps the old name and clears
        // the preferences.
        backend.state().login(me);
        rename(profil, "Amina B.");

        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("Amina", me.nomprenom);
        assertTrue(profil.getSharedPreferences("UserTel", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
