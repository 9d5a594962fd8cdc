/*
 * Keeps the room lists, the user's own room and three gift lists current by posting JSON requests
 * to the chat-room server through the shared Volley queue and storing the results in static fields
 * of utils. Each start command runs the first fetches on a worker thread, then schedules a
 * repeating timer task that checks cached videos and calls LiveVar.cleanLiveVar. Results reach
 * other components only through the local broadcasts LIST_ROOM, MY_ROOM and IS_BLOCK, after which
 * they read utils. Rooms from the server are also written through allRoomsDao, which onCreate sets
 * before any start command or bind. Bound clients reach the public methods through the binder.
 */
package my.game.sntat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.DAO.OtherusersDao;
import my.game.sntat.Entity.AllRooms;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LifecycleOwner through a registry created in onCreate, so lifecycle-aware
 * observers can be tied to the service.
 */
public class AcceuilChatRoomService extends Service implements LifecycleOwner {

    /**
     * One binder is created with the service and returned to every client, since it holds no
     * per-client state.
     */
    private final IBinder monServiceBinder = new MonServiceBinder();
    AppDatabase db;
    AllRoomsDao allRoomsDao;
    OtherusersDao otherusersDao;
    Timer timer;
    /**
     * Set under the service's monitor by onDestroy and read under the same monitor by the start
     * thread, so a thread that finishes after destruction does not start a new timer.
     */
    private boolean destroyed = false;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Static, so it can be read without an instance; onStartCommand sets it and nothing in this
     * class clears it.
     */
    public static boolean started = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set before the worker thread starts, so it is true once the first start command is
        // handled, even if every fetch later fails.
        started = true;

