/*
 * Drives the profile's add-email, add-phone and change-phone screens under Robolectric against a
 * TestBackend that is started fresh for each test, with one signed-in user whose fields the
 * assertions read back. Each test types into the screen's fields and clicks its buttons. It waits
 * for the code section to appear, then reads the code that the backend recorded as sent. Success
 * is shown by the next started activity and by the changed user record. The type helper here is
 * also imported by AuthTest.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.next;
import static my.game.sntat.ProfilActivityTest.typeCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.hbb20.CountryCodePicker;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An email or a phone number added from the profile's screens, and a phone number changed. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private Backend backend;
    /**
     * The record returned by signIn; the assertions read its fields after a save, so they see
     * whatever the backend writes into this same object.
     */
    private State.User me;

    /**
     * Runs before every test, so each test starts with its own backend and a fresh sign-in; the
     * backend must be started before signIn can register the user.
     */
    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static boolean toasted(String text) throws InterruptedException {
        // Polls for up to 20 000 ms; calling equals on the expected text means a null latest toast
        // counts as no match rather than throwing.
        return TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20_000);
    }

    @Test
    public void addsAnEmailWithTheMailedCodeAndAPassword() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the clicks below.
        AddEmailActivity screen = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        type(screen, R.id.numTel, "amina@mail.com");
        screen.findViewById(R.id.sendSMS).performClick();
        // Sending the code is asynchronous, and the code layout turning visible is the sign that
        // the backend answered; reading codeSentTo before this could give null.
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.layoutCode).getVisibility() == View.VISIBLE, 20_000));

        // Fills the code boxes found under the decor view with the code the backend recorded for
        // this address.
        typeCode(screen.getWindow().getDecorView(), backend.state().codeSentTo("amina@mail.com"));
        type(screen, R.id.passwordET, "mailpass");
        type(screen, R.id.passwordET1, "mailpass");
        screen.findViewById(R.id.saveMobile).performClick();

        // The profile screen being the next started activity is the success signal; the user
        // record is then checked for the address and the new password.
        assertEquals(profilActivity.class.getName(), next());
        assertEquals("amina@mail.com", me.email);
        assertTrue(me.checkPassword("mailpass"));
    }

    @Test
    public void anEmailNeedsMatchingPasswordsTheRightCodeAndNoOtherAccount() throws Exception {
        // A second account already holding the address, so the first send must be refused.
        State.User other = new State.User();
        other.email = "taken@mail.com";
        backend.state().addUser(other);
        AddEmailActivity screen = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        type(screen, R.id.numTel, "taken@mail.com");
        screen.findViewById(R.id.sendSMS).performClick();
        assertTrue(toasted("حساب موجود"));
        // No recorded code shows the refusal happens before any code goes out; the toast above is
        // compared as a literal, not a string resource.
        assertNull(backend.state().codeSentTo("taken@mail.com"));

        type(screen, R.id.numTel, "amina@mail.com");
        screen.findViewById(R.id.sendSMS).performClick();
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.layoutCode).getVisibility() == View.VISIBLE, 20_000));
        typeCode(screen.getWindow().getDecorView(), backend.state().codeSentTo("amina@mail.com"));
        type(screen, R.id.passwordET, "mailpass");
        // The confirmation is one character short; the toast is read right after the click without
        // waiting, so the mismatch is caught on the screen itself.
        type(screen, R.id.passwordET1, "mailpas");
        screen.findViewById(R.id.saveMobile).performClick();
        assertEquals(screen.getString(R.string.passwordNotConfirmed), ShadowToast.getTextOfLatestToast());

        // The confirmation is corrected below, so only the code can make this save fail.
        typeCode(screen.getWindow().getDecorView(), "000000");
        type(screen, R.id.passwordET1, "mailpass");
        screen.findViewById(R.id.saveMobile).performClick();
        assertTrue(toasted(screen.getString(R.string.codeIncorrect)));
        assertNull(me.email);
    }

    @Test
    public void addsAPhoneWithTheSmsCodeAndAPassword() throws Exception {
        AddPhoneActivity screen = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        // The backend keys the code by the full number: "+", the picker's selected code, then the
        // digits typed, e.g. "+33612345678" if the picker selects 33.
        String number = "+" + ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCode() + "612345678";
        type(screen, R.id.numTel, "612345678");
        screen.findViewById(R.id.sendSMS).performClick();
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.layoutCode).getVisibility() == View.VISIBLE, 20_000));

        typeCode(screen.getWindow().getDecorView(), backend.state().codeSentTo(number));
        type(screen, R.id.passwordET, "phonepass");
        type(screen, R.id.passwordET1, "phonepass");
        screen.findViewById(R.id.saveMobile).performClick();

        assertEquals(profilActivity.class.getName(), next());
        assertEquals(number, me.numerotele);
        assertTrue(me.checkPassword("phonepass"));
    }

    @Test
    public void aPhoneOfAnotherAccountGetsNoCode() throws Exception {
        AddPhoneActivity screen = Robolectric.buildActivity(AddPhoneActivity.class).setup().get();
        State.User other = new State.User();
        // Built exactly as the screen builds the number, so the typed digits collide with this
        // account.
        other.numerotele = "+" + ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCode() + "612345678";
        backend.state().addUser(other);
        type(screen, R.id.numTel, "612345678");
        screen.findViewById(R.id.sendSMS).performClick();

        assertTrue(toasted(screen.getString(R.string.accountExist)));
        assertNull(backend.state().codeSentTo(other.numerotele));
        // The send button is enabled again after a refusal, so the user can retry with another
        // number.
        assertTrue(screen.findViewById(R.id.sendSMS).isEnabled());
    }

    @Test
    public void changesThePhoneNumberAfterThePasswordAndTheSmsCode() throws Exception {
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        // This screen's picker has its own id, ccpEditTel, rather than ccp.
        String number = "+" + ((CountryCodePicker) screen.findViewById(R.id.ccpEditTel)).getSelectedCountryCode() + "698765432";
        type(screen, R.id.newNumTelEdit, "698765432");
        type(screen, R.id.myPassword, "wrong");
        // A wrong current password must be refused before any SMS is sent, which the null check
        // below confirms.
        screen.findViewById(R.id.saveEditPhoneNum).performClick();
        assertTrue(toasted(screen.getString(R.string.checkYourInfo)));
        assertNull(backend.state().codeSentTo(number));

        type(screen, R.id.myPassword, "secret1");
        screen.findViewById(R.id.saveEditPhoneNum).performClick();
        // The code field only appears once the password check has passed and a code was sent.
        assertTrue(TestBackend.waitFor(() -> screen.findViewById(R.id.myCodeS).getVisibility() == View.VISIBLE, 20_000));
        type(screen, R.id.myCodeS, "000000");
        screen.findViewById(R.id.confirmAndsaveCode).performClick();
        assertTrue(toasted(screen.getString(R.string.codeIncorrect)));

        // With the recorded code the change is saved: the profile screen opens and the user's
        // number is replaced.
        type(screen, R.id.myCodeS, backend.state().codeSentTo(number));
        screen.findViewById(R.id.confirmAndsaveCode).performClick();
        assertEquals(profilActivity.class.getName(), next());
        assertEquals(number, me.numerotele);
    }
}
