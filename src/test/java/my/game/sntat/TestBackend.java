package my.game.sntat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cometchat.chat.core.AppSettings;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.core.CometChatServer;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.User;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import my.game.sntat.server.Backend;
import my.game.sntat.server.State;
import my.game.sntat.ui.SecretGetter;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * What the tests and the start share: the backend stand-in with a fresh state, the app pointed at it
 * on a device set up as Android sets one up, and waiting on the main looper.
 */
public final class TestBackend {

    private static Backend backend;
    /** One device for the whole run. */
    private static final String ANDROID_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    /** The bytes (hex) of the certificate the installed app is signed with. */
    public static final String SIGNING_CERTIFICATE =
            "3082018130820127a00302010202144f534bd0bd23c97bb20210180f88e35e9c1c40d3300a06082a8648ce3d04030230153113301106035504030c0a536e74617420746573743020170d3236313231343032313630305a180f32303534303530313032313630305a30153113301106035504030c0a536e74617420746573743059301306072a8648ce3d020106082a8648ce3d03010703420004abe5a20af6ed6cd467630892c976495f4854f04b04cf32ed0817fd7ff163bdbda2a183d4"
            + "709b9ba507ecba14a4f1d6572bde61151f7e25e16a3f096113b8fda6a3533051301d0603551d0e041604148d6aec3be3c01c4e45361efd0f8eb8d0c8242e35301f0603551d230418301680148d6aec3be3c01c4e45361efd0f8eb8d0c8242e35300f0603551d130101ff040530030101ff300a06082a8648ce3d04030203480030450220175b3a34bbc20ac8ea4c163bcb918b6690c08c6e1bf724237a7bbf270f5a2d11022100bc30c7808e0f4db9082e8bd753d34f8b32e24a8f4bcd5d4867e715b813731c84";

    private TestBackend() {
    }

    /**
     * Starts the stand-in (once per JVM) and empties its state and CometChat's. Call it before the
     * app's classes first read utils' base URLs: ServiceGenerator copies them when it loads.
     */
    public static Backend start() throws Exception {
        if (backend == null) {
            // Retrofit calls back on Android's main thread, which it knows from the VM's name; under
            // the JVM it would call back on OkHttp's threads.
            String vm = System.getProperty("java.vm.name");
            // Class.forName forces Platform's static set-up while the name reads Dalvik. Restoring
            // the name afterwards leaves the rest of the JVM reporting its real VM.
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vm);
            backend = Backend.start();
            Map<String, String> urls = backend.baseUrls();
            // A key that baseUrls() lacks would leave that base URL null.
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
        // Runs before every test, so no test sees another's users, requests or wallet.
        backend.state().reset();
        CometChatServer.reset();
        // A new process: nothing of the last test's user or certificate report is in memory.
        utils.setCurrentUser(null);
        utils.setSigCheck(false);
        // Services run for the last test belong to its application. Forgetting them makes the next
        // start create them anew.
        RunningServices.running.clear();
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
        // The manifest's providers are set up before MediaStoreProvider. A manifest with none
        // gives null here, which the loop treats as empty.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            // Each provider class named in the manifest must be on the test classpath, or start()
            // fails with ClassNotFoundException.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // Registered under MediaStore's own authority, so insertImage and the app's media queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return backend;
    }

