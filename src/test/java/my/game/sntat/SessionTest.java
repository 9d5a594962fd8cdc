/*
 * Robolectric tests for how the app treats its stored session and device checks. They cover the
 * splash routing, request signing with a secret fetched per device, and blocking for a parallel
 * app or a foreign signing certificate. They also cover a block set on the server, a newer login
 * elsewhere, and the restart after an uncaught exception. Each test starts a fresh backend,
 * usually signs in to save a session in shared preferences, then builds the screen under test. It
 * then checks the backend state, the preferences and the next started activity, read through
 * `TestBackend.started`.
 */
package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.game.sntat.TestBackend.prefs;
import static my.game.sntat.TestBackend.started;
import static my.game.sntat.TestBackend.withText;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A saved session, request signing, device checks, a blocked account and a session opened
 * elsewhere, crash restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void aSavedSessionOpensHomeWhoseRequestsAreSignedWithTheFetchedSecret() throws Exception {
        // Signing in stores a session, so the splash screen takes the saved-session path and not
        // the login choice.
        TestBackend.signIn("Samir", "secret1");
        Robolectric.buildActivity(Splachscreen.class).setup();
        Robolectric.buildActivity(AcceuilActivity.class, started(AcceuilActivity.class)).setup();

        // The secret is kept per device, keyed by the `ANDROID_ID` that Robolectric reports for
        // the app.
        String secret = backend.state().secretOf(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        // Only the first 16 characters of the server's secret are expected in preferences under
        // `extractSecret`.
        assertEquals(secret.substring(0, 16), prefs().getString("extractSecret", null));
        // Requests under this key are sent by the home screen in the background. The test waits
        // for the first one and checks it carried a signature made with that secret.
        assertTrue(TestBackend.waitFor(() -> !backend.state().requests("RIIODS2Q45Z4DE0RFR541TR").isEmpty(), 10_000));
        assertTrue(backend.state().requests("RIIODS2Q45Z4DE0RFR541TR").get(0).signed);
    }

    @Test
    public void aParallelAppOnTheDeviceIsReportedAndBlocksTheAccount() throws Exception {
        State.User user = TestBackend.signIn("Samir", "secret1");
        // The balance is raised on the server and in the app's local copy, so the later conversion
        // of 600 points is accepted on both sides.
        user.pointAmount = 1000;
        utilsFunction.updateUserPointAndDiamond("0", "1000");
        // Registering the package with the shadow package manager makes it look installed when the
        // app scans for packages.
        PackageInfo parallel = new PackageInfo();
        parallel.packageName = "com.lbe.parallel.intl";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(parallel);

        // Converting points hands the app the operator's list of packages to look for.
        acticitefriendslist wallet = Robolectric.buildActivity(acticitefriendslist.class).setup().get();
        wallet.findViewById(R.id.enDiamond).performClick();
        ((EditText) wallet.findViewById(R.id.numberPoint)).setText("600");
        // Tapping convert triggers the check; when it finds an installed package from the server's
        // list, the account is reported and blocked.
        wallet.findViewById(R.id.convertPointToDiamond).performClick();

        assertTrue(TestBackend.waitFor(() -> user.blockDays() == 30, 10_000));
        // The report request lists the packages found, as a JSON array under that field.
        assertEquals("[\"com.lbe.parallel.intl\"]", backend.state().requests("NHJIUYTRXS2DX6E54F2WQASE").get(0).json().getJSONArray("HY102Q4CFRF").toString());
    }

    @Test
    public void aSessionSavedByAnotherVersionGoesToTheLoginChoice() throws Exception {
        TestBackend.signIn("Samir", "secret1");
        // A version string other than the running app's makes the saved session count as stale, so
        // the splash screen drops to the login choice.
        prefs().edit().putString("sntatLogguedVersion", "6.0").commit();
        Robolectric.buildActivity(Splachscreen.class).setup();
        started(ChoixLoginActivity.class);
    }

    @Test
    public void aCrashStartsTheSplashScreenAgain() throws Exception {
        // The exception is thrown on a separate thread, so it reaches the default
        // uncaught-exception handler and not the test thread.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // Joining ensures the handler has run before the restart intent is looked for.
        crashing.join();
        started(Splachscreen.class);
    }

    @Test
    public void anAppSignedWithAnotherCertificateIsBlocked() throws Exception {
        State.User user = TestBackend.signIn("Samir", "secret1");
        // Changing part of the certificate text installs a signature that no longer matches the
        // expected one, so the home screen's check fails.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("my.game.sntat").signatures =
                new Signature[] {new Signature(TestBackend.SIGNING_CERTIFICATE.replace("4f534bd0bd23", "4f534bd0bd24"))};
        Robolectric.buildActivity(AcceuilActivity.class).setup();

        // The block screen is built from the intent the home screen started, so it reads the day
        // count from that intent's extras.
        BloquageActivity screen = Robolectric.buildActivity(BloquageActivity.class, started(BloquageActivity.class)).setup().get();
        // The screen shows the block length followed by a fixed suffix; for a certificate mismatch
        // it is 30 days, matching the server.
        assertEquals("30 يوم", ((TextView) screen.findViewById(R.id.dayNumber)).getText().toString());
        assertEquals(30, user.blockDays());
    }

    @Test
    public void aBlockedAccountSeesHowManyDaysAndLosesItsSession() throws Exception {
        State.User user = TestBackend.signIn("Samir", "secret1");
        // The block is set on the server before the home screen opens, so the home screen's first
        // check finds it.
        user.block(3);
        Robolectric.buildActivity(AcceuilActivity.class).setup();

        Intent blocked = started(BloquageActivity.class);
        BloquageActivity screen = Robolectric.buildActivity(BloquageActivity.class, blocked).setup().get();
        assertEquals("3 يوم", ((TextView) screen.findViewById(R.id.dayNumber)).getText().toString());
        // Being blocked also removes the saved user id, so the next launch does not reuse the
        // session.
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void aSessionOpenedElsewhereIsClearedAndGoesBackToLogIn() throws Exception {
        State.User user = TestBackend.signIn("Samir", "secret1");
        // A second login on the server opens a newer session, which leaves the app's stored one
        // out of date.
        backend.state().login(user);
        ConditionFourActivity screen = Robolectric.buildActivity(ConditionFourActivity.class).setup().get();
        // The accept button is found by its label. Accepting the conditions with a stale session
        // must not record them: `confirmCondition` stays "false".
        withText(screen.getWindow().getDecorView(), "موافق").performClick();

        started(LoginActivity.class);
        assertFalse(prefs().contains("userId"));
        assertEquals("false", user.confirmCondition);
    }
}
