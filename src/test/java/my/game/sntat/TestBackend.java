package my.game.sntat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.cometchat.chat.core.CometChatServer;
import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import my.game.sntat.server.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: the backend stand-in with a fresh state, the app pointed at it
 * on a device set up as Android sets one up, and waiting on the main looper.
 */
public final class TestBackend {

    private static Backend backend;
    /** One device for the whole run. */
    private static final String ANDROID_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    /** The bytes (hex) of the certificate the installed app is signed with. */
    public static final String SIGNING_CERTIFICATE = "30820122300d06092a864886f70d01010105000382010f00";

    private TestBackend() {
    }

    /**
     * Starts the stand-in (once per JVM) and empties its state and CometChat's. Call it before the
     * app's classes first read utils' base URLs: ServiceGenerator copies them when it loads.
     */
    public static Backend start() throws Exception {
        if (backend == null) {
            backend = Backend.start();
            Map<String, String> urls = backend.baseUrls();
            utils.baseURL = urls.get("baseURL");
            utils.baseURLUserManagement = urls.get("baseURLUserManagement");
            utils.baseURLActuality = urls.get("baseURLActuality");
            utils.baseURLChatroom = urls.get("baseURLChatroom");
            utils.baseURLMarket = urls.get("baseURLMarket");
            utils.baseURLGame = urls.get("baseURLGame");
            utils.baseURLStore = urls.get("baseURLStore");
            utils.baseURLNotification = urls.get("baseURLNotification");
            utils.baseURLStorage = urls.get("baseURLStorage");
        }
        backend.state().reset();
        CometChatServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A phone comes with an ANDROID_ID and the clock on automatic time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // An installed app carries the certificate it was signed with; Robolectric's package has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(SIGNING_CERTIFICATE)};
        // Android creates the manifest's content providers (Firebase's init provider) when the process
        // starts; Robolectric doesn't, and its sandbox keeps Firebase's apps from the previous test.
        FirebaseApp.clearInstancesForTest();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        return backend;
    }

    /**
     * Runs the main looper, its clock keeping pace with the time waited, until the condition holds or
     * the time is up; says whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long start = System.nanoTime();
        long now = start;
        while (now - start < millis * 1_000_000) {
            long then = now;
            now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - then));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
