/*
 * Builds the tiles of a grid of chat rooms and runs the entry flow when a tile is tapped. getView
 * binds one room per row and sets a click handler. The handler shows a loading dialog and checks
 * the locally known online count, then calls getThemeByUserRoom, which asks the chatroom server
 * whether the user is blocked, whether the room is full and whether it needs a password. Password
 * rooms go through openPopupPassword and then confirmAndJoin, which repeats the capacity and join
 * steps using the server's answer. Each success path joins the CometChat group, copies the room's
 * admin list into the local database and the shared utils.setAllRoom list, then starts
 * RoomChattingActivity in a new task.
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
import android.util.Log;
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
 * Count, item and id are read straight from roomList. The id is the position itself, so ids are
 * not stable when the list is reordered or changed.
 */
public class CustomRoomAdapterFav extends ArrayAdapter<RoomData> {
    /**
     * Both dialogs are overwritten on each tap or each password prompt. The callbacks below close
     * the instance passed to them as a parameter, not these fields.
     */
    AlertDialog alertDialogSpecificRoom, alertDialogPassword;
    List<RoomData> roomList;
    Context context;
    int resource;
    /**
     * Reassigned on every getView call, so it points at the layout of the most recently inflated
     * row. The callbacks enable and disable it together with the tapped view they receive.
     */
    RelativeLayout specificRoomLayout;
    Activity myAct;
    GridView grid_view;
    /**
     * The database handle and its two DAOs are used only to store the admin sync that follows a
     * successful join.
     */
    AppDatabase db;
    AdminRoomDao adminRoomDao;
    /**
     * Shared by every Glide load in getView, so all tiles use the same disk cache setting.
     */
    RequestOptions requestOptions;
    AllRoomsDao allRoomsDao;
    public CustomRoomAdapterFav(Context context, int resource, List<RoomData> objects, Activity myAct, GridView grid_view) {
        super(context, resource, objects);
        this.roomList = objects;
        this.context = context;
        this.resource = resource;
        this.myAct = myAct;
        this.grid_view = grid_view;
        // Stores the preferences handle in a static field of utils, not on the adapter, so
        // constructing an adapter also has this global side effect.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        requestOptions = new RequestOptions();
        // Glide's RequestOptions is mutable, so this call configures the shared instance in place
        // and its return value is not needed. RESOURCE caches the decoded and transformed image,
        // so the 300x300 crops are reused.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, matching roomList order.
        return position;
    }

