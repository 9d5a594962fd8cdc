/*
 * Walks the launcher, registration and log-in screens under Robolectric against a fresh
 * TestBackend that holds one sponsor account. A test reaches a screen by clicking through the one
 * before it. It then builds the next activity from the Intent that started(...) returns for that
 * class, because Robolectric records a started activity without creating it. Outcomes are read
 * from the backend state (recorded codes and users), from shared preferences through prefs(), from
 * the chat SDK's logged-in user and from toasts. Facebook and Google answers are fed in by calling
 * the activities' callback methods directly with the values those SDKs would pass back.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.game.sntat.AccountSettingsTest.type;
import static my.game.sntat.TestBackend.prefs;
import static my.game.sntat.TestBackend.started;
import static my.game.sntat.TestBackend.withText;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;
import com.hbb20.CountryCodePicker;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the launcher on: the sponsor code, registration with Facebook, a phone number, an email or
 * Google, log-in with a password, Facebook, Google or a mailed code, a forgotten password; and the
 * device report of a log-in from a cloned app.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    /**
     * The log-in toast for both a wrong password and an unknown number, compared as a literal
     * rather than a string resource.
     */
    private static final String WRONG_DATA = "يرجى إدخال بيانات صحيحة";

    private Backend backend;
    /**
     * Added before each test, so the backend always starts with exactly one user; the user counts
     * asserted below rely on this.
     */
    private State.User sponsor;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // The password given here is the one the log-in tests type.
        sponsor = account("Karim", "sponsor1");
    }

    @Test
    public void aNewUserRegistersWithASponsorAndAPhoneNumber() throws Exception {
        // sponsored clicks from the launcher through the sponsor popup and returns the Intent,
        // carrying the codePere extra, that opens the phone verification screen.
        verifiernumerophone verify = Robolectric.buildActivity(verifiernumerophone.class, sponsored(R.id.registerWhatsapp, sponsor.codeparrainage)).setup().get();
        String phone = registerByPhone(verify);
        // Looks up the user whose numerotele equals the full number the form registered.
        State.User user = backend.state().userWhere(u -> u.numerotele, phone);
        assertEquals("Nadia", user.nomprenom);
        assertEquals(sponsor.codeparrainage, user.codePere);
        assertTrue(user.checkPassword("pass123"));
        // The session token is kept under "userToken", and the chat user's uid is the new
        // account's codeparrainage.
        assertEquals(user.token, prefs().getString("userToken", null));
        assertEquals(user.codeparrainage, CometChat.getLoggedInUser().getUid());
    }

    @Test
    public void aNewUserRegistersWhileTheChatKeepsAnEarlierUser() throws Exception {
        verifiernumerophone verify = Robolectric.buildActivity(verifiernumerophone.class, sponsored(R.id.registerWhatsapp, sponsor.codeparrainage)).setup().get();
        // The chat SDK is left logged in as the sponsor before registering; the assertion shows
        // the new account's token is still the one saved.
        chatLogIn(sponsor);
        String phone = registerByPhone(verify);
        assertEquals(backend.state().userWhere(u -> u.numerotele, phone).token, prefs().getString("userToken", null));
    }

    /** Registers a new number through the form, to the home screen, and gives the number. */
    private String registerByPhone(verifiernumerophone verify) throws Exception {
        // countryCode gives the digits without a plus, so with 33 selected this is "33612345678",
        // the key under which the backend records the SMS code.
        String phone = countryCode(verify) + "612345678";
        type(verify, R.id.phonenumber, "612345678");
        verify.findViewById(R.id.sendsms).performClick();

        // started asserts the form is the next activity, and the form is built from that Intent so
        // it receives the extras the verification screen passed.
        formulaireActivity form = Robolectric.buildActivity(formulaireActivity.class, started(formulaireActivity.class)).setup().get();
        // Sending the SMS is asynchronous, so the code is awaited before the form is filled with
        // it.
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo(phone) != null, 10_000));
        fillForm(form, backend.state().codeSentTo(phone));

        // Reaching the home screen is the sign that registration succeeded.
        started(AcceuilActivity.class);
        return phone;
    }

    @Test
    public void anEmptyOrUnknownSponsorCodeIsRefused() throws Exception {
        ChoixLoginActivity choix = launch();
        giveSponsor(choix, R.id.registerWhatsapp, "");
        // Read without waiting, so an empty code is refused on the screen before any backend call.
        assertEquals(choix.getString(R.string.pleaseEnterCodeParrainage), ShadowToast.getTextOfLatestToast());

        giveSponsor(choix, R.id.registerWhatsapp, "NOBODY12");
        // An unknown code needs the backend to answer, hence the wait; no next activity may have
        // been started.
        assertTrue(TestBackend.waitFor(() -> choix.getString(R.string.codeParrainageNotExist).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNumberThatHasAnAccountIsRefused() throws Exception {
        verifiernumerophone verify = Robolectric.buildActivity(verifiernumerophone.class, sponsored(R.id.registerWhatsapp, sponsor.codeparrainage)).setup().get();
        // The sponsor record is the one the backend holds, so giving it this number makes the
        // typed number taken.
        sponsor.numerotele = countryCode(verify) + "612345678";
        type(verify, R.id.phonenumber, "612345678");
        verify.findViewById(R.id.sendsms).performClick();
        assertTrue(TestBackend.waitFor(() -> verify.getString(R.string.accountExist).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertNull(backend.state().codeSentTo(sponsor.numerotele));

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(verify.findViewById(R.id.sendsms).isEnabled());
        // Still only the sponsor: the refused number created no account.
        assertEquals(1, backend.state().users.size());
    }

    @Test
    public void aNewUserRegistersWithAnEmail() throws Exception {
        verifierAdresseEmail verify = Robolectric.buildActivity(verifierAdresseEmail.class, sponsored(R.id.registerGmail, sponsor.codeparrainage)).setup().get();
        type(verify, R.id.adresseEmail, "nadia@mail.example");
        verify.findViewById(R.id.sendEmail).performClick();
        formulaireActivity form = Robolectric.buildActivity(formulaireActivity.class, started(formulaireActivity.class)).setup().get();
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo("nadia@mail.example") != null, 10_000));
        fillForm(form, backend.state().codeSentTo("nadia@mail.example"));

        started(AcceuilActivity.class);
        State.User user = backend.state().userWhere(u -> u.email, "nadia@mail.example");
        assertEquals(sponsor.codeparrainage, user.codePere);
        // An email registration also saves the address under "userEmail".
        assertEquals("nadia@mail.example", prefs().getString("userEmail", null));
    }

    @Test
    public void facebookRegistrationAfterTheSdksAnswer() throws Exception {
        ChoixLoginActivity choix = launch();
        giveSponsor(choix, R.id.registerFacebook, sponsor.codeparrainage);
        // The Facebook button being disabled is the sign the sponsor code was accepted and the
        // flow moved on to Facebook's sign-in.
        assertTrue(TestBackend.waitFor(() -> !choix.findViewById(R.id.registerFacebook).isEnabled(), 10_000));

        choix.registerFB("Nadia", "10001", "https://graph.example/10001.jpg");
        started(AcceuilActivity.class);
        // The account is found by its Facebook id, and the id is kept under "userIdFacebook".
        State.User user = backend.state().userWhere(u -> u.IDfacebook, "10001");
        assertEquals(sponsor.codeparrainage, user.codePere);
        assertEquals("10001", prefs().getString("userIdFacebook", null));

        // Registering the same Facebook id again is refused with the literal toast, and the user
        // count stays at two: the sponsor and Nadia.
        choix.registerFB("Nadia", "10001", "https://graph.example/10001.jpg");
        assertTrue(TestBackend.waitFor(() -> "حساب موجود".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(2, backend.state().users.size());
    }

    @Test
    public void googleRegistrationAfterTheSdksAnswer() throws Exception {
        verifierAdresseEmail verify = Robolectric.buildActivity(verifierAdresseEmail.class, sponsored(R.id.registerGmail, sponsor.codeparrainage)).setup().get();
        View google = verify.findViewById(R.id.gmailRegister);
        // The first tap and the wait leave gmailIDClient filled; only then does the second tap
        // open Google's sign-in activity, recognised by its class name prefix.
        TestBackend.tap(google);
        assertTrue(TestBackend.waitFor(() -> !verify.gmailIDClient.isEmpty(), 10_000));
        TestBackend.tap(google);
        Intent signIn = shadowOf(verify).getNextStartedActivityForResult().intent;
        assertTrue(signIn.getComponent().getClassName().startsWith("com.google.android.gms.auth"));

        // Google's answer: the account chosen, with the id token that Google issued for it.
        verify.registerWithGmail("Nadia", "nadia@gmail.example", "false", backend.state().googleToken("g-2001", "nadia@gmail.example"), "g-2001");
        started(AcceuilActivity.class);
        State.User user = backend.state().userWhere(u -> u.email, "nadia@gmail.example");
        assertEquals(sponsor.codeparrainage, user.codePere);
        assertEquals(user.token, prefs().getString("userToken", null));
    }

    @Test
    public void aUserLogsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = logInScreen();
        // The number is set after the screen exists, since it depends on that screen's picker.
        sponsor.numerotele = countryCode(login) + "612345678";
        logIn(login, "612345678", "sponsor1");

        started(AcceuilActivity.class);
        // A log-in saves the sponsor's token and logs the chat SDK in under the sponsor's
        // codeparrainage.
        assertEquals(sponsor.token, prefs().getString("userToken", null));
        assertEquals(sponsor.codeparrainage, CometChat.getLoggedInUser().getUid());
    }

    @Test
    public void aUserLogsInWhileTheChatKeepsAnEarlierSession() throws Exception {
        LoginActivity login = logInScreen();
        // The chat SDK already holds the sponsor's session; the log-in must still finish and save
        // the token.
        chatLogIn(sponsor);
        sponsor.numerotele = countryCode(login) + "612345678";
        logIn(login, "612345678", "sponsor1");

        started(AcceuilActivity.class);
        assertEquals(sponsor.token, prefs().getString("userToken", null));
    }

    /** The chat SDK logged in as the user, as an earlier session leaves it. */
    private void chatLogIn(State.User user) throws Exception {
        // Logs the chat SDK in with the value read from the backend's log-in answer; the callbacks
        // do nothing, and the assertion below relies on the login having completed when the call
        // returns.
        CometChat.login(backend.state().login(user).getString("HGSVXJHEDRKI"), new CometChat.CallbackListener<User>() {
            @Override
            public void onSuccess(User loggedIn) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
        assertNotNull(CometChat.getLoggedInUser());
    }

    @Test
    public void aWrongPasswordOrAnUnknownNumberIsRefused() throws Exception {
        LoginActivity login = logInScreen();
        sponsor.numerotele = countryCode(login) + "612345678";
        logIn(login, "612345678", "sponsor2");
        assertTrue(TestBackend.waitFor(() -> WRONG_DATA.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // Clears the latest toast so the second wait can't pass on the first refusal's toast.
        ShadowToast.reset();
        logIn(login, "699999999", "sponsor1");
        assertTrue(TestBackend.waitFor(() -> WRONG_DATA.equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // Neither refusal issued a token or saved a "userId" preference.
        assertNull(sponsor.token);
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void aLogInFromAClonedAppIsReportedAndBlocksTheAccount() throws Exception {
        LoginActivity login = logInScreen();
        sponsor.numerotele = countryCode(login) + "612345678";
        // What the native library hands back on a cloned app; the stand-in can't tell one.
        utils.setRealSecret("Cloned APP......");
        logIn(login, "612345678", "sponsor1");

        // The block screen must be the next activity, showing the day count text, and no token is
        // issued to the account.
        BloquageActivity screen = Robolectric.buildActivity(BloquageActivity.class, started(BloquageActivity.class)).setup().get();
        assertEquals("30 يوم", ((TextView) screen.findViewById(R.id.dayNumber)).getText().toString());
        assertNull(sponsor.token);
    }

    @Test
    public void facebookLogInAfterTheSdksAnswer() throws Exception {
        LoginActivity login = logInScreen();
        login.loginFB("10001", "https://graph.example/10001.jpg");
        // A Facebook id that no account holds is refused with the literal toast; once the sponsor
        // holds the id, the same call logs in.
        assertTrue(TestBackend.waitFor(() -> "حساب غير موجود".equals(ShadowToast.getTextOfLatestToast()), 10_000));

        sponsor.IDfacebook = "10001";
        login.loginFB("10001", "https://graph.example/10001.jpg");
        started(AcceuilActivity.class);
        assertEquals(sponsor.token, prefs().getString("userToken", null));
    }

    @Test
    public void googleLogInAfterTheSdksAnswer() throws Exception {
        // Set before the log-in screen is built, so the account already has this address when
        // Google's answer arrives.
        sponsor.email = "karim@gmail.example";
        LoginActivity login = logInScreen();
        // The Google button is only tapped once gmailIDClient has been fetched.
        assertTrue(TestBackend.waitFor(() -> !login.gmailIDClient.isEmpty(), 10_000));
        TestBackend.tap(login.findViewById(R.id.gmailLogin));
        login.loginWithGmail("karim@gmail.example", "false", backend.state().googleToken("g-1001", "karim@gmail.example"), "g-1001");
        started(AcceuilActivity.class);
        assertEquals(sponsor.token, prefs().getString("userToken", null));
    }

    @Test
    public void whenGoogleSignInFailsAUserLogsInWithACodeMailedToThem() throws Exception {
        sponsor.email = "karim@mail.example";
        // codePopup drives Google sign-in into its error path, which opens the popup asking for an
        // address to mail a code to.
        AlertDialog popup = codePopup(logInScreen());
        ((TextView) popup.findViewById(R.id.gmailEdit)).setText("karim@mail.example");
        popup.findViewById(R.id.gmailButton).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo("karim@mail.example") != null, 10_000));
        // The six boxes are filled from the recorded code and submitted, which logs the sponsor
        // in.
        typeCode(popup, backend.state().codeSentTo("karim@mail.example"));

        started(AcceuilActivity.class);
        assertEquals(sponsor.token, prefs().getString("userToken", null));
    }

    @Test
    public void aWrongMailedCodeIsRefused() throws Exception {
        sponsor.email = "karim@mail.example";
        LoginActivity login = logInScreen();
        AlertDialog popup = codePopup(login);
        ((TextView) popup.findViewById(R.id.gmailEdit)).setText("karim@mail.example");
        popup.findViewById(R.id.gmailButton).performClick();
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo("karim@mail.example") != null, 10_000));
        // Picks a code that surely differs from the recorded one: "654321" if the recorded code is
        // "123456", otherwise "123456".
        typeCode(popup, backend.state().codeSentTo("karim@mail.example").equals("123456") ? "654321" : "123456");

        assertTrue(TestBackend.waitFor(() -> login.getString(R.string.codeIncorrect).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // No token means the wrong code did not log the account in.
        assertNull(sponsor.token);
    }

    @Test
    public void aForgottenPasswordIsReplacedWithACodeSentToThePhone() throws Exception {
        LoginActivity login = logInScreen();
        // The forgotten-password link is found by its literal text.
        withText(login.getWindow().getDecorView(), "نسيت كلمة المرور؟").performClick();
        ConfirmMobileFPActivity confirm = Robolectric.buildActivity(ConfirmMobileFPActivity.class, started(ConfirmMobileFPActivity.class)).setup().get();
        sponsor.numerotele = countryCode(confirm) + "612345678";
        type(confirm, R.id.phoneNumber, "612345678");
        confirm.findViewById(R.id.checkmobileBtn).performClick();

        UpdatePwdFPActivity update = Robolectric.buildActivity(UpdatePwdFPActivity.class, started(UpdatePwdFPActivity.class)).setup().get();
        // The SMS code is recorded under the sponsor's full number, which the backend sends after
        // the number check.
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo(sponsor.numerotele) != null, 10_000));
        newPassword(update, backend.state().codeSentTo(sponsor.numerotele));

        // A fresh log-in screen; the old password must now be refused and the new one accepted.
        login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        logIn(login, "612345678", "sponsor1");
        assertTrue(TestBackend.waitFor(() -> WRONG_DATA.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        logIn(login, "612345678", "new-pass1");
        started(AcceuilActivity.class);
    }

    @Test
    public void aForgottenPasswordByEmailNeedsTheRightCodeThenLogsInByEmail() throws Exception {
        sponsor.email = "karim@mail.example";
        LoginActivity login = logInScreen();
        withText(login.getWindow().getDecorView(), "نسيت كلمة المرور؟").performClick();
        ConfirmMobileFPActivity confirm = Robolectric.buildActivity(ConfirmMobileFPActivity.class, started(ConfirmMobileFPActivity.class)).setup().get();
        // Switches the screen from the phone field to the email field.
        confirm.findViewById(R.id.switchTelEmail).performClick();
        type(confirm, R.id.emailAdresse, "karim@mail.example");
        withText(confirm.getWindow().getDecorView(), "إرسال رمز إلى البريد").performClick();

        UpdatePwdFPActivity update = Robolectric.buildActivity(UpdatePwdFPActivity.class, started(UpdatePwdFPActivity.class)).setup().get();
        assertTrue(TestBackend.waitFor(() -> backend.state().codeSentTo("karim@mail.example") != null, 10_000));
        String code = backend.state().codeSentTo("karim@mail.example");
        // Same trick as the wrong mailed code: a code that differs from the recorded one, which
        // must be refused with the literal toast.
        newPassword(update, code.equals("123456") ? "654321" : "123456");
        assertTrue(TestBackend.waitFor(() -> "رمز خاطئ".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The refused code left the old password in place; the right code then sets the new one.
        assertTrue(sponsor.checkPassword("sponsor1"));
        newPassword(update, code);

        login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        // In email mode the password is typed into the codeparinage field, as for the phone
        // log-in.
        login.findViewById(R.id.switchToEmail).performClick();
        type(login, R.id.adresseEmail, "karim@mail.example");
        type(login, R.id.codeparinage, "new-pass1");
        login.findViewById(R.id.btnConnecterEmail).performClick();
        started(AcceuilActivity.class);
    }

    private State.User account(String name, String password) {
        State.User user = new State.User();
        user.nomprenom = name;
        user.setPassword(password);
        // addUser returns the stored record, so tests can change this object and the backend sees
        // the change.
        return backend.state().addUser(user);
    }

    /** The launcher, then the log-in choice that it opens for a new user. */
    private ChoixLoginActivity launch() throws Exception {
        // The launcher runs first; started then asserts it opened the log-in choice, which is
        // built from that Intent.
        Robolectric.buildActivity(Splachscreen.class).setup();
        return Robolectric.buildActivity(ChoixLoginActivity.class, started(ChoixLoginActivity.class)).setup().get();
    }

    private LoginActivity logInScreen() throws Exception {
        // The log-in button on the choice screen is found by its literal text.
        withText(launch().getWindow().getDecorView(), "تسجيل الدخول").performClick();
        return Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
    }

    /** Chooses a way to register and gives the sponsor code in the popup that asks for it. */
    private void giveSponsor(ChoixLoginActivity choix, int way, String code) {
        withText(choix.getWindow().getDecorView(), "إنشاء حساب جديد").performClick();
        choix.findViewById(way).performClick();
        // The latest dialog is the sponsor popup that the chosen registration button opened.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.codeparinage)).setText(code);
        popup.findViewById(R.id.sauvParrain).performClick();
    }

    /** The registration screen that a known sponsor code opens. */
    private Intent sponsored(int way, String code) throws Exception {
        giveSponsor(launch(), way, code);
        // The email way leads to the email verification screen, any other to the phone one; the
        // sponsor code must travel in the codePere extra.
        Intent next = started(way == R.id.registerGmail ? verifierAdresseEmail.class : verifiernumerophone.class);
        assertEquals(code, next.getStringExtra("codePere"));
        return next;
    }

    private void fillForm(formulaireActivity form, String code) {
        type(form, R.id.nom, "Nadia");
        type(form, R.id.password, "pass123");
        type(form, R.id.confirmPassword, "pass123");
        type(form, R.id.codeSms, code);
        // The same name and password are used by every registration test, and the code typed is
        // the one the backend recorded.
        form.findViewById(R.id.valider).performClick();
    }

    private void logIn(LoginActivity login, String number, String password) {
        type(login, R.id.nom, number);
        // The number goes into the nom field and the password into codeparinage.
        type(login, R.id.codeparinage, password);
        login.findViewById(R.id.btnConnecter).performClick();
    }

    /** Google sign-in, which can't reach Google here, answers with an error: the app offers a code by mail. */
    private AlertDialog codePopup(LoginActivity login) throws Exception {
        // The Google button needs gmailIDClient, so the fetch is awaited before the click.
        assertTrue(TestBackend.waitFor(() -> !login.gmailIDClient.isEmpty(), 10_000));
        login.findViewById(R.id.gmailLogin).performClick();
        // Answers the pending Google sign-in request with RESULT_CANCELED and no data, which the
        // screen treats as a failed sign-in.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The popup must be the mailed-code one, holding the gmailEdit field.
        assertNotNull(popup.findViewById(R.id.gmailEdit));
        return popup;
    }

    private void typeCode(AlertDialog popup, String code) {
        // One digit per box, so the code must have at least six characters; the click on
        // codeButton submits them.
        int[] boxes = {R.id.code1, R.id.code2, R.id.code3, R.id.code4, R.id.code5, R.id.code6};
        for (int i = 0; i < 6; i++) {
            ((EditText) popup.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        popup.findViewById(R.id.codeButton).performClick();
    }

    private void newPassword(UpdatePwdFPActivity update, String code) {
        // The code, then the new password twice with matching values, so only the code decides the
        // outcome.
        type(update, R.id.codeFromSms, code);
        type(update, R.id.newPwd, "new-pass1");
        type(update, R.id.newPwdConfirm, "new-pass1");
        update.findViewById(R.id.createBtn).performClick();
    }

    private static String countryCode(Activity screen) {
        // Gives the selected country code without a plus sign; these tests prefix it to the typed
        // digits themselves.
        return ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCode();
    }
}
