/*
 * Sets up process-wide services when the app starts: a default crash handler, a shared Volley
 * request queue, Room observers that copy table contents into LiveVar, a foreground/background
 * flag, a thread-pool size scaled to the device and the cached ANDROID_ID. Static getters expose
 * these to code that has no Context. Most of them read instance, so they rely on onCreate having
 * run first.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.CompteurDao;
import my.game.sntat.DAO.ConversationPrivateDao;
import my.game.sntat.DAO.CurrencyDao;
import my.game.sntat.DAO.DateConditionDao;
import my.game.sntat.DAO.FavorieDao;
import my.game.sntat.DAO.MessagePrivateDao;
import my.game.sntat.DAO.MessageRoomDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.DAO.UserDao;

public class MyApplication  extends Application {

    private static MyApplication instance;

    private static  RequestQueue requestQueue;
    AppDatabase db;
    MessagePrivateDao messagePrivateDao;
    FavorieDao favorieDao;
    ConversationPrivateDao conversationPrivateDao;
    OtherusersDao otherusersDao;
    MessageRoomDao messageRoomDao;
    AllRoomsDao allRoomsDao;
    CompteurDao compteurDao;
    DateConditionDao dateConditionDao;
    CurrencyDao currencyDao;
    UserDao userDao;
    AdminRoomDao adminRoomDao;
    private static boolean isInBackground = false;
   public static CustomThreadPoolExecutor liveDataPoolThread;
    /**
     * Default pool size. onCreate may raise it, and getLiveDataPoolThread reads it only when it
     * first creates the pool.
     */
    static int maxPool = 20;
    static String androidId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before executeObserve and the getters, which reach the application through
        // getInstance.
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
        requestQueue = Volley.newRequestQueue(this);

        executeObserve();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Any activity pausing marks the app as in the background until an activity
                // resumes. Switching from one activity to another therefore sets the flag to true
                // briefly, between the pause and the next resume.
                isInBackground = true;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                isInBackground = false;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

        });
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        // getLargeMemoryClass returns megabytes. For example, 8 cores and 512 give a pool of 60
        // and 900 cached users. 4 cores and 512 fail the core test and get 30 and 700. Any value
        // of 300 or below gets 20 and 500.
        int memoryClass = am.getLargeMemoryClass();

        // Scale the thread pool and the cached user limit to the device's resources
        if (availableProcessors > 4 && memoryClass > 500) {
            maxPool = 60;
            LiveVar.otherUsersMaxSize=900;
        } else {
            if(memoryClass>300){
                maxPool = 30;
                LiveVar.otherUsersMaxSize=700;
            }else{
                maxPool = 20;
                LiveVar.otherUsersMaxSize=500;
            }
        }
        setAndroidId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getAndroidId() {
        // This lazy fallback reads instance, so it needs onCreate to have run.
        if(androidId==null){
            setAndroidId(Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return androidId;
    }

    public static void setAndroidId(String androidId) {
        MyApplication.androidId = androidId;
    }

    public static boolean appInBackground() {
        return isInBackground;
    }


    public static MyApplication getInstance(){
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        // Builds the queue on demand from the application instance if onCreate has not built one
        // yet.
        if(requestQueue == null)
            requestQueue = Volley.newRequestQueue(getInstance());
        return requestQueue;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops LiveVar's caches before requesting a garbage collection, so the memory they held
        // can be reclaimed in that pass.
        LiveVar.cleanLiveVar();
        System.gc();
    }

    /**
     * Registers observeForever observers, and no reference to them is kept, so they stay
     * registered for the life of the process. LiveData requires this call on the main thread,
     * which onCreate provides.
     */
    private void executeObserve(){
        db = AppDatabase.getInstance(MyApplication.getInstance());
        adminRoomDao=db.adminRoomDao();
        allRoomsDao=db.allRoomsDao();
        compteurDao=db.compteurDao();
        currencyDao=db.currencyDao();
        dateConditionDao=db.dateConditionDao();
        favorieDao=db.favorieDao();
        messageRoomDao=db.messageRoomDao();

        allRoomsDao.getAll().observeForever(list -> {
            // Each emission gets its own single-thread executor, so the LiveVar update runs off
            // the main thread. The task shuts its executor down itself, which lets the current
            // task finish and then lets the thread exit. The observers below follow the same
            // pattern.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setAllRoomsList(list);
                executor.shutdown();
            });
        });

        compteurDao.getAll().observeForever(list -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setCompteurList(list);
                executor.shutdown();
            });
        });


        adminRoomDao.getAll().observeForever(list -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setAdminRoomList(list);
                executor.shutdown();
            });
        });

        currencyDao.getAll().observeForever(list -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setCurrencyList(list);
                executor.shutdown();
            });
        });

        favorieDao.getAll().observeForever(list -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setFavorieList(list);
                executor.shutdown();
            });
        });
        messageRoomDao.getAll().observeForever(list -> {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                LiveVar.setMessageRmList(list);
                executor.shutdown();
            });
        });
    }
    /**
     * The pool is created lazily with the maxPool value at that moment, so the size chosen in
     * onCreate applies only if this method is first called after it.
     */
    public static CustomThreadPoolExecutor getLiveDataPoolThread(){
        if(liveDataPoolThread==null){
            liveDataPoolThread = new CustomThreadPoolExecutor(maxPool,"SntatLiveVarThreadPool");
        }
        return liveDataPoolThread;
    }



}
