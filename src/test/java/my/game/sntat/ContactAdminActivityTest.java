/*
 * Drives the contact-the-admins screen against a test backend: setup starts the backend and signs
 * a user in, and each test builds the activity with Robolectric and then checks both the widgets
 * and the backend's stored state. The first test seeds an answered question and waits for the list
 * to show it. It then sends a new question and checks the navigation, the toast, the stored
 * question and the signing secret kept in preferences. The second test checks that a blank
 * question is refused before anything is sent.
 */
package my.game.sntat;

import static my.game.sntat.ProfilActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A question to the admins, and the answers an operator gave. */
@RunWith(RobolectricTestRunner.class)
public class ContactAdminActivityTest {

    /**
     * Kept so each test can seed and inspect server-side state; setUp replaces it before every
     * test.
     */
    private Backend backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        me = TestBackend.signIn("Amina", "secret1");
    }

    @Test
    public void listsTheAnswersAndSendsANewQuestion() throws Exception {
        // The question is asked and answered on the server before the activity is built, so the
        // screen's first load finds exactly one answered entry.
        backend.state().profile.answer(backend.state().profile.ask(me, "Comment gagner des points ?"), "En invitant vos amis.");
        ContactAdminActivity screen = Robolectric.buildActivity(ContactAdminActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.contactListView);
        // The list fills from the backend asynchronously, so the test waits up to 20 seconds for
        // the row instead of racing the request.
        assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1, 20_000));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("En invitant vos amis.", ((TextView) row.findViewById(R.id.contactReponse)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.contactReponse).getVisibility());

        ((EditText) screen.findViewById(R.id.questionToSend)).setText("Quand arrive mon retrait ?");
        screen.findViewById(R.id.sendContact).performClick();
        // Sending a question moves on to profilActivity, read through the shared next() helper.
        assertEquals(profilActivity.class.getName(), next());
        assertEquals(screen.getString(R.string.questionSend), ShadowToast.getTextOfLatestToast());
        // Index 1, because the question seeded earlier in this test sits at index 0.
        assertEquals("Quand arrive mon retrait ?", backend.state().profile.questions.get(1).question);
        // The answer carried the device's next signing secret, which the app now signs with.
        String android = Settings.Secure.getString(screen.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The backend keeps the secret per ANDROID_ID; only its first 16 characters are expected
        // as the app's secret.
        assertEquals(backend.state().secretOf(android).substring(0, 16), utils.getRealSecret(screen));
        assertEquals(utils.getRealSecret(screen), TestBackend.prefs().getString("extractSecret", null));
    }

    @Test
    public void anEmptyQuestionIsNotSent() throws Exception {
        ContactAdminActivity screen = Robolectric.buildActivity(ContactAdminActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.questionToSend)).setText("  ");
        screen.findViewById(R.id.sendContact).performClick();

        assertEquals(screen.getString(R.string.enterYourQuestion), ShadowToast.getTextOfLatestToast());
        // The button stays enabled after the refusal, so the user can retry, and nothing reaches
        // the backend.
        assertTrue(screen.findViewById(R.id.sendContact).isEnabled());
        assertTrue(backend.state().profile.questions.isEmpty());
    }
}
