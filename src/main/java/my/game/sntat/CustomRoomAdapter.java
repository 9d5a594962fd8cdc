/*
 * Shows chat rooms in a grid and runs the join flow when a cell is tapped: a loading dialog, a
 * POST that reports ban, capacity and password state, an optional password dialog with a second
 * POST, then a CometChat group join and a start of RoomChattingActivity. getView wires each cell
 * to getThemeByUserRoom. That method either joins directly or opens openPopupPassword, whose send
 * button calls confirmAndJoin, which repeats the same join-and-launch steps. Before launching,
 * each join path stores the room's admin ids in the AdminRoom table and syncs the isAdmin flag on
 * matching utils.setAllRoom entries and the AllRooms table. The tapped row stays disabled while a
 * request runs, and users whose code is in utils.principalCode skip the full-room checks.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, dialogs and DAOs that click handlers and network callbacks use after getView
 * has returned. Those callbacks run later, on the main thread, against whatever the fields hold at
 * that moment.
 */
public class CustomRoomAdapter extends ArrayAdapter<RoomData> {
    /**
     * Used to inflate cells, load images, show toasts and start RoomChattingActivity. The dialogs
     * are built on myAct instead.
     */
    Context context;
    int resource;
    /**
     * The same list handed to the superclass; getCount and getItem read it directly, so its size
     * and order decide what the grid shows.
     */
    List<RoomData> roomList;
    /**
     * Obtained once in the constructor. Its two DAOs receive every admin write made after a join.
     */
    AppDatabase db;
    AdminRoomDao adminRoomDao;
    /**
     * Recreated on each tap, so it always refers to the most recent loading dialog. The request
     * methods receive the dialog as a parameter and dismiss that one, not whatever this field
     * holds later.
     */
    public AlertDialog alertDialog;
    /**
     * Recreated by each openPopupPassword call and passed to confirmAndJoin as its alertDialog, so
     * every dismiss in that method closes this password dialog.
     */
    public AlertDialog alertDialogPassword;
    /**
     * Host for both dialogs. Its isFinishing state is checked before the password dialog opens.
     */
    Activity myAct;
    GridView grid_view;
    /**
     * Built once and applied to every cell's image load, so all thumbnails share one cache policy.
     */
    RequestOptions requestOptions;
    AllRoomsDao allRoomsDao;
    /**
     * The cell layout of the row that getView bound most recently. Each getView call overwrites
     * it, and the request callbacks enable or disable whichever row it holds when they run,
     * alongside the tapped view that is passed in as a parameter.
     */
    RelativeLayout specificRoomLayout;