    @Nullable
    @Override
    public RoomData getItem(int position) {
        return roomList.get(position);
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Each call inflates a new row and never reads convertView, so no state carries over from
        // a recycled row.
        LayoutInflater mInflater=LayoutInflater.from(context);
        View v=mInflater.inflate(resource,parent,false);
        RoomData roomData=roomList.get(position);

        TextView roomNameTV=v.findViewById(R.id.roomNameTV);
        TextView numberUser=v.findViewById(R.id.numberUser);
        // The online count is held as a string. The click handler treats "-" as a count that is
        // not known yet, and parses any other value as an integer.
        numberUser.setText(roomData.getNumberOnline());

        ImageView roomImageIV=v.findViewById(R.id.roomImageIV);
        specificRoomLayout=v.findViewById(R.id.specificRoomLayout);
        // The image is center-cropped and downsized to 300x300 before it is cached, which keeps
        // grid memory small whatever size the server sends.
        Glide.with(context).load(roomData.getImage()).centerCrop().override(300, 300).apply(requestOptions).into(roomImageIV);
        roomNameTV.setText(roomData.getName());
        // Only names longer than 10 characters get the repeating title animation. An 11-character
        // name animates, while a 10-character name stays static.
        if(roomData.getName().length()>10){
            Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_title_room);
            startAnimation.setRepeatCount(Animation.INFINITE);
            roomNameTV.startAnimation(startAnimation);
        }
        // Each tap builds its own loading dialog. The lambda captures this row's roomData and
        // numberUser, so the server's count can later be written back to the right tile.
        specificRoomLayout.setOnClickListener(view -> {
            // Inflated without a parent, so the layout params are set by hand two lines below.
            View v2 = LayoutInflater.from(myAct).inflate(R.layout.display_load, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
            builder.setView(v2);
            // Cancelable is turned off on both the builder and the dialog, so only the code paths
            // below can close the loading dialog.
            builder.setCancelable(false);
            v2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            alertDialogSpecificRoom = builder.create();
            alertDialogSpecificRoom.setCancelable(false);
            // A transparent window background lets only the loading layout show, with no dialog
            // frame.
            alertDialogSpecificRoom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialogSpecificRoom.show();
            // "-" means the count has not arrived yet. The dialog closes right away with a toast
            // and no request is sent, because Integer.parseInt below would fail on it.
            if(roomData.getNumberOnline().equals("-")){
                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
                alertDialogSpecificRoom.dismiss();
            }
            else {
                // Principal users may enter regardless of the room's occupancy
                if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                    // Disabling both the tapped view and the current row layout stops a second tap
                    // from starting another request while this one is pending. The server
                    // callbacks re-enable them.
                    view.setEnabled(false);
                    specificRoomLayout.setEnabled(false);
                    getThemeByUserRoom(roomData.getId(), roomData.getName(), roomData.getOwnerId(), roomData.getImage(), roomData.getBackground(), view, alertDialogSpecificRoom, numberUser);
                } else {
                    // A purely local check, for example "12" online with maxUser 12 counts as full
                    // and stops here without a request. The server repeats the check with its own
                    // count in getThemeByUserRoom.
                    if (Integer.parseInt(roomData.getNumberOnline()) >= roomData.getMaxUser()) {
                        Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        alertDialogSpecificRoom.dismiss();
                    } else {
                        view.setEnabled(false);
                        specificRoomLayout.setEnabled(false);
                        getThemeByUserRoom(roomData.getId(), roomData.getName(), roomData.getOwnerId(), roomData.getImage(), roomData.getBackground(), view, alertDialogSpecificRoom, numberUser);
                    }
                }
            }
        });
        return v;
    }
    /**
     * Asks the server whether the user may enter room id, then either opens the password popup or
     * joins directly. The loading dialog is passed in as alertDialog, and every branch closes it.
     * view and numberUser belong to the tapped tile and are updated on failures.
     */
    public void getThemeByUserRoom(String id, String name, String roomUserId, String roomImage, String gifUrlNew, View view, AlertDialog alertDialog, TextView numberUser) {
        // The endpoint is a fixed path segment added to the chatroom base URL.
        String URL = utils.baseURLChatroom+"HBJ7T5F58E58SA08A9DESRFG";
        // The body holds the room id and the current user's getUserCodeParrainage value under
        // fixed keys. If put throws, the stack trace is printed and the request is still sent with
        // whatever was added.
        JSONObject tags = new JSONObject();
        try{
            tags.put("RTDEVGTBGYU", id);
            tags.put("FSZO7R41EYH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley runs this listener on the main thread, so the views and dialogs can be touched
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, tags, response -> {
            try {
                // Compared as a string. A blocked user gets a toast and a re-enabled tile, and no
                // further fields are read.
                if (response.getString("block").equals("true")) {
                    specificRoomLayout.setEnabled(true);
                    view.setEnabled(true);
                    alertDialog.dismiss();
                    Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();
                } else {
                    // The server's own count decides here. For example, 49 of 50 continues to the
                    // join or password step, while 50 of 50 falls to the full-room branch.
                    if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                        // Password rooms stop here: the loading dialog closes and confirmAndJoin
                        // takes over after the user types a password.
                        if (response.getString("isPassword").equals("true")) {
                            alertDialog.dismiss();
                            // Skipped while the hosting activity is finishing, because showing a
                            // dialog on a finishing activity fails. In that case the tile stays
                            // disabled.
                            if (!myAct.isFinishing()) {
                                openPopupPassword(id,name,roomUserId,roomImage,gifUrlNew,view,numberUser);
                            }
                        } else {
                            // The token from this response is stored before the join, so it is in
                            // place by the time RoomChattingActivity starts.
                            utils.setTokenMicro(response.getString("token_uid"));
                            // Joins as a public group with an empty password, because the server
                            // response above has already passed the block, capacity and password
                            // checks.
                            CometChat.joinGroup(id, "public", "", new CometChat.CallbackListener<Group>() {
                                // Runs after the join succeeds. The steps are: sync admins, close
                                // the dialog, store the status message, start the chat screen.
                                @Override
                                public void onSuccess(Group group) {
                                    // The outer catch covers the room entry itself. If any step
                                    // from the dismiss onward throws, the dialog closes and the
                                    // chat screen does not start.
                                    try {
                                        // The inner catch only covers the admin sync. A missing or
                                        // malformed listAdmin skips the sync but still enters the
                                        // room.
                                        try{
                                            String isAdmin = "false";
                                            // For example, with listAdmin ["A","B"] and current
                                            // user "B", isAdmin becomes "true" and both ids are
                                            // checked for insertion.
                                            JSONArray names = response.getJSONArray("listAdmin");
                                            for (int i = 0; i < names.length(); i++) {
                                                String userId = names.getString(i).toString();
                                                if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                    isAdmin = "true";
                                                }
                                                // The lookup is by user id only, so an id already
                                                // cached by LiveVar for any room is not inserted
                                                // again for this one.
                                                if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                    // Each database write gets a fresh id and is
                                                    // registered with LiveVar under it. The id is passed
                                                    // to diposeTask on both completion and error, so
                                                    // every task is released either way.
                                                    long nTask = DisposableTaskInfo.getNewId();
                                                    // The insert runs on the app's live-data pool
                                                    // thread, and completion is observed on the main
                                                    // thread.
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                }
                                            }
                                            // utils.setAllRoom is a shared list, so the admin flag
                                            // changed here is seen by any other screen that reads
                                            // it.
                                            for (RoomData roomData : utils.setAllRoom) {
                                                if (roomData.getId().equals(id)) {
                                                    // Writes only when the flag actually changes, which
                                                    // avoids a database update on every entry.
                                                    if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                        // The in-memory flag is updated at once, without
                                                        // waiting for the asynchronous database write above.
                                                        roomData.setIsAdmin(isAdmin);
                                                    }
                                                }
                                            }
                                        }
                                        catch (JSONException ignored){}
                                        // Dismissed only after the sync has been queued, so the
                                        // loading indicator stays up for the whole synchronous
                                        // part.
                                        alertDialog.dismiss();
                                        String theme = gifUrlNew;
                                        // A missing statusMessage throws here, which skips the
                                        // intent and goes to the catch that only closes the
                                        // dialog.
                                        utils.setRoomMessage(response.getString("statusMessage"));
                                        Intent intent = new Intent(context, RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", theme);
                                        // "roomName" carries the room id, while "roomNameName"
                                        // carries the display name.
                                        intent.putExtra("roomName", id);
                                        intent.putExtra("roomNameName", name);
                                        intent.putExtra("roomUserId", roomUserId);
                                        intent.putExtra("roomImage", roomImage);
                                        // NEW_TASK allows starting from a plain Context. Together
                                        // with CLEAR_TASK it finishes the current task's
                                        // activities, so the chat screen becomes the root.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // The tile is not re-enabled here. That happens when the
                                        // row is next inflated by getView.
                                        alertDialog.dismiss();
                                    }
                                }

                                // Handles join errors. The text check that follows treats an
                                // existing membership the same as onSuccess and repeats its steps.
                                @Override
                                public void onError(CometChatException e) {
                                    // Already being a member counts as a successful join
                                    if (e.getMessage().contains("has already joined the group")) {
                                        // Same two-level try as onSuccess: admin sync failures are
                                        // ignored, and entry failures only close the dialog.
                                        try {
                                            try{
                                                String isAdmin = "false";
                                                // The admin list comes from the server response
                                                // captured by the enclosing lambda, not from the
                                                // CometChat error.
                                                JSONArray names = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < names.length(); i++) {
                                                    String userId = names.getString(i).toString();
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Inserts only ids that LiveVar does not already
                                                    // report.
                                                    if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                    }
                                                }
                                                // Brings the shared room entry's admin flag in line
                                                // with the listAdmin result.
                                                for (RoomData roomData : utils.setAllRoom) {
                                                    if (roomData.getId().equals(id)) {
                                                        if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                            long nTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                            // Updates the list entry right away, like the
                                                            // onSuccess copy.
                                                            roomData.setIsAdmin(isAdmin);
                                                        }
                                                    }
                                                }
                                            }
                                            catch (JSONException ignored){}

                                            // From here the steps match onSuccess: close the
                                            // dialog, store the status message, open the chat
                                            // screen.
                                            alertDialog.dismiss();
                                            String theme = gifUrlNew;
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", theme);
                                            intent.putExtra("roomName", id);
                                            intent.putExtra("roomNameName", name);
                                            intent.putExtra("roomUserId", roomUserId);
                                            intent.putExtra("roomImage", roomImage);
                                            // The same flags as in onSuccess, so the chat screen
                                            // replaces the current task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception ex) {
                                            // Only the dialog closes. The tile stays disabled as
                                            // in onSuccess.
                                            alertDialog.dismiss();
                                        }

                                    } else {
                                        // Any other join error gives the tile back and closes the
                                        // dialog without a toast.
                                        specificRoomLayout.setEnabled(true);
                                        view.setEnabled(true);
                                        alertDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } else {
                        // A full room is still open to principal users, whose code is in
                        // utils.principalCode. They still pass through the password step when the
                        // room needs one.
                        if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            if (response.getString("isPassword").equals("true")) {
                                // For a principal in a full password room, the loading dialog
                                // closes and the password popup opens.
                                alertDialog.dismiss();
                                // The finishing check guards the dialog, as in the non-full
                                // branch.
                                if (!myAct.isFinishing()) {
                                    openPopupPassword(id,name,roomUserId,roomImage,gifUrlNew,view,numberUser);
                                }
                            } else {
                                // The token is stored before joining, the same as in the non-full
                                // branch.
                                utils.setTokenMicro(response.getString("token_uid"));
                                // The join and the handling of its result repeat the non-full
                                // branch step for step.
                                CometChat.joinGroup(id, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        // The outer try guards the room entry, and the inner one
                                        // guards the admin sync.
                                        try {
                                            try{
                                                String isAdmin = "false";
                                                // listAdmin is read from the server response of this
                                                // request.
                                                JSONArray names = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < names.length(); i++) {
                                                    String userId = names.getString(i).toString();
                                                    // Matches the current user's code against each admin
                                                    // id to set the flag.
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Inserts an AdminRoom row for each admin id that
                                                    // LiveVar does not yet know.
                                                    if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                    }
                                                }
                                                // Updates the shared room list and the database when
                                                // the admin flag differs.
                                                for (RoomData roomData : utils.setAllRoom) {
                                                    if (roomData.getId().equals(id)) {
                                                        if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                            long nTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                            // The in-memory flag is changed before the write
                                                            // completes.
                                                            roomData.setIsAdmin(isAdmin);
                                                        }
                                                    }
                                                }
                                            }
                                            catch (JSONException ignored){}

                                            // The dialog closes only after the sync has been
                                            // queued.
                                            alertDialog.dismiss();
                                            String theme = gifUrlNew;
                                            // This throws when statusMessage is absent, and the
                                            // catch then only closes the dialog.
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", theme);
                                            intent.putExtra("roomName", id);
                                            intent.putExtra("roomNameName", name);
                                            intent.putExtra("roomUserId", roomUserId);
                                            intent.putExtra("roomImage", roomImage);
                                            // Starts the chat screen as the root of a new task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            // The dialog closes and nothing else happens, so the
                                            // tile remains disabled.
                                            alertDialog.dismiss();
                                        }
                                    }

                                    // Error path of the principal join in a full room.
                                    @Override
                                    public void onError(CometChatException e) {
                                        // An existing membership counts as a successful join here
                                        // too.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try{
                                                    String isAdmin = "false";
                                                    // The admin list again comes from the outer
                                                    // response.
                                                    JSONArray names = response.getJSONArray("listAdmin");
                                                    for (int i = 0; i < names.length(); i++) {
                                                        String userId = names.getString(i).toString();
                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                            isAdmin = "true";
                                                        }
                                                        // Inserts only ids missing from LiveVar's cache.
                                                        if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                            long nTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                        }
                                                    }
                                                    // Syncs the shared list entry for this room id.
                                                    for (RoomData roomData : utils.setAllRoom) {
                                                        if (roomData.getId().equals(id)) {
                                                            if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                long nTask = DisposableTaskInfo.getNewId();
                                                                LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                                // Updated in memory right away.
                                                                roomData.setIsAdmin(isAdmin);
                                                            }
                                                        }
                                                    }
                                                }
                                                catch (JSONException ignored){}

                                                // Closes the loading dialog before opening the chat
                                                // screen.
                                                alertDialog.dismiss();
                                                String theme = gifUrlNew;
                                                // A missing statusMessage ends the flow in the catch
                                                // below.
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", theme);
                                                intent.putExtra("roomName", id);
                                                intent.putExtra("roomNameName", name);
                                                intent.putExtra("roomUserId", roomUserId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                // Starts the chat screen with the same extras and
                                                // flags as the other copies.
                                                context.startActivity(intent);
                                            } catch (Exception ex) {
                                                // The entry failed, so only the dialog is closed.
                                                alertDialog.dismiss();
                                            }
                                        } else {
                                            // Any other join error re-enables the tile and closes
                                            // the dialog.
                                            specificRoomLayout.setEnabled(true);
                                            view.setEnabled(true);
                                            alertDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        } else {
                            // Full room for a regular user: the tile comes back and the dialog
                            // closes.
                            specificRoomLayout.setEnabled(true);
                            view.setEnabled(true);
                            alertDialog.dismiss();
                            // The tile shows the server's count in place of the stale local one.
                            // For example, a tile showing "40" becomes "50" when the server
                            // reports 50.
                            numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                            Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Any missing or mistyped field in the response, such as block or maxAffiliations,
                // ends here and restores the tile.
                specificRoomLayout.setEnabled(true);
                view.setEnabled(true);
                alertDialog.dismiss();
            }
        }, error -> {
            // A network or HTTP error restores the tile and closes the dialog, with no message to
            // the user.
            specificRoomLayout.setEnabled(true);
            view.setEnabled(true);
            alertDialog.dismiss();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body, so they depend on the exact
                // contents of tags. The object is not changed after this point.
                return utilsFunction.requestHeader(context, tags.toString());
            }
            @Override
            public String getBodyContentType() {
                // Declares the body as JSON in UTF-8, the form in which the tags object is sent.
                return "application/json; charset=utf-8";
            }
        };
        // Volley sends the request asynchronously on the shared queue, and the response is handled
        // in the callbacks above.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
    /**
     * Shows the password prompt for a room that the server marked as password-protected. The
     * confirm button passes the text on to confirmAndJoin.
     */
    public void openPopupPassword(String id, String name, String roomUserId, String roomImage, String gifUrlNew, View mview, TextView numberUSer){
        View view = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(view);
        // The popup can be cancelled by back or by an outside tap. Cancelling runs the listener
        // below, which gives the tile back.
        builder.setCancelable(true);
        // Only cancellation calls this. The dismiss() calls in confirmAndJoin do not, so those
        // paths re-enable the tile themselves.
        builder.setOnCancelListener(d -> {
            specificRoomLayout.setEnabled(true);
            mview.setEnabled(true);
        });
        // The layout was inflated without a parent, so it is sized by hand.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageButton confirmSend=view.findViewById(R.id.confirmSend);
        EditText passwordToSend=view.findViewById(R.id.passwordToSend);
        TextView showHide=view.findViewById(R.id.showHidePW);
        showHide.setOnClickListener(view1 -> {
            // Checks identity against the framework's shared instance. When the text is masked it
            // becomes visible, and otherwise it is masked again.
            if(passwordToSend.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHide.setBackgroundResource(R.drawable.ofmp);
                passwordToSend.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                showHide.setBackgroundResource(R.drawable.showmp);
                passwordToSend.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation resets the cursor, so it is moved back to the end of the
            // text.
            passwordToSend.setSelection(passwordToSend.getText().length());
        });
        // Kept in the field and passed to confirmAndJoin, which closes it once the server answers.
        alertDialogPassword = builder.create();
        alertDialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogPassword.show();
        // The text is read at tap time, so each tap sends the current contents and each tap starts
        // a new request.
        confirmSend.setOnClickListener(view2 -> confirmAndJoin(passwordToSend.getText().toString(), id,alertDialogPassword,name,roomUserId,roomImage,gifUrlNew,mview,numberUSer));
    }
    /**
     * Sends the typed password with the room and user ids to the server and, if it is accepted,
     * repeats the capacity check and join from getThemeByUserRoom. dialog is the password popup,
     * and mview is the tapped tile.
     */
    public void confirmAndJoin(String password, String id, AlertDialog dialog, String name, String roomUserId, String roomImage, String gifUrlNew, View mview, TextView numberUSer) {
        // This endpoint is a different path segment on the same chatroom base URL.
        String URL = utils.baseURLChatroom+"YF0Z1E587D87ER5THUJZWAZD";
        JSONObject tags = new JSONObject();
        try{
            // The password sits beside the same two keys that getThemeByUserRoom sends.
            tags.put("SEHDJKHEDNBC", password);
            tags.put("RTDEVGTBGYU", id);
            tags.put("FSZO7R41EYH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A transport error here is only logged, and any exception in the listener is ignored, so
        // in those cases the password dialog stays open.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL,tags, response -> {
            try {
                // A "password" key in the response means the password was rejected
                if(!response.has("password")){
                    // The server's count is checked again, because it may have changed since the
                    // first request.
                    if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                        // The token is stored before joining, as in getThemeByUserRoom.
                        utils.setTokenMicro(response.getString("token_uid"));
                        // Joins with an empty CometChat password, because the server has already
                        // accepted the typed one.
                        CometChat.joinGroup(id, "public", "", new CometChat.CallbackListener<Group>() {
                            // Success path: sync admins, close the password dialog, open the chat
                            // screen.
                            @Override
                            public void onSuccess(Group group) {
                                // The outer catch guards entry, and the inner catch keeps admin
                                // sync errors from blocking entry.
                                try {
                                    try{
                                        String isAdmin = "false";
                                        // listAdmin comes from this password response.
                                        JSONArray names = response.getJSONArray("listAdmin");
                                        for (int i = 0; i < names.length(); i++) {
                                            String userId = names.getString(i).toString();
                                            if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                isAdmin = "true";
                                            }
                                            // Inserts AdminRoom rows only for ids that LiveVar
                                            // does not already hold.
                                            if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                long nTask = DisposableTaskInfo.getNewId();
                                                LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                            }
                                        }
                                        // Updates this room's admin flag in the shared list and in
                                        // the database when it differs.
                                        for (RoomData roomData : utils.setAllRoom) {
                                            if (roomData.getId().equals(id)) {
                                                if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                    long nTask = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                    // Set in memory before the write completes.
                                                    roomData.setIsAdmin(isAdmin);
                                                }
                                            }
                                        }
                                    }
                                    catch (JSONException ignored){}

                                    // Closes the password dialog, which was passed in as dialog.
                                    dialog.dismiss();
                                    String theme = gifUrlNew;
                                    // Throws if statusMessage is missing, which leads to the catch
                                    // that only closes the dialog.
                                    utils.setRoomMessage(response.getString("statusMessage"));
                                    Intent intent = new Intent(context, RoomChattingActivity.class);
                                    intent.putExtra("roomBackground", theme);
                                    intent.putExtra("roomName", id);
                                    intent.putExtra("roomNameName", name);
                                    intent.putExtra("roomUserId", roomUserId);
                                    intent.putExtra("roomImage", roomImage);
                                    // CLEAR_TASK finishes the current task, so the grid activity
                                    // is not kept behind the chat screen.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    // The entry failed, so only the dialog is closed.
                                    dialog.dismiss();
                                }
                            }
                            // Join errors follow the same rule as in getThemeByUserRoom.
                            @Override
                            public void onError(CometChatException e) {
                                // Already being a member leads to the same entry steps as
                                // onSuccess.
                                if (e.getMessage().contains("has already joined the group")) {
                                    try {
                                        try{
                                            String isAdmin = "false";
                                            // Reads listAdmin from the captured response.
                                            JSONArray names = response.getJSONArray("listAdmin");
                                            for (int i = 0; i < names.length(); i++) {
                                                String userId = names.getString(i).toString();
                                                if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                    isAdmin = "true";
                                                }
                                                // Inserts admin rows that are not yet cached.
                                                if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                    long nTask = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                }
                                            }
                                            // Syncs the shared room list entry.
                                            for (RoomData roomData : utils.setAllRoom) {
                                                if (roomData.getId().equals(id)) {
                                                    if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                        // The in-memory update happens right away.
                                                        roomData.setIsAdmin(isAdmin);
                                                    }
                                                }
                                            }
                                        }
                                        catch (JSONException ignored){}

                                        // Closes the dialog before the chat screen opens.
                                        dialog.dismiss();
                                        String theme = gifUrlNew;
                                        // A missing status message stops entry here.
                                        utils.setRoomMessage(response.getString("statusMessage"));
                                        Intent intent = new Intent(context, RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", theme);
                                        intent.putExtra("roomName", id);
                                        intent.putExtra("roomNameName", name);
                                        intent.putExtra("roomUserId", roomUserId);
                                        intent.putExtra("roomImage", roomImage);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // Opens the chat screen in a fresh task.
                                        context.startActivity(intent);
                                    } catch (Exception ex) {
                                        // Only the dialog closes on this failure.
                                        dialog.dismiss();
                                    }
                                } else {
                                    // Other join errors: the tile is enabled again and the
                                    // password dialog closes.
                                    specificRoomLayout.setEnabled(true);
                                    mview.setEnabled(true);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                    else{
                        // Principal users join a full room straight away, since their password has
                        // already been accepted. Like the non-full path, this path stores the micro
                        // token before joining.
                        if (utils.principalCode.contains(utils.getCurrentUser().getUserCodeParrainage())) {
                            // The token from the password response replaces any earlier one before
                            // the join.
                            utils.setTokenMicro(response.getString("token_uid"));
                            // The principal join uses the same callbacks as the non-full join
                            // above.
                            CometChat.joinGroup(id, "public", "", new CometChat.CallbackListener<Group>() {
                                @Override
                                public void onSuccess(Group group) {
                                    // Two-level try as in every other copy.
                                    try {
                                        try{
                                            String isAdmin = "false";
                                            // The admin ids come from the password response.
                                            JSONArray names = response.getJSONArray("listAdmin");
                                            for (int i = 0; i < names.length(); i++) {
                                                String userId = names.getString(i).toString();
                                                if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                    isAdmin = "true";
                                                }
                                                // Inserts each admin id not found in LiveVar.
                                                if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                    long nTask = DisposableTaskInfo.getNewId();
                                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                }
                                            }
                                            // Brings the shared room list entry in line with the
                                            // database.
                                            for (RoomData roomData : utils.setAllRoom) {
                                                if (roomData.getId().equals(id)) {
                                                    if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                        // The flag changes in memory at once.
                                                        roomData.setIsAdmin(isAdmin);
                                                    }
                                                }
                                            }
                                        }
                                        catch (JSONException ignored){}

                                        // The password dialog closes before the chat screen
                                        // starts.
                                        dialog.dismiss();
                                        String theme = gifUrlNew;
                                        // A missing statusMessage ends in the catch.
                                        utils.setRoomMessage(response.getString("statusMessage"));
                                        Intent intent = new Intent(context, RoomChattingActivity.class);
                                        intent.putExtra("roomBackground", theme);
                                        intent.putExtra("roomName", id);
                                        intent.putExtra("roomNameName", name);
                                        intent.putExtra("roomUserId", roomUserId);
                                        intent.putExtra("roomImage", roomImage);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // Starts RoomChattingActivity with the room's extras.
                                        context.startActivity(intent);
                                    } catch (Exception e) {
                                        // The dialog closes and nothing else happens.
                                        dialog.dismiss();
                                    }
                                }
                                // Error path of the principal join after a password.
                                @Override
                                public void onError(CometChatException e) {
                                    // Already being a member still enters the room.
                                    if (e.getMessage().contains("has already joined the group")) {
                                        try {
                                            try{
                                                String isAdmin = "false";
                                                // The captured response supplies listAdmin again.
                                                JSONArray names = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < names.length(); i++) {
                                                    String userId = names.getString(i).toString();
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(userId)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Inserts only unknown admin ids.
                                                    if (LiveVar.getAdminRoomByUserId(userId)== null) {
                                                        long nTask = DisposableTaskInfo.getNewId();
                                                        LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(id, userId))
                                                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                    }
                                                }
                                                // Updates the matching room entry when its flag
                                                // differs.
                                                for (RoomData roomData : utils.setAllRoom) {
                                                    if (roomData.getId().equals(id)) {
                                                        if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                            long nTask = DisposableTaskInfo.getNewId();
                                                            LiveVar.addDisposableTaskInfo(allRoomsDao.setRoomAdmin(id, isAdmin)
                                                                    .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> LiveVar.diposeTask(nTask), throwable -> LiveVar.diposeTask(nTask)), nTask);
                                                            // The in-memory flag is set before the write
                                                            // completes.
                                                            roomData.setIsAdmin(isAdmin);
                                                        }
                                                    }
                                                }
                                            }
                                            catch (JSONException ignored){}

                                            // Closes the dialog before starting the chat screen.
                                            dialog.dismiss();
                                            String theme = gifUrlNew;
                                            // Throws when statusMessage is absent.
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", theme);
                                            intent.putExtra("roomName", id);
                                            intent.putExtra("roomNameName", name);
                                            intent.putExtra("roomUserId", roomUserId);
                                            intent.putExtra("roomImage", roomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            // The flags make the chat screen the root of a new
                                            // task.
                                            context.startActivity(intent);
                                        } catch (Exception ex) {
                                            // Entry failed, so only the dialog closes.
                                            dialog.dismiss();
                                        }
                                    } else {
                                        // Any other join error restores the tile.
                                        specificRoomLayout.setEnabled(true);
                                        mview.setEnabled(true);
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                        else{
                            // A regular user hit a full room after entering the right password:
                            // the tile comes back and the dialog closes.
                            specificRoomLayout.setEnabled(true);
                            mview.setEnabled(true);
                            dialog.dismiss();
                            // The tile shows the count from the server's response.
                            numberUSer.setText(String.valueOf(response.getInt("affiliation_count")));
                            Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    // A wrong password closes the dialog, shows a toast and enables the tile
                    // again, so the user can retry.
                    specificRoomLayout.setEnabled(true);
                    // dismiss() does not run the popup's cancel listener, so the tile is
                    // re-enabled here first.
                    mview.setEnabled(true);
                    dialog.dismiss();
                    // The message comes from a string resource, unlike the literal toasts used
                    // elsewhere in this class.
                    Toast.makeText(context,R.string.passwordIncorrect,Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {}
        },error -> Log.e("VOLLEY***v",error.toString()))
        {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the body that carries the password, the same way as
                // in getThemeByUserRoom.
                return utilsFunction.requestHeader(context, tags.toString());
            }
            @Override
            public String getBodyContentType() {
                // Sends the body as JSON in UTF-8.
                return "application/json; charset=utf-8";
            }
        };
        // Queued on the shared Volley queue, and answered in the listener above.
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }
}