        // Runs on a new thread because the calls below read the current user and the local room
        // list before queuing work. Each call to onStartCommand starts another thread, and the new
        // Timer replaces the previous one, which is cancelled.
        new Thread(() -> {
            // Each of these calls only reads cached lists or builds and queues a Volley request,
            // then returns; the timer below is scheduled without waiting for any response.
            getmyRoom();
            checkGetListRoom();
            getListGiftFaible();
            getListGiftMoyen();
            getListGiftCher();
            // Locks the service instance, the same monitor onDestroy holds, so checking destroyed
            // and replacing the timer happen as one step against a concurrent destroy.
            synchronized (AcceuilChatRoomService.this) {
            if (destroyed) {
                return;
            }
            // Cancelling the earlier timer stops its repeating task, so repeated start commands
            // leave a single active 30-second schedule.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            // Delay 0 and period 30000 ms: the first run happens at once on the Timer's own
            // thread, then every 30 s; at fixed rate a late run is followed by catch-up runs, so
            // two minutes give about five runs, at 0, 30, 60, 90 and 120 s.
            timer.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            downloadVideo();
                            LiveVar.cleanLiveVar();
                        }
                    },
                    0,
                    30000 // 30 seconds
            );
            }
        }).start();


        // Returns the base Service start mode, so restart after the process is killed follows
        // Android's default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Fetches one gift tier and hands it to utils.setGiftCher; getListGiftMoyen and
     * getListGiftFaible follow the same steps with their own endpoint and setter.
     */
    private void getListGiftCher() {
        String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBodyTab = new JSONObject();
        try {
            jsonBodyTab.put("faefaef",
                    "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint takes a JSON array, so the single object is wrapped and the body is a
        // one-element array.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBodyTab);

        JsonArrayRequest mRequest = new JsonArrayRequest(Request.Method.POST,
                url,
                jsonArray,
                response -> {
                    try {
                        // A fresh list is filled and handed over whole; if any element lacks
                        // image, prix or id, getString throws, setGiftCher is not called and the
                        // previously stored list stays.
                        ArrayList<UserGift> listOneGift = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            // Every gift gets the string "false" as its fourth argument, whatever
                            // the server sends.
                            listOneGift.add(new UserGift(jsonObject.getString("image"),
                                    jsonObject.getString("prix"),
                                    jsonObject.getString("id"),
                                    "false"));
                        }
                        /* On enregistre la liste de gifts */

                        utils.setGiftCher(listOneGift);

                    } catch (JSONException e) {
                    }
                },
                error -> Log.e("VOLLEY***v", error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built from the same JSON text Volley sends as the body, so they
                // match the payload; changing jsonArray after the request is created would make
                // them differ.
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as UTF-8 JSON for the server.
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    /**
     * Same request shape as getListGiftCher; the list goes to utils.setGiftMoyen and a parse error
     * is printed instead of being dropped.
     */
    private void getListGiftMoyen() {
        String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBodyTab = new JSONObject();
        try {
            jsonBodyTab.put("faefaef",
                    "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBodyTab);

        JsonArrayRequest mRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                response -> {
                    try {
                        ArrayList<UserGift> listOneGift = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            listOneGift.add(new UserGift(jsonObject.getString("image"),
                                    jsonObject.getString("prix"),
                                    jsonObject.getString("id"),
                                    "false"));
                        }
                        /* On enregistre la liste de gifts */
                        utils.setGiftMoyen(listOneGift);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY***v",error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    /**
     * Public, so bound clients may call it as well as onStartCommand; the parsed list goes to
     * utils.setGiftFaible.
     */
    public void getListGiftFaible() {

        String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBodyTab = new JSONObject();
        try {
            jsonBodyTab.put("faefaef",
                    "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonBodyTab);
        JsonArrayRequest mRequest = new JsonArrayRequest(Request.Method.POST, url, jsonArray,
                jsonArray1 -> {
                    try {
                        ArrayList<UserGift> listOneGift = new ArrayList<>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(i);
                            listOneGift.add(new UserGift(jsonObject.getString("image"),
                                    jsonObject.getString("prix"),
                                    jsonObject.getString("id"),
                                    "false"));
                        }
                        /* On enregistre la liste de gifts */
                        utils.setGiftFaible(listOneGift);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("VOLLEY***v",error.toString())
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonArray.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    /**
     * Always asks the server, unlike checkGetListRoom; the three requests finish independently,
     * and since getAllRooms' favourite rebuild and getListFavRoom both clear and refill
     * utils.setRoomFav, whichever response is handled last decides its contents.
     */
    public void refreshListRoom() {
        getmyRoom();
        getAllRooms();

        getListFavRoom();
    }

    /**
     * Serves the room list from LiveVar's cached rows when there are any and only queries the
     * server when that list is empty.
     */
    public void checkGetListRoom() {
        List<AllRooms> listAllRooms = LiveVar.getAllRoomsList();
        if (listAllRooms.isEmpty()) {
            getAllRooms();
        } else {
            // Builds RoomData copies of the cached rows; the HashSet drops entries that RoomData's
            // equals and hashCode treat as equal.
            Set<RoomData> setRoom = new HashSet<>();
            for (int i = 0; i < listAllRooms.size(); i++) {
                // Each copy gets the string "false" as its sixth argument, as the server-built
                // entries in getAllRooms and getListFavRoom do.
                setRoom.add(new RoomData(listAllRooms.get(i).getName(),
                        listAllRooms.get(i).getIdRoom(),
                        listAllRooms.get(i).getImage(),
                        listAllRooms.get(i).getNumberOnline(),
                        listAllRooms.get(i).getOwnerId(),
                        "false",
                        listAllRooms.get(i).getIsFav(),
                        listAllRooms.get(i).getBackground(),
                        listAllRooms.get(i).getIsAdmin(),
                        listAllRooms.get(i).getMaxUser()));
            }
            // Unlike getAllRooms, utils.setAllRoom is not first replaced by a new empty set here,
            // so the outcome depends on how updateSetAllRooms treats the existing set.
            utils.updateSetAllRooms(setRoom);

            // Must run after updateSetAllRooms, because favourites are derived from
            // utils.setAllRoom.
            checkGetListFavRoom();

            // Sent even when checkGetListFavRoom has just sent LIST_ROOM, so receivers can get two
            // LIST_ROOM broadcasts from one call.
            Intent listRoomIntent = new Intent("LIST_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(listRoomIntent);
        }
    }

    /**
     * Rebuilds utils.setRoomFav from utils.setAllRoom; when the full set is empty the favourites
     * are left untouched and nothing is broadcast.
     */
    public void checkGetListFavRoom() {
        if (!utils.setAllRoom.isEmpty()) {
            utils.setRoomFav.clear();
            for (RoomData roomData : utils.setAllRoom) {
                // Only the exact string "true" marks a favourite; "True" or "1" would not.
                if (roomData.isFav.equals("true")) {
                    utils.setRoomFav.add(roomData);
                }
            }

            Intent listRoomIntent = new Intent("LIST_ROOM");
            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(listRoomIntent);
        }
    }

    /**
     * Asks the server for the current user's favourite rooms and replaces the contents of
     * utils.setRoomFav with them.
     */
    public void getListFavRoom() {

        String url = utils.baseURLChatroom + "OIRD82ZA8QSAFGUR1D5AZ8EH";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBody = new JSONObject();
        try {
            // The current user is read through utils.getCurrentUserNotif when the request is
            // built, so the body reflects whoever is current at that moment.
            jsonBody.put("QO58EF208EZ7F",
                    utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        // The "data" array is read before the set is cleared, so a response
                        // without it keeps the old favourites; a bad element later in the loop
                        // leaves the entries added before it and skips the broadcast.
                        JSONArray jsonArray = response.getJSONArray("data");
                        utils.setRoomFav.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every entry gets "true" as its seventh argument regardless of the
                            // response, and "false" as its sixth.
                            utils.setRoomFav.add(new RoomData(jsonObject.getString("name"),
                                    jsonObject.getString("id"),
                                    jsonObject.getString("image"),
                                    String.valueOf(jsonObject.getInt("affiliations_count")),
                                    jsonObject.getString("owner"),
                                    "false",
                                    "true",
                                    jsonObject.getString("background"),
                                    jsonObject.getString("admin"),
                                    jsonObject.getInt("maxAffiliations")));
                        }
                        Intent listRoomIntent = new Intent("LIST_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(listRoomIntent);
                    } catch (Exception er) {
                    }
                },
                error -> {

                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    /**
     * Fetches rooms from the cursor saved in utils, stores the next cursor, rebuilds
     * utils.setAllRoom and the favourites, and mirrors each room into the database.
     */
    public void getAllRooms() {

        String url = utils.baseURLChatroom + "YVFRE4387GT7HY6DCZAZDEZ0";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("TDSC4D6E87FRFG", utils.getCurrentUserNotif(getApplicationContext(),"service").getUserCodeParrainage());
            // Sends the cursor saved by the previous response; before any response this is
            // whatever utils.getCursorString returns.
            jsonBody.put("A6FRDEFDS54ERF", utils.getCursorString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");

                        // Saved before the rooms are parsed, so a later parse failure still moves
                        // the cursor on.
                        utils.setCursorString(response.getString("cursor"));

                        Set<RoomData> setRoom = new HashSet<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            setRoom.add(new RoomData(jsonObject.getString("name"),
                                    jsonObject.getString("id"),
                                    jsonObject.getString("image"),
                                    String.valueOf(jsonObject.getInt("affiliations_count")),
                                    jsonObject.getString("owner"),
                                    "false",
                                    jsonObject.getString("fav"),
                                    jsonObject.getString("background"),
                                    jsonObject.getString("admin"),
                                    jsonObject.getInt("maxAffiliations")));

                            // Each room is written to the database: inserted when
                            // LiveVar.getAllRoomsById finds no row with its id, updated with a
                            // fresh updatedAt stamp otherwise; the lookup goes through LiveVar,
                            // not allRoomsDao.
                            AllRooms compte = new AllRooms(jsonObject);
                            AllRooms compteFromDb = LiveVar.getAllRoomsById(compte.getIdRoom());
                            if (compteFromDb == null) {
                                // The id ties the disposable registered with LiveVar below to its
                                // own callbacks; completion and error both call diposeTask with
                                // it, so the task is released either way.
                                long newId = DisposableTaskInfo.getNewId();
                                //save to database
                                Disposable disposable = allRoomsDao.insert(compte).subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> LiveVar.diposeTask(newId),
                                                throwable -> LiveVar.diposeTask(newId));

                                /* dispose task */
                                LiveVar.addDisposableTaskInfo(disposable, newId);
                            } else {
                                // The pattern yields a 15-character local-time stamp of eight date
                                // digits, an underscore and six time digits; Locale.ENGLISH keeps
                                // the digits ASCII whatever the device locale.
                                compte.setUpdatedAt(new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()));
                                long newId = DisposableTaskInfo.getNewId();
                                //save to database
                                Disposable disposable = allRoomsDao.update(compte).
                                        subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread())).
                                        observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> LiveVar.diposeTask(newId),
                                                throwable -> LiveVar.diposeTask(newId));

                                /* dispose task */
                                LiveVar.addDisposableTaskInfo(disposable, newId);
                            }



                        }
                        // A new empty set is assigned before updateSetAllRooms runs, so the
                        // previous set object is not the one it works on.
                        utils.setAllRoom=new HashSet<>();
                        utils.updateSetAllRooms(setRoom);

                        // Runs after the set is filled, so favourites follow this response's fav
                        // values.
                        checkGetListFavRoom();

                        Intent listRoomIntent = new Intent("LIST_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(listRoomIntent);

                        // MY_ROOM is broadcast here as well as by getmyRoom.
                        Intent myRoomIntent = new Intent("MY_ROOM");
                        utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(myRoomIntent);
                    } catch (Exception er) {

                    }
                },
                error -> {

                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Timeout 10000 ms, one retry and the default backoff multiplier of 1: the retry waits up
        // to 10000 + 10000 × 1 = 20000 ms, so a call can take about 30 s before the error listener
        // runs.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(mRequest);
    }


    /**
     * Asks whether the current user owns a room; a response containing "success" means no,
     * otherwise its "myRoom" object is stored.
     */
    public void getmyRoom() {
        String url = utils.baseURLChatroom + "H8FC78F7R7TG8Y7HJUDFQSER";

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("EZD427T8Y7NJF",
                    utils.getCurrentUserNotif(getApplicationContext(), "service").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonBody,
                response -> {
                    try {
                        if (response.has("success")) {
                            utils.iHaveRoom = "false";
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(new Intent("MY_ROOM"));
                        } else {
                            // iHaveRoom is set before "myRoom" is read, so a response missing it
                            // leaves the flag "true" without calling setMyRoom or sending MY_ROOM.
                            utils.iHaveRoom = "true";
                            utils.setMyRoom(response.getJSONObject("myRoom"));
                            Intent myRoomIntent = new Intent("MY_ROOM");
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(myRoomIntent);
                        }

                    } catch (Exception er) {
                    }
                },
                error -> Log.e("VOLLEY***v get my room",error.toString())
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    /**
     * Vérifier avec la CacheDir si le fichier video existe sinon le télécharger
     */
    public void downloadVideo() {

        // Runs on the Timer thread on every 30-second tick; each name check scans the whole cache
        // listing, eight scans per run.
        File[] filesList = getApplicationContext().getCacheDir().listFiles();
        boolean vid49 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid49.mp4"));
        boolean vid50 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid50.mp4"));
        boolean vid51 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid51.mp4"));
        boolean vid52 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid52.mp4"));
        boolean vid53 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid53.mp4"));
        boolean vid54 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid54.mp4"));
        boolean vid55 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid55.mp4"));
        boolean vid56 = Arrays.stream(filesList).anyMatch(s -> s.getName().equals("vid56.mp4"));
        // Each of vid49.mp4 to vid56.mp4 missing from the cache gets a DownloadTask for
        // utils.baseURLStorage plus its name, e.g. a missing vid52.mp4 gives the storage base
        // followed by "vid52.mp4"; files already present are left alone.
        if (!vid49) {
            DownloadTask downloadTask49 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid49.mp4");
        }
        if (!vid50) {
            DownloadTask downloadTask50 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid50.mp4");
        }
        if (!vid51) {
            DownloadTask downloadTask51 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid51.mp4");
        }
        if (!vid52) {
            DownloadTask downloadTask52 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid52.mp4");
        }
        if (!vid53) {
            DownloadTask downloadTask53 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid53.mp4");
        }
        if (!vid54) {
            DownloadTask downloadTask54 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid54.mp4");
        }
        if (!vid55) {
            DownloadTask downloadTask55 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid55.mp4");
        }
        if (!vid56) {
            DownloadTask downloadTask56 = new DownloadTask(getApplicationContext(), utils.baseURLStorage + "vid56.mp4");
        }

    }

    /**
     * Posts to the user-management endpoint with the current user id appended to the path; the
     * body is the same fixed object the gift requests send.
     */
    public void getUserToCheckBlock() {
        String url = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD/" + utils.getCurrentUserNotif(getApplicationContext(),"service").getUserId();

        /* Création de l'objet JSONObject passé en requête au WebService */
        JSONObject jsonBodyTab = new JSONObject();
        try {
            jsonBodyTab.put("faefaef",
                    "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                jsonBodyTab,
                response -> {
                    try {
                        // Without "isBlock" nothing is broadcast; with it, the value goes out as a
                        // decimal string, e.g. isBlock 3 becomes numberDay "3", and a value that
                        // cannot be read as an int throws and sends nothing.
                        if (response.has("isBlock")) {
                            Intent isBlockIntent = new Intent("IS_BLOCK");
                            isBlockIntent.putExtra("numberDay", String.valueOf(response.getInt("isBlock")));
                            utils.getLocalBroadcastManager(getApplicationContext()).sendBroadcast(isBlockIntent);
                        }
                    } catch (JSONException er) {
                        er.printStackTrace();
                    }
                },
                error -> {

                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(getApplicationContext(), jsonBodyTab.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(mRequest);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before onStartCommand or onBind, so the DAOs are ready before any
        // response handler uses allRoomsDao.
        db = AppDatabase.getInstance(getApplicationContext());
        otherusersDao = db.otherusersDao();
        allRoomsDao = db.allRoomsDao();
        // Moves the registry to CREATED, the state that observers tied to this owner see.
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }


    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // Returns the registry created in onCreate, so it is null if asked for before onCreate.
        return lifecycleRegistry;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // The same binder is returned on every bind.
        return monServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Cancelling inside the lock pairs with the start thread's check, so no new timer can be
        // created after this block; a task already running still finishes its current run.
        synchronized (this) {
            destroyed = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        super.onDestroy();
    }

    /* Ma propre classe Binder possédant une méthode appellée getService() retournant
     * l'instance du service.
     * Utile pour accéder aux différentes méthodes du service */
    public class MonServiceBinder extends Binder {

        /* Retourne l'instance du Service */
        public AcceuilChatRoomService getService() {
            // Returns the outer service instance, so clients in the same process call its methods
            // directly.
            return AcceuilChatRoomService.this;
        }
    }

}