    /**
     * Stores the arguments. It also sets the static utils.sharedPreferencesTelNew to the private
     * "UserTel" preferences, so creating an adapter changes that shared field for any other code
     * that reads it.
     */
    public CustomRoomAdapter(@NonNull Context context, int resource, @NonNull List<RoomData> list, Activity myAct, GridView grid_view) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.roomList = list;
        this.myAct = myAct;
        this.grid_view = grid_view;
        utils.sharedPreferencesTelNew = this.context.getSharedPreferences("UserTel", this.context.MODE_PRIVATE);
        // The DAOs are fetched here once. Later writes through them are scheduled on the live-data
        // pool thread, not on the main thread.
        db = AppDatabase.getInstance(this.context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        // RESOURCE tells Glide to cache the decoded and transformed image on disk, so the 300 by
        // 300 center-cropped thumbnail can be reused without decoding the source again.
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        ;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates a new cell on every call. The views and the click listener below therefore
        // belong only to this position's roomData.
        View view = LayoutInflater.from(context).inflate(resource, parent, false);
        RoomData roomData = roomList.get(position);
        TextView roomNameTextView = view.findViewById(R.id.roomNameTV);
        TextView numberUserTV = view.findViewById(R.id.numberUser);

        // The online count is a String. The value "-" marks a count that is not yet known, and the
        // click handler checks for it before parsing.
        numberUserTV.setText(roomData.getNumberOnline());
        ImageView roomImageImageView = view.findViewById(R.id.roomImageIV);
        // Overwrites the shared field, so after binding, the field points at this cell until
        // getView runs for another position.
        specificRoomLayout = view.findViewById(R.id.specificRoomLayout);

        // Loads the room image into the cell at a fixed 300 by 300 size with center crop, using
        // the shared request options.
        Glide.with(context).load(roomData.getImage()).centerCrop().override(300, 300).apply(requestOptions).into(roomImageImageView);
        roomNameTextView.setText(roomData.getName());
        // Only names longer than ten characters scroll. For example, an 11-character name gets the
        // animation and a 10-character name stays still.
        if (roomData.getName().length() > 10) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_title_room);
            // INFINITE repeat keeps the title animating for as long as this cell is shown.
            animation.setRepeatCount(Animation.INFINITE);
            roomNameTextView.startAnimation(animation);
        }

        // Tap handler. It shows a loading dialog, runs the local checks, then disables the row and
        // hands off to getThemeByUserRoom, which owns the dialog from then on.
        specificRoomLayout.setOnClickListener(v -> {
            // The dialog is built on myAct and made non-cancelable, both in the builder and on the
            // dialog, so the back key cannot close it while a request is running.
            View view1 = LayoutInflater.from(myAct).inflate(R.layout.display_load, null);
            AlertDialog.Builder builder1 = new AlertDialog.Builder(myAct);
            builder1.setView(view1);
            builder1.setCancelable(false);
            view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            alertDialog = builder1.create();
            alertDialog.setCancelable(false);
            // The transparent window background leaves only the inflated display_load layout
            // visible. getWindow is non-null here because create() has already run.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();

            // This check runs before the parseInt below, so the placeholder is never parsed. The
            // dialog is closed and nothing is sent to the server.
            if (roomData.getNumberOnline().equals("-")) {
                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
                alertDialog.dismiss();
                return;
            }

            // Users whose code is in utils.principalCode skip the local full-room check. The
            // server response decides the rest for them.
            if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                // Disabling the tapped view and the shared layout makes a second tap do nothing
                // while the request runs. The failure paths in getThemeByUserRoom re-enable them,
                // or the password dialog's dismiss listener does.
                v.setEnabled(false);
                specificRoomLayout.setEnabled(false);
                getThemeByUserRoom(roomData.getId(), roomData.getName(), roomData.getOwnerId(), roomData.getImage(), roomData.getBackground(), v, alertDialog, numberUserTV);
            } else {
                // A room counts as full when online is greater than or equal to max. With maxUser
                // 20, an online count of "20" is rejected here and "19" goes on to the server,
                // which checks again with its own counts.
                if (Integer.parseInt(roomData.getNumberOnline()) >= roomData.getMaxUser()) {
                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                    alertDialog.dismiss();
                } else {
                    v.setEnabled(false);
                    specificRoomLayout.setEnabled(false);
                    getThemeByUserRoom(roomData.getId(), roomData.getName(), roomData.getOwnerId(), roomData.getImage(), roomData.getBackground(), v, alertDialog, numberUserTV);
                }
            }
        });
        return view;
    }

    /**
     * Posts the room id and the current user's code, then branches on the JSON reply: blocked,
     * password required, joinable, or full. On a join it stores token_uid, joins the CometChat
     * group, syncs admin data from listAdmin, stores statusMessage and starts
     * RoomChattingActivity. On failure it re-enables the row. The loading dialog passed in is
     * dismissed on each handled outcome.
     */
    public void getThemeByUserRoom(String roomUID, String name, String idUser, String image, String background, View view, AlertDialog alertDialog, TextView numberUser) {

        // The endpoint is the base chatroom URL plus a fixed path segment.
        String apiKey = utils.baseURLChatroom + "HBR2D1K99E51ZK26V5WOMXZY";
        JSONObject jsonBody = new JSONObject();

        // If a put fails, the exception is only printed and the request is still sent with the
        // keys added so far.
        try {
            jsonBody.put("RTDEVGTBGYU", roomUID);
            // The user code comes from getCurrentUserNotif with the "adapter" argument. The admin
            // comparisons below use getCurrentUser instead.
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiKey, jsonBody,
                response -> {

                    try {
                        // The ban flag is read first. When it is "true", no other field is read;
                        // the row is re-enabled, the dialog is closed and a toast is shown.
                        if (response.getString("block").equals("true")) {
                            specificRoomLayout.setEnabled(true);
                            view.setEnabled(true);
                            alertDialog.dismiss();
                            Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();
                        } else {
                            // Server-side capacity check: with maxAffiliations 50, an
                            // affiliation_count of 49 continues to join and a count of 50 goes to
                            // the full-room branch further down.
                            if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                                // For a password room, the loading dialog closes and the shared
                                // layout is re-enabled. The tapped view stays disabled until the
                                // password dialog's dismiss listener enables it. If the activity
                                // is finishing, no dialog opens and the view is left disabled.
                                if (response.getString("isPassword").equals("true")) {
                                    alertDialog.dismiss();
                                    specificRoomLayout.setEnabled(true);
                                    if (!myAct.isFinishing()) {
                                        openPopupPassword(roomUID, name, idUser, image, background, view, numberUser);
                                    }
                                } else {
                                    // The token is stored before the join starts, so it is already
                                    // set by the time RoomChattingActivity is launched from either
                                    // callback.
                                    utils.setTokenMicro(response.getString("token_uid"));
                                    // Joins as group type "public" with an empty password; any
                                    // room password has already been handled by the server call.
                                    // Both callbacks below close over the response, so its fields
                                    // are read only after the join finishes.
                                    CometChat.joinGroup(roomUID, "public", "", new CometChat.CallbackListener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {
                                            try {
                                                try {
                                                    // If listAdmin is missing or is not an array, the
                                                    // inner catch skips the whole admin sync and the
                                                    // launch still goes ahead.
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    // Kept as the Strings "true" and "false" because
                                                    // RoomData.getIsAdmin and allRoomsDao.setRoomAdmin
                                                    // both work with String values.
                                                    String isAdmin = "false";
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String AdminId = jsonArray.getString(i).toString();
                                                        // Any match between the current user's code and a
                                                        // listed id makes isAdmin "true". Later ids never
                                                        // reset it to "false".
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                            isAdmin = "true";
                                                        }
                                                        // The cache lookup uses only the admin id. An id
                                                        // that already has a cached AdminRoom is skipped,
                                                        // whichever room that cached entry belongs to.
                                                        AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                        if (adminRoom == null) {
                                                            // Each Rx task gets a fresh id and is registered
                                                            // with LiveVar together with its disposable. It
                                                            // disposes itself through that id on completion or
                                                            // error, so finished inserts are removed from
                                                            // LiveVar.
                                                            long taskId3 = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomUID, AdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId3);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                        }
                                                    }
                                                    // Syncs the admin flag on every cached room with
                                                    // this id. For example, an entry holding "false" for
                                                    // a user now in listAdmin gets "true" written to the
                                                    // AllRooms table and to the object itself.
                                                    for (RoomData roomData : utils.setAllRoom) {
                                                        if (!roomData.getId().equals(roomUID)) {
                                                            continue;
                                                        }
                                                        // Entries that already hold the current value are
                                                        // skipped, so no database write is made when nothing
                                                        // changed.
                                                        if (roomData.getIsAdmin().equals(isAdmin)) {
                                                            continue;
                                                        }
                                                        // Each flag write is tracked through LiveVar the
                                                        // same way as the admin inserts above.
                                                        long taskId1 = DisposableTaskInfo.getNewId();

                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomUID, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(taskId1);
                                                                        },
                                                                        throwable -> LiveVar.diposeTask(taskId1)), taskId1);
                                                        // The in-memory flag is set right after the write is
                                                        // scheduled, without waiting for the database to
                                                        // finish.
                                                        roomData.setIsAdmin(isAdmin);

                                                    }

                                                } catch (JSONException ignored) {
                                                }

                                                // Closes the loading dialog before starting the next
                                                // screen. The tapped row is not re-enabled here
                                                // because this activity's task is cleared by the
                                                // launch.
                                                alertDialog.dismiss();
                                                // The background value goes into the
                                                // "roomBackground" extra, the room id into
                                                // "roomName" and the display name into
                                                // "roomNameName".
                                                String roomName = background;
                                                // If statusMessage is missing, getString throws
                                                // here. The outer catch then only dismisses the
                                                // dialog and no activity is started.
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomName);
                                                intent.putExtra("roomName", roomUID);
                                                intent.putExtra("roomNameName", name);
                                                intent.putExtra("roomUserId", idUser);
                                                intent.putExtra("roomImage", image);
                                                // NEW_TASK with CLEAR_TASK starts the chat screen in
                                                // a freshly cleared task, so the activity showing
                                                // this grid is removed and back does not return to
                                                // it.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                // Any other exception on the join path only closes
                                                // the dialog.
                                                alertDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(CometChatException e) {
                                            // Already being a member counts as a successful join
                                            if (e.getMessage().contains("has already joined the group")) {
                                                // Runs the same admin sync and launch as onSuccess,
                                                // with the same inner catch, so a bad listAdmin
                                                // still lets the user in.
                                                try {
                                                    try {
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        String isAdmin = "false";
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String AdminId = jsonArray.getString(i).toString();
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                                isAdmin = "true";
                                                            }
                                                            // The cache check runs inside the loop, so each
                                                            // listed id is looked up and inserted on its own.
                                                            AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                            if (adminRoom == null) {
                                                                long taskId3 = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomUID, AdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(taskId3);
                                                                                },
                                                                                throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                            }
                                                        }
                                                        // Applies the flag only to cached rooms whose id
                                                        // equals roomUID; other rooms keep their values.
                                                        for (RoomData roomData : utils.setAllRoom) {
                                                            if (!roomData.getId().equals(roomUID)) {
                                                                continue;
                                                            }
                                                            if (roomData.getIsAdmin().equals(isAdmin)) {
                                                                continue;
                                                            }
                                                            long taskId1 = DisposableTaskInfo.getNewId();

                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomUID, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId1);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId1)), taskId1);

                                                            // Updates the in-memory flag so later reads of
                                                            // utils.setAllRoom see the new value before the
                                                            // database write has finished.
                                                            roomData.setIsAdmin(isAdmin);

                                                        }
                                                    } catch (JSONException ignored) {
                                                    }
                                                    // The dialog is dismissed before statusMessage is
                                                    // read, so a missing field still leaves the dialog
                                                    // closed.
                                                    alertDialog.dismiss();
                                                    String roomName = background;
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    Intent intent = new Intent(context, RoomChattingActivity.class);
                                                    intent.putExtra("roomBackground", roomName);
                                                    intent.putExtra("roomName", roomUID);
                                                    intent.putExtra("roomNameName", name);
                                                    intent.putExtra("roomUserId", idUser);
                                                    intent.putExtra("roomImage", image);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    // Starts the chat screen from the adapter's context
                                                    // with the same extras as the first join path.
                                                    context.startActivity(intent);
                                                } catch (Exception e2) {
                                                    // Failures here leave the dialog closed but do not
                                                    // start the next screen.
                                                    alertDialog.dismiss();
                                                }
                                            } else {
                                                // Any other join error restores both the shared
                                                // layout and the tapped view and closes the dialog,
                                                // without showing a message.
                                                specificRoomLayout.setEnabled(true);
                                                view.setEnabled(true);
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // In the full-room branch, users in utils.principalCode follow the
                                // same password check and join steps as in the room-not-full
                                // branch. All other users are turned away at the else below.
                                if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                    // A password room still shows the password dialog for exempt
                                    // users, and confirmAndJoin then applies its own capacity rule
                                    // with the same exemption.
                                    if (response.getString("isPassword").equals("true")) {
                                        alertDialog.dismiss();
                                        specificRoomLayout.setEnabled(true);
                                        if (!myAct.isFinishing()) {
                                            openPopupPassword(roomUID, name, idUser, image, background, view, numberUser);
                                        }
                                    } else {
                                        // Stores the token before the exempt join, as the
                                        // room-not-full branch does.
                                        utils.setTokenMicro(response.getString("token_uid"));
                                        // Same public, empty-password join. Its callbacks repeat
                                        // the sync-then-launch sequence of the room-not-full
                                        // branch.
                                        CometChat.joinGroup(roomUID, "public", "", new CometChat.CallbackListener<Group>() {
                                            @Override
                                            public void onSuccess(Group group) {
                                                try {
                                                    try {
                                                        // Reads the admin ids again from the shared
                                                        // response. A failure here skips only the sync, not
                                                        // the launch.
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        String isAdmin = "false";
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String AdminId = jsonArray.getString(i).toString();
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                                isAdmin = "true";
                                                            }
                                                            // Inserts happen only for ids that have no cached
                                                            // AdminRoom, so a repeated join does not queue
                                                            // duplicate inserts for ids already cached.
                                                            AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                            if (adminRoom == null) {
                                                                long taskId3 = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomUID, AdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(taskId3);
                                                                                },
                                                                                throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                            }
                                                        }
                                                        // Loops over every cached room and changes only the
                                                        // matching entries whose flag differs.
                                                        for (RoomData roomData : utils.setAllRoom) {
                                                            if (!roomData.getId().equals(roomUID)) {
                                                                continue;
                                                            }
                                                            if (roomData.getIsAdmin().equals(isAdmin)) {
                                                                continue;
                                                            }
                                                            long taskId1 = DisposableTaskInfo.getNewId();

                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomUID, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId1);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId1)), taskId1);

                                                            roomData.setIsAdmin(isAdmin);

                                                        }

                                                    } catch (JSONException ignored) {
                                                    }

                                                    // Closes the loading dialog, then records
                                                    // statusMessage and launches, in the same order as
                                                    // the other join paths.
                                                    alertDialog.dismiss();
                                                    String roomName = background;
                                                    utils.setRoomMessage(response.getString("statusMessage"));
                                                    Intent intent = new Intent(context, RoomChattingActivity.class);
                                                    intent.putExtra("roomBackground", roomName);
                                                    intent.putExtra("roomName", roomUID);
                                                    intent.putExtra("roomNameName", name);
                                                    intent.putExtra("roomUserId", idUser);
                                                    intent.putExtra("roomImage", image);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    alertDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onError(CometChatException e) {
                                                // The check is a substring match on the SDK's error
                                                // message, so only errors whose text contains that
                                                // phrase take this path.
                                                if (e.getMessage().contains("has already joined the group")) {
                                                    try {
                                                        try {
                                                            // Same sync as onSuccess, because the user is
                                                            // treated as inside the group either way.
                                                            JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                            String isAdmin = "false";
                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                String AdminId = jsonArray.getString(i).toString();
                                                                if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                                    isAdmin = "true";
                                                                }
                                                                AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                                if (adminRoom == null) {
                                                                    long taskId3 = DisposableTaskInfo.getNewId();
                                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomUID, AdminId))
                                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                            .observeOn(AndroidSchedulers.mainThread())
                                                                            .subscribe(() -> {
                                                                                        LiveVar.diposeTask(taskId3);
                                                                                    },
                                                                                    throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                                }
                                                            }
                                                            // Flag sync for the exempt full-room case. It writes
                                                            // only when the stored value differs.
                                                            for (RoomData roomData : utils.setAllRoom) {
                                                                if (!roomData.getId().equals(roomUID)) {
                                                                    continue;
                                                                }
                                                                if (roomData.getIsAdmin().equals(isAdmin)) {
                                                                    continue;
                                                                }
                                                                long taskId1 = DisposableTaskInfo.getNewId();

                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomUID, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(taskId1);
                                                                                },
                                                                                throwable -> LiveVar.diposeTask(taskId1)), taskId1);

                                                                roomData.setIsAdmin(isAdmin);

                                                            }
                                                        } catch (JSONException ignored) {
                                                        }
                                                        // Dismisses the dialog before reading statusMessage,
                                                        // so it is closed even when that read fails.
                                                        alertDialog.dismiss();
                                                        String roomName = background;
                                                        utils.setRoomMessage(response.getString("statusMessage"));
                                                        Intent intent = new Intent(context, RoomChattingActivity.class);
                                                        intent.putExtra("roomBackground", roomName);
                                                        intent.putExtra("roomName", roomUID);
                                                        intent.putExtra("roomNameName", name);
                                                        intent.putExtra("roomUserId", idUser);
                                                        intent.putExtra("roomImage", image);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        context.startActivity(intent);
                                                    } catch (Exception e2) {
                                                        alertDialog.dismiss();
                                                    }
                                                } else {
                                                    // Unrecognised join errors in the exempt path also
                                                    // re-enable the row and close the dialog.
                                                    specificRoomLayout.setEnabled(true);
                                                    view.setEnabled(true);
                                                    alertDialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // Non-exempt users with a full room are refused here. The row
                                    // is re-enabled and the dialog closed.
                                    specificRoomLayout.setEnabled(true);
                                    view.setEnabled(true);
                                    alertDialog.dismiss();
                                    // Replaces the cell's count with the server's
                                    // affiliation_count. For example, a cell showing "48" is set
                                    // to "50" when the server reports 50.
                                    numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A missing or mistyped field anywhere in the reply lands here. The row is
                        // re-enabled and the dialog closed, with no message.
                        specificRoomLayout.setEnabled(true);
                        view.setEnabled(true);
                        alertDialog.dismiss();
                    }

                }, error -> {
            // On a network or HTTP error the row is re-enabled first. The dismiss call is wrapped
            // so any exception it throws is ignored.
            specificRoomLayout.setEnabled(true);
            view.setEnabled(true);
            try {
                alertDialog.dismiss();
            } catch (Exception ignored) {
            }
        }) {
            // Sends the body as JSON in UTF-8.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Headers are computed from the serialized body when the request is sent, so they
            // match the jsonBody built above.
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // Queued on the application-wide Volley queue, which delivers the listeners above on the
        // main thread.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shows a cancelable dialog with a password field and a show/hide toggle; its send button
     * passes the typed text to confirmAndJoin. roomNameText receives the background value from
     * getThemeByUserRoom and is forwarded as the "roomBackground" extra. Closing the dialog in any
     * way re-enables the tapped view.
     */
    public void openPopupPassword(String roomNameParam, String name, String userId, String imageUrl, String roomNameText, View view, TextView numberUser) {
        View view1 = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);

        AlertDialog.Builder builder1 = new AlertDialog.Builder(myAct);
        builder1.setView(view1);
        // Cancelable, unlike the loading dialog, so the user can back out. The dismiss listener
        // below then re-enables the row.
        builder1.setCancelable(true);
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageButton sendPassword = view1.findViewById(R.id.confirmSend);
        EditText password = view1.findViewById(R.id.passwordToSend);
        TextView showHidePW = view1.findViewById(R.id.showHidePW);
        // Toggles the field between masked and plain text and swaps the toggle's background to
        // match.
        showHidePW.setOnClickListener(v-> {
            // Compares against the shared PasswordTransformationMethod instance. If the field
            // starts masked, the first tap reveals it; any other starting method makes the first
            // tap mask it.
            if (password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                showHidePW.setBackgroundResource(R.drawable.ofmp);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW.setBackgroundResource(R.drawable.showmp);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the display mode changes.
            password.setSelection(password.getText().length());
        });

        // Overwrites the field each time a popup opens. The listeners below capture this dialog
        // through the field.
        alertDialogPassword = builder1.create();
        alertDialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window background leaves only the popup_send_password layout visible.
        alertDialogPassword.show();

        // Reads the text at tap time, so an empty field is sent as an empty string.
        sendPassword.setOnClickListener(v -> {
            confirmAndJoin(password.getText().toString(), roomNameParam, alertDialogPassword, name, userId, imageUrl, roomNameText, view, numberUser);
        });

        // Runs on every dismissal: back key, a wrong password, a refused join or a successful
        // launch. It enables only the tapped view; the shared layout was already re-enabled before
        // the popup opened.
        alertDialogPassword.setOnDismissListener(dialog -> {
            view.setEnabled(true);
        });

    }


    /**
     * Posts the password with the room id and user code. A reply without a "password" key means
     * the password was accepted, and the same capacity rule, exemption and join-then-launch steps
     * as getThemeByUserRoom follow; no ban flag is read here. alertDialog is the password dialog,
     * so each dismiss also fires its re-enable listener.
     */
    public void confirmAndJoin(String passwordString, String roomNameParam, AlertDialog alertDialog, String name, String userId, String imageUrl, String roomNameText, View view, TextView numberUser) {
        // Uses a different fixed path segment on the same base chatroom URL.
        String apiKey = utils.baseURLChatroom + "YF4O0W643G50CJ5SBRYVLSTQ";
        JSONObject jsonBody = new JSONObject();

        // A failed put is only printed. The request is sent anyway.
        try {
            jsonBody.put("SEHDJKHEDNBC", passwordString);
            jsonBody.put("RTDEVGTBGYU", roomNameParam);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiKey, jsonBody,
                response -> {
                    try {
                        // Only the presence of the "password" key is checked; its value is never
                        // read.
                        if (!response.has("password")) {
                            // Same server-side comparison: with maxAffiliations 50, a count of 49
                            // joins and 50 goes to the full-room branch.
                            if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                                // The token is stored before joining. The exempt full-room path
                                // below does the same.
                                utils.setTokenMicro(response.getString("token_uid"));
                                // Joins as a public group with an empty password, because the room
                                // password was already checked by the server.
                                CometChat.joinGroup(roomNameParam, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                // Starts as "false" and becomes "true" only if the
                                                // current user's code appears in listAdmin.
                                                String isAdmin = "false";

                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String AdminId = jsonArray.getString(i).toString();
                                                    // The cache lookup comes before the user comparison
                                                    // here. The order does not change either result.
                                                    AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Queues an AdminRoom insert for this room id only
                                                    // when no cached entry exists for the admin id.
                                                    if (adminRoom == null) {
                                                        long taskId3 = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomNameParam, AdminId))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(taskId3);
                                                                        },
                                                                        throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                    }

                                                }
                                                // Syncs the flag on matching cached rooms, writing
                                                // to the database only when the value changes.
                                                for (RoomData roomData : utils.setAllRoom) {
                                                    if (!roomData.getId().equals(roomNameParam)) {
                                                        continue;
                                                    }
                                                    if (roomData.getIsAdmin().equals(isAdmin)) {
                                                        continue;
                                                    }
                                                    long taskId1 = DisposableTaskInfo.getNewId();

                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomNameParam, isAdmin)
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> {
                                                                        LiveVar.diposeTask(taskId1);
                                                                    },
                                                                    throwable -> LiveVar.diposeTask(taskId1)), taskId1);
                                                    // The in-memory update does not wait for the
                                                    // scheduled write to finish.
                                                    roomData.setIsAdmin(isAdmin);

                                                }
                                            } catch (JSONException ignored) {
                                            }
                                            // Dismissing the password dialog here also re-enables
                                            // the tapped view through its dismiss listener, before
                                            // the launch.
                                            alertDialog.dismiss();
                                            // Carries the background value that came in as
                                            // roomNameText into the "roomBackground" extra.
                                            String roomName = roomNameText;
                                            utils.setRoomMessage(response.getString("statusMessage"));

                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomName);
                                            intent.putExtra("roomName", roomNameParam);
                                            intent.putExtra("roomNameName", name);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", imageUrl);
                                            // Clears the current task as in getThemeByUserRoom, so
                                            // the grid's activity does not stay behind the chat
                                            // screen.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            // On any other failure the password dialog closes,
                                            // which re-enables the row, but no screen is started.
                                            alertDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // The check relies on the error text. A different message
                                        // goes to the else branch and the user stays on the grid.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    String isAdmin = "false";

                                                    // Same admin parsing as onSuccess. A JSONException
                                                    // skips it and the launch still proceeds.
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String AdminId = jsonArray.getString(i).toString();
                                                        AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (adminRoom == null) {
                                                            long taskId3 = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomNameParam, AdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId3);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                        }

                                                    }
                                                    // Flag sync for the already-joined case. It has the
                                                    // same skip rules as the success path.
                                                    for (RoomData roomData : utils.setAllRoom) {
                                                        if (!roomData.getId().equals(roomNameParam)) {
                                                            continue;
                                                        }
                                                        if (roomData.getIsAdmin().equals(isAdmin)) {
                                                            continue;
                                                        }
                                                        long taskId1 = DisposableTaskInfo.getNewId();

                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomNameParam, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(taskId1);
                                                                        },
                                                                        throwable -> LiveVar.diposeTask(taskId1)), taskId1);
                                                        roomData.setIsAdmin(isAdmin);

                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                // Closes the password dialog before statusMessage is
                                                // read.
                                                alertDialog.dismiss();
                                                String roomName = roomNameText;
                                                utils.setRoomMessage(response.getString("statusMessage"));

                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomName);
                                                intent.putExtra("roomName", roomNameParam);
                                                intent.putExtra("roomNameName", name);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", imageUrl);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            } catch (Exception e2) {
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Re-enables both the shared layout and the tapped
                                            // view; dismissing the password dialog would have
                                            // re-enabled the view anyway.
                                            specificRoomLayout.setEnabled(true);
                                            view.setEnabled(true);
                                            alertDialog.dismiss();
                                        }

                                    }
                                });
                            } else {
                                // This full-room branch also exempts users listed in
                                // utils.principalCode. Like the room-not-full branch above, it
                                // stores the token before joining.
                                if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                                    // Stores the token for the exempt join, so it is set before
                                    // either callback can launch the chat screen.
                                    utils.setTokenMicro(response.getString("token_uid"));
                                    CometChat.joinGroup(roomNameParam, "public", "", new CometChat.CallbackListener<Group>() {
                                        @Override
                                        public void onSuccess(Group group) {
                                            try {

                                                try {
                                                    String isAdmin = "false";

                                                    // Reads listAdmin from the confirm reply, not from
                                                    // the first request's reply.
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String AdminId = jsonArray.getString(i).toString();
                                                        AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (adminRoom == null) {
                                                            long taskId3 = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomNameParam, AdminId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId3);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                        }

                                                    }
                                                    // Same per-room flag sync, limited to entries whose
                                                    // id is roomNameParam.
                                                    for (RoomData roomData : utils.setAllRoom) {
                                                        if (!roomData.getId().equals(roomNameParam)) {
                                                            continue;
                                                        }
                                                        if (roomData.getIsAdmin().equals(isAdmin)) {
                                                            continue;
                                                        }
                                                        long taskId1 = DisposableTaskInfo.getNewId();

                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomNameParam, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                            LiveVar.diposeTask(taskId1);
                                                                        },
                                                                        throwable -> LiveVar.diposeTask(taskId1)), taskId1);
                                                        roomData.setIsAdmin(isAdmin);

                                                    }
                                                } catch (JSONException ignored) {
                                                }
                                                // Closes the password dialog, then stores
                                                // statusMessage and starts the chat screen.
                                                alertDialog.dismiss();
                                                String roomName = roomNameText;
                                                utils.setRoomMessage(response.getString("statusMessage"));

                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomName);
                                                intent.putExtra("roomName", roomNameParam);
                                                intent.putExtra("roomNameName", name);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", imageUrl);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                alertDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onError(CometChatException e) {
                                            // Treats the already-joined error the same as success
                                            // for exempt users in a full room.
                                            if (e.getMessage().contains("has already joined the group")) {
                                                try {
                                                    try {
                                                        String isAdmin = "false";

                                                        // The admin sync repeats here. A parse failure is
                                                        // swallowed by the inner catch.
                                                        JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            String AdminId = jsonArray.getString(i).toString();
                                                            AdminRoom adminRoom = LiveVar.getAdminRoomByUserId(AdminId);
                                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(AdminId)) {
                                                                isAdmin = "true";
                                                            }
                                                            if (adminRoom == null) {
                                                                long taskId3 = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(roomNameParam, AdminId))
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                                    LiveVar.diposeTask(taskId3);
                                                                                },
                                                                                throwable -> LiveVar.diposeTask(taskId3)), taskId3);
                                                            }

                                                        }
                                                        // Writes the new flag only for cached rooms where it
                                                        // differs.
                                                        for (RoomData roomData : utils.setAllRoom) {
                                                            if (!roomData.getId().equals(roomNameParam)) {
                                                                continue;
                                                            }
                                                            if (roomData.getIsAdmin().equals(isAdmin)) {
                                                                continue;
                                                            }
                                                            long taskId1 = DisposableTaskInfo.getNewId();

                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(roomNameParam, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                                LiveVar.diposeTask(taskId1);
                                                                            },
                                                                            throwable -> LiveVar.diposeTask(taskId1)), taskId1);
                                                            roomData.setIsAdmin(isAdmin);

                                                        }
                                                    } catch (JSONException ignored) {
                                                    }
                                                    // Closes the dialog before launching; a failure
                                                    // after this point is caught below and only closes
                                                    // it again.
                                                    alertDialog.dismiss();
                                                    String roomName = roomNameText;
                                                    utils.setRoomMessage(response.getString("statusMessage"));

                                                    Intent intent = new Intent(context, RoomChattingActivity.class);
                                                    intent.putExtra("roomBackground", roomName);
                                                    intent.putExtra("roomName", roomNameParam);
                                                    intent.putExtra("roomNameName", name);
                                                    intent.putExtra("roomUserId", userId);
                                                    intent.putExtra("roomImage", imageUrl);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    context.startActivity(intent);
                                                } catch (Exception e2) {
                                                    alertDialog.dismiss();
                                                }
                                            } else {
                                                // Any other join error restores the row and closes
                                                // the password dialog without a message.
                                                specificRoomLayout.setEnabled(true);
                                                view.setEnabled(true);
                                                alertDialog.dismiss();
                                            }
                                        }
                                    });
                                } else {
                                    // Non-exempt users are refused when the room is full, even
                                    // after entering a correct password.
                                    specificRoomLayout.setEnabled(true);
                                    view.setEnabled(true);
                                    alertDialog.dismiss();
                                    // Refreshes the cell's count from the server's
                                    // affiliation_count before the toast.
                                    numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                    Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();

                                }
                            }
                        } else {
                            // A wrong password closes the popup, which re-enables the row, and
                            // shows the passwordIncorrect string. To retry, the user taps the room
                            // again, which starts over at getThemeByUserRoom.
                            alertDialog.dismiss();
                            Toast.makeText(context, R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {
                    }
                }, error -> {
                }) {
            // Sends the body as JSON in UTF-8, as the first request does.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            // Headers are derived from this request's serialized body, which includes the password
            // field.
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };
        // Added to the shared Volley queue; its listeners run on the main thread.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Counts roomList directly, so the grid size follows that list after a data-set change
     * notification.
     */
    @Override
    public int getCount() {
        return roomList.size();
    }

    @Nullable
    @Override
    public RoomData getItem(int position) {
        // Returns the RoomData at the given position from roomList; an out-of-range position
        // throws from List.get.
        return roomList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever it moves in the list.
        return position;
    }
}
