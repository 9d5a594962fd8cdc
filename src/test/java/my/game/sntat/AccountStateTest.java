package my.game.sntat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: a blocked account and a session opened elsewhere, as the server reports them. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {

    private Backend backend;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        user = TestBackend.signIn("Samir", "secret1");
    }

    @Test
    public void aBlockedAccountSeesHowManyDaysAndLosesItsSession() throws Exception {
        user.block(3);
        Robolectric.buildActivity(AcceuilActivity.class).setup();

        Intent blocked = started(BloquageActivity.class);
        BloquageActivity screen = Robolectric.buildActivity(BloquageActivity.class, blocked).setup().get();
        assertEquals("3 يوم", ((TextView) screen.findViewById(R.id.dayNumber)).getText().toString());
        assertFalse(prefs().contains("userId"));
    }

    @Test
    public void aSessionOpenedElsewhereIsClearedAndGoesBackToLogIn() throws Exception {
        backend.state().login(user);
        ConditionFourActivity screen = Robolectric.buildActivity(ConditionFourActivity.class).setup().get();
        withText(screen.getWindow().getDecorView(), "موافق").performClick();

        started(LoginActivity.class);
        assertFalse(prefs().contains("userId"));
        assertEquals("false", user.confirmCondition);
    }

    /** Waits for the app to start that activity, passing over the others it starts. */
    static Intent started(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        assertTrue(activity.getSimpleName() + " not started", TestBackend.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20_000));
        return found[0];
    }

    /** The view showing that text. */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserTel", Context.MODE_PRIVATE);
    }
}