    /**
     * Runs the main looper, its clock keeping pace with the time waited, until the condition holds or
     * the time is up; says whether it held.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each pass advances the looper clock by the real time since the last pass, so delayed
        // posts fire about when they would on a phone. The 10 ms sleep gives OkHttp's threads time
        // to deliver.
        long start = System.nanoTime();
        long now = start;
        // For example, millis 20_000 loops until 2e10 ns have passed. If millis is zero or less,
        // the method returns false without idling once. The product overflows above about 9.2e12
        // ms.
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

    /**
     * A returning user: registers the account on the stand-in, logs it in there, and leaves on the
     * device what the app's log-in leaves (the device secret, UserTel as LoginActivity.updateSharedPref
     * writes it, CometChat logged in). Call start() first.
     */
    public static State.User signIn(String nomprenom, String password) throws Exception {
        State.User user = new State.User();
        user.nomprenom = nomprenom;
        user.setPassword(password);
        backend.state().addUser(user);
        // The payload's "token", "user" and "currency" fill UserTel below, as a log-in answer
        // would.
        JSONObject payload = backend.state().login(user);
        JSONObject json = payload.getJSONObject("user");
        JSONObject currency = payload.getJSONObject("currency");

        Application app = RuntimeEnvironment.getApplication();
        SecretGetter.fetchSecret(ANDROID_ID, app);
        // SecretGetter keeps the secret of an earlier test until the answer comes.
        if (!waitFor(() -> SecretGetter.getSecret() != null && SecretGetter.getSecret().equals(backend.state().secretOf(ANDROID_ID)), 10_000)) {
            throw new IllegalStateException("no device secret");
        }
        // Only the first 16 characters are kept, both here and as extractSecret. A secret shorter
        // than that throws StringIndexOutOfBoundsException.
        utils.setRealSecret(SecretGetter.getSecret().substring(0, 16));
        SharedPreferences prefs = app.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        // utils reads the same UserTel file that is written below.
        utils.sharedPreferencesTelNew = prefs;
        // commit(), not apply(): the values are on disk before the current user is rebuilt from
        // them.
        prefs.edit()
                .putString("extractSecret", SecretGetter.getSecret().substring(0, 16))
                .putString("sntatLogguedVersion", "6.2")
                .putString("userToken", payload.getString("token"))
                .putString("userId", json.getString("id"))
                .putString("userMontant", json.getString("diamondAmount"))
                .putString("userDateLogin", json.getString("tokenFB"))
                .putString("userNom", json.getString("nomprenom"))
                .putString("userMobile", json.getString("numerotele"))
                .putString("userCodeParrainage", json.getString("codeparrainage"))
                .putString("userStateCount", "false")
                .putString("userConfirmCondition", json.getString("confirmCondition"))
                .putString("userImage", json.getString("image"))
                .putString("currencyDollar", currency.getString("montantparpoint"))
                .putString("currencyMin", currency.getString("maxmontant"))
                .putString("userEmail", json.getString("email"))
                .putString("userIdFacebook", json.getString("IDfacebook"))
                .putString("userMontantPoint", json.getString("pointAmount"))
                .putString("pointToDiamond", currency.getString("diamantparpoint"))
                .putString("badge", json.getString("badge"))
                .putString("userCodeParrainageSpecial", json.getString("codeparrainageSpecial"))
                .commit();
        // The log-in also keeps the user in memory (utils' current user), as read from UserTel; what
        // an earlier test's answers still arriving may have rebuilt from that test's UserTel is dropped.
        utils.setCurrentUser(null);
        // Rebuilds the current user from the UserTel just committed.
        utils.getCurrentUserNotif(app, "signIn");

        // A one-element array lets the callback set a flag the wait can read.
        boolean[] loggedIn = new boolean[1];
        String appId = backend.state().data.getJSONObject("RQS52D4SEF4758R7FRTYGHR").getJSONObject("settings").getString("KAJQBHDKJEZBKJCECMT");
        // Its result is not awaited; only the login below is.
        CometChat.init(app, appId, new AppSettings.AppSettingsBuilder().build(), new CometChat.CallbackListener<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(CometChatException e) {
            }
        });
        CometChat.login(payload.getString("HGSVXJHEDRKI"), new CometChat.CallbackListener<User>() {
            @Override
            public void onSuccess(User u) {
                loggedIn[0] = true;
            }

            @Override
            public void onError(CometChatException e) {
                throw new IllegalStateException(e.getMessage());
            }
        });
        // CometChat's login gets up to 20 s.
        if (!waitFor(() -> loggedIn[0], 20_000)) {
            throw new IllegalStateException("CometChat login did not finish");
        }
        return user;
    }

    /** Waits for the app to start that activity, passing over the others it starts. */
    public static Intent started(Class<?> activity) throws InterruptedException {
        // Carries the match out of the lambda.
        Intent[] found = new Intent[1];
        assertTrue(activity.getSimpleName() + " not started", TestBackend.waitFor(() -> {
            Intent next;
            // Every started activity before the wanted one is taken from the queue and lost. Those
            // after it stay queued for the next call.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component, such as implicit ones, never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, 20_000));
        return found[0];
    }


    /** Taps the control as a user would: it must be on screen and enabled. */
    public static void tap(View view) {
        // performClick() alone would also click a hidden or disabled view.
        assertTrue("not on screen or not enabled", view.isShown() && view.isEnabled());
        view.performClick();
    }


    /** The view showing that text. */
    public static View withText(View view, String text) {
        // Depth-first in child order; the first exact match wins, buttons included. Returns null
        // when no view shows the text.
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


    public static SharedPreferences prefs() {
        // The same file signIn writes and utils reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserTel", Context.MODE_PRIVATE);
    }

    /** Puts a picture in the media store, as a camera would. */
    public static Uri picture() {
        // A 60×40 solid blue picture. It lands in MediaStoreProvider, so start() must have run.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return Uri.parse(MediaStore.Images.Media.insertImage(RuntimeEnvironment.getApplication().getContentResolver(), bitmap, "photo", null));
    }

    /**
     * A phone's media store and gallery, which Robolectric lacks: each item keeps the values inserted
     * and a file (its DATA, else one of the store's) read and written by its Uri; a query answers the
     * columns asked from those values, SIZE from the file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Ids map to inserted values. The map lives in the provider instance that start() sets up
         * for each test.
         */
        private final Map<String, ContentValues> items = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids run 1, 2, 3 in insert order. Nothing ever leaves the map, since delete only
            // removes the file, so an id is never reused.
            String id = String.valueOf(items.size() + 1);
            ContentValues item = new ContentValues(values);
            String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            // The gallery names an item that was given no name by its id and type.
            if (!values.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
                // For example, the first item with type "image/jpeg" and no name becomes "1.jpeg".
                // Values without a MIME_TYPE throw NullPointerException here.
                item.put(MediaStore.MediaColumns.DISPLAY_NAME, id + "." + type.substring(type.indexOf('/') + 1));
            }
            items.put(id, item);
            // The id is appended to the inserted Uri, so its last segment is the key that item()
            // and file() look up.
            return Uri.withAppendedPath(uri, id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // MODE_CREATE lets an item whose file was never written be opened. A read then sees an
            // empty file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // There is always exactly one row, even for an unknown id. Columns the item lacks come
            // back null, and a null projection throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // SIZE is the file's length now, 0 while no file exists.
                row[i] = projection[i].equals(MediaStore.MediaColumns.SIZE) ? (Object) file(uri).length() : item(uri).get(projection[i]);
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The update is reported as done, but the item's values stay as they were.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only the file goes; the item's values stay, so a later query still answers.
            return file(uri).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return item(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        private ContentValues item(Uri uri) {
            // An unknown id gets a new empty set each time, and nothing is stored for it.
            return items.getOrDefault(uri.getLastPathSegment(), new ContentValues());
        }

        private File file(Uri uri) {
            String data = item(uri).getAsString(MediaStore.MediaColumns.DATA);
            // Items without DATA get a file per id in the cache dir, e.g. "media-1".
            return data != null ? new File(data) : new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        }
    }

    /**
     * Android's resolver finds no provider for a Uri without a scheme (a plain path) and says so;
     * Robolectric's gives a stream that can't be read.
     */
    @Implements(ContentResolver.class)
    public static class PlainPaths extends ShadowContentResolver {
        @Override
        @Implementation
        protected InputStream openInputStream(Uri uri) throws FileNotFoundException {
            // For example, Uri.parse("/sdcard/a.jpg") has no scheme. Uris with a scheme keep
            // Robolectric's behaviour.
            if (uri.getScheme() == null) {
                throw new FileNotFoundException("No content provider: " + uri);
            }
            return super.openInputStream(uri);
        }
    }

    /**
     * Android creates a started or bound service and hands its binder to the connection; Robolectric
     * only records the call. This shadow (robolectric.properties) runs the app's services as Android does.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class RunningServices extends ShadowContextImpl {
        /**
         * One instance per service class name, as Android keeps one per component. start() empties
         * it.
         */
        static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
        /**
         * Grows over the whole run and is never reset.
         */
        private static int startId;

        private static ServiceController<? extends Service> service(Intent intent) {
            ComponentName component = intent.getComponent();
            // Only explicit intents for this app's own services are run; any other call is just
            // recorded by super.
            if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return null;
            }
            // Creating the service runs the main looper, whose tasks may start other services.
            ServiceController<? extends Service> service = running.get(component.getClassName());
            if (service == null) {
                try {
                    // A class that can't be found fails the call with IllegalArgumentException.
                    service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                running.put(component.getClassName(), service);
            }
            return service;
        }

        @Override
        @Implementation
        protected ComponentName startService(Intent intent) {
            ServiceController<? extends Service> service = service(intent);
            if (service != null) {
                // withIntent() makes onStartCommand see this intent rather than the one the
                // service was built with.
                service.withIntent(intent).startCommand(0, ++startId);
            }
            // super still records the call, so Robolectric's record of started services stays
            // complete.
            return super.startService(intent);
        }

        @Override
        @Implementation
        protected boolean stopService(Intent intent) {
            // Removing the instance means a later start creates a fresh service. Stopping one that
            // never ran only reaches super.
            ServiceController<? extends Service> service = intent.getComponent() == null ? null : running.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
            return super.stopService(intent);
        }

        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ServiceController<? extends Service> service = service(intent);
            if (service != null) {
                // onBind runs on every bind. The binder it returns, even null, is registered for
                // this intent so super hands it to the connection.
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                        intent, intent.getComponent(), service.get().onBind(intent));
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /**
     * Between two tests, as when a process ends: the last test's room service stops its timer, and
     * the stand-in's answers still on their way are let in before Robolectric clears the loopers for
     * the next test (an answer landing after that ran on screens of the last test, before the next
     * test's application existed).
     */
    public static class Settle implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            // Only the room service's timer is stopped; other services are left running.
            ServiceController<? extends Service> rooms = RunningServices.running.get(AcceuilChatRoomService.class.getName());
            if (rooms != null && ((AcceuilChatRoomService) rooms.get()).timer != null) {
                ((AcceuilChatRoomService) rooms.get()).timer.cancel();
            }
            // Waits at most 5 s for backend.quietFor(300), polling every 20 ms.
            long end = System.currentTimeMillis() + 5_000;
            try {
                while (backend != null && !backend.quietFor(300) && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the runner.
                Thread.currentThread().interrupt();
            }
        }
    }
}
