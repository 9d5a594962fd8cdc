/*
 * Robolectric tests for the splash screen's version check against the backend. In a fresh install
 * with no session, the check passes and the screen hands on to the login choice. A version the
 * server does not accept shows the server's message and starts nothing.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import my.game.sntat.server.Backend;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch and version gate. */
@RunWith(RobolectricTestRunner.class)
public class SplachscreenTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void freshInstallPassesTheVersionCheckToTheLoginChoice() throws Exception {
        Robolectric.buildActivity(Splachscreen.class).setup();
        // A one-slot array lets the lambda store the intent it found, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        // The splash screen starts the next screen only after its delayed version check, so this
        // polls for up to 20 seconds.
        assertTrue(TestBackend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20_000));
        assertEquals(ChoixLoginActivity.class.getName(), next[0].getComponent().getClassName());

        ChoixLoginActivity choix = Robolectric.buildActivity(ChoixLoginActivity.class, next[0]).setup().get();
        // On a fresh install the login choice keeps its register section invisible.
        assertEquals(View.INVISIBLE, choix.findViewById(R.id.registerLayout).getVisibility());
    }

    @Test
    public void aVersionTheServerRefusesShowsItsMessageAndStays() throws Exception {
        // The allowed-versions list is replaced by one entry, so the running app's version is no
        // longer in it.
        backend.state().data.getJSONObject("RQS52D4SEF4758R7FRTYGHR").put("versions", new JSONArray().put("6.3"));
        Splachscreen splash = Robolectric.buildActivity(Splachscreen.class).setup().get();
        TextView textToMaj = splash.findViewById(R.id.textToMaj);

        // The update text is shown only when the check fails, and it carries the server's message.
        assertTrue(TestBackend.waitFor(textToMaj::isShown, 20_000));
        assertEquals(backend.state().data.getJSONObject("RQS52D4SEF4758R7FRTYGHR").getString("message"), textToMaj.getText().toString());
        // A condition that never holds turns this into a half-second pause, giving any late
        // navigation a chance to happen before the checks below.
        TestBackend.waitFor(() -> false, 500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
