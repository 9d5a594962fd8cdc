/*
 * Shows a list of chat rooms and runs the join flow when a row is tapped. A tap first checks the
 * cached online count against the room's limit. It then disables the row and posts the room and
 * user to the server. The reply selects one of four outcomes: a ban message, a room-full message,
 * a password dialog, or a direct CometChat group join. The password path runs openPopupPassword
 * and then confirmAndJoin, which repeats the capacity check and the join with the typed password.
 * After a join, including one where the group was already joined, admin IDs from the reply are
 * written through the DAOs and RoomChattingActivity starts in a new task.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Group;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.DAO.AllRoomsDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListRoomAdapter extends RecyclerView.Adapter<RecycleListRoomAdapter.MyViewHolder> {
    /**
     * Database handle fetched once in the constructor; the two DAO fields below are taken from it
     * and reused for every join.
     */
    AppDatabase db;

    /**
     * Caches the views of one room_list_search_adapter row so that binding does not repeat
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameRoom,idRoom,countAllUser;
        public ImageView roomImage;
        public LinearLayout selectedRoomLL;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameRoom = itemView.findViewById(R.id.roomName);
            idRoom = itemView.findViewById(R.id.roomId);
            roomImage = itemView.findViewById(R.id.roomImage);
            selectedRoomLL = itemView.findViewById(R.id.selectedRoomLL);
            countAllUser= itemView.findViewById(R.id.countAllUser);
        }
    }

    /**
     * Backing list held by reference from the caller; the adapter only reads it, so the caller
     * must notify the adapter after changing it.
     */
    private final List<RoomData> projectList;
    private final Context context;
    /**
     * Glide options shared by every row's image load, set to disk-cache the final resource.
     */
    RequestOptions requestOptions;
    /**
     * Password dialog from the latest openPopupPassword call; confirmAndJoin receives the dialog
     * as a parameter, and that parameter shadows this field inside it.
     */
    AlertDialog alertDialogPassword;
    /**
     * Activity used to inflate and build the password dialog and to check isFinishing; the plain
     * context field is used for toasts, Glide and starting the chat screen.
     */
    Activity myAct;
    AdminRoomDao adminRoomDao ;
    AllRoomsDao allRoomsDao ;
    /**
     * Besides storing its arguments, the constructor sets the shared utils.sharedPreferencesTelNew
     * handle, so creating an adapter also changes that global state.
     */
    public RecycleListRoomAdapter(Context context, List<RoomData> personeList, Activity myAct) {
        this.context = context;
        this.projectList = personeList;
        utils.sharedPreferencesTelNew=context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();
        allRoomsDao = db.allRoomsDao();
        this.myAct = myAct;
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself after the holder is
        // created.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_list_search_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever rows are inserted, removed or
        // reordered.
        return position;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Each bind reads the current entry at this position, so a recycled holder receives fresh
        // text, image and click listener.
        final RoomData data = projectList.get(position);
        holder.nameRoom.setText(data.getName());
        // The online count is held as a String; "-" marks a count not yet known, and the click
        // handler checks for it.
        holder.countAllUser.setText(data.getNumberOnline());
        holder.idRoom.setText(data.getId());

        // The image is sized to 500x500 with center crop before it is shown, whatever the source
        // size.
        Glide.with(context).load(data.getImage())
                .centerCrop()
                .override(500, 500).apply(requestOptions)


                .into(holder.roomImage);
        // The listener captures this bind's RoomData, so a tap always refers to the room currently
        // shown in the row.
        holder.selectedRoomLL.setOnClickListener(view1 -> {
            // While the count is still "-", the join is refused with a toast and the row stays
            // enabled.
            if (data.getNumberOnline().equals("-")){
                Toast.makeText(context, "جاري التحقق من عدد الأعضاء", Toast.LENGTH_LONG).show();
            }else if (Integer.valueOf(data.getNumberOnline()) >= data.getMaxUser()) {
                Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
            }else{
                // The row is disabled so repeated taps cannot start parallel joins while the
                // request runs; each server or join failure branch below re-enables it.
                holder.selectedRoomLL.setEnabled(false);
                // The TextView is passed along so a room-full reply can overwrite the displayed
                // count with the server's figure.
                getThemeByUserRoom(data.getId(),data.getName(),data.getOwnerId(),data.getImage(),holder.selectedRoomLL,data.getBackground() ,holder.countAllUser);
            }
        });
    }

    /**
     * Posts the room id and the current user's code, then reads the JSON reply. Its fields are
     * block, affiliation_count, maxAffiliations, isPassword, token_uid, listAdmin and
     * statusMessage. Result is shown through toasts, the row's enabled state, a password dialog or
     * the chat screen.
     */
    public void getThemeByUserRoom(String roomId, String roomName,String userId, String roomImage,LinearLayout selectedRoomLL ,String background,TextView countAllUser) {

        String url = utils.baseURLChatroom + "HBJ7T5F58E58SA08A9DESRFG";

        JSONObject jsonBody = new JSONObject();

        try {
            jsonBody.put("RTDEVGTBGYU", roomId);
            // The user is identified by the code from getCurrentUserNotif, the same value compared
            // against listAdmin entries during the join.
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley runs both callbacks on the main thread, so the view and toast calls inside them
        // need no thread switch.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        // Flags in this reply are compared as the string "true", not read as JSON
                        // booleans.
                        if (response.getString("block").equals("true")) {
                            selectedRoomLL.setEnabled(true);
                            Toast.makeText(context, "تم حظرك من الغرفة", Toast.LENGTH_LONG).show();
                        } else if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                            if (response.getString("isPassword").equals("true")) {

                                // A dialog shown over a finishing activity fails with a window
                                // token error, so the popup is skipped in that case.
                                if (!myAct.isFinishing()) {
                                    openPopupPassword(roomId, roomName, userId, roomImage,background,selectedRoomLL,countAllUser);
                                }
                            } else {

                                // The token from the reply is stored globally before the group
                                // join starts.
                                utils.setTokenMicro(response.getString("token_uid"));

                                // Joins as a public group with an empty password; the server call
                                // above already handled any room password.
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            // Kept as the string "true" or "false" to match
                                            // RoomData's string admin flag, which it is compared
                                            // with below.
                                            String isAdmin = "false";
                                            try {
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String adminUserId=jsonArray.getString(i).toString();
                                                    // The cached lookup uses only the user id, so a user
                                                    // already cached as admin of any room is not
                                                    // inserted again for this one.
                                                    AdminRoom myAdminRoom = LiveVar.getAdminRoomByUserId(adminUserId);

                                                    // The current user becomes admin if any entry in
                                                    // listAdmin equals their code.
                                                    if (utils.getCurrentUser().getUserCodeParrainage().equals(adminUserId)) {
                                                        isAdmin = "true";
                                                    }
                                                    // Each insert runs on the app's pool thread and
                                                    // returns to the main thread; both success and error
                                                    // release the tracked task. A failed insert
                                                    // therefore disappears without notice.
                                                    if (myAdminRoom == null) {
                                                        // The id is reserved before subscribing so the
                                                        // completion callbacks can name the task even if
                                                        // they run first.
                                                        long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, adminUserId))
                                                                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                    LiveVar.diposeTask(disposableTaskInfoId);
                                                                }, e -> {
                                                                    LiveVar.diposeTask(disposableTaskInfoId);
                                                                });
                                                        // The disposable is registered under the reserved id
                                                        // so LiveVar can drop it when diposeTask runs.
                                                        LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                    }
                                                }
                                                // Finds this room in the global set and writes the
                                                // admin flag only when it differs. The in-memory
                                                // entry updates at once rather than waiting for the
                                                // database write.
                                                for (RoomData roomData : utils.setAllRoom) {
                                                    if (roomData.getId().equals(roomId)) {
                                                        if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                            long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    }, e -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    });
                                                            LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                            roomData.setIsAdmin(isAdmin);
                                                        }
                                                    }
                                                }
                                            } catch (JSONException e) {
                                            }
                                            // statusMessage is stored globally before the chat
                                            // screen opens; a missing key throws into the outer
                                            // catch, and the chat screen is not started.
                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", background);
                                            // The "roomName" extra carries the room id, while
                                            // "roomNameName" carries the display name.
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            // CLEAR_TASK together with NEW_TASK removes the
                                            // current task, so back does not return to this list;
                                            // NEW_TASK also permits starting from a non-activity
                                            // context.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception ignored) {

                                        }

                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // The "already joined" error is treated as success and
                                        // repeats the onSuccess steps, so any change there must be
                                        // copied here. Any other join error re-enables the row.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                // Same admin detection as onSuccess: "true" only if
                                                // the current user's code appears in listAdmin.
                                                String isAdmin = "false";
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String adminUserId=jsonArray.getString(i).toString();
                                                        AdminRoom myAdminRoom = LiveVar.getAdminRoomByUserId(adminUserId);

                                                        if (utils.getCurrentUser().getUserCodeParrainage().equals(adminUserId)) {
                                                            isAdmin = "true";
                                                        }
                                                        if (myAdminRoom == null) {
                                                            long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, adminUserId))
                                                                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    }, throwable -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    });
                                                            LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                        }
                                                    }
                                                    // Same sync of the cached room's admin flag as in
                                                    // onSuccess, with the database written only on a
                                                    // change.
                                                    for (RoomData roomData : utils.setAllRoom) {
                                                        if (roomData.getId().equals(roomId)) {
                                                            if (!roomData.getIsAdmin().equals(isAdmin)) {
                                                                long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                                Disposable disposable = allRoomsDao.setRoomAdmin(roomId,isAdmin)
                                                                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                        .subscribe(() -> {
                                                                            LiveVar.diposeTask(disposableTaskInfoId);
                                                                        }, throwable -> {
                                                                            LiveVar.diposeTask(disposableTaskInfoId);
                                                                        });
                                                                LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                                roomData.setIsAdmin(isAdmin);
                                                            }
                                                        }
                                                    }
                                                } catch (JSONException e1) {
                                                }
                                                // From here the steps match the success path: store
                                                // statusMessage, then open the chat screen in a
                                                // cleared task.
                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", background);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            } catch (Exception ignored) {

                                            }
                                        } else {
                                            // A join error other than already-joined leaves the
                                            // user on the list and frees the row for another
                                            // attempt.
                                            selectedRoomLL.setEnabled(true);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Server says the room is full: re-enable the row, replace the shown
                            // count with the server's figure, and show the room-full toast.
                            selectedRoomLL.setEnabled(true);
                            countAllUser.setText(String.valueOf(response.getInt("affiliation_count")));
                            Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                    }
                }, error -> {
            // A network or HTTP error is only logged, and the row is re-enabled so the user can
            // tap again.
            Log.e("VOLLEY***v", error.toString());
            selectedRoomLL.setEnabled(true);

        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are computed from the body's string form, so the body must not change
                // after the request is created.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }


            @Override
            public String getBodyContentType() {
                // Declares the JSON body type for this POST.
                return "application/json; charset=utf-8";
            }
        };
        // Sent through the app-wide request queue; the callbacks above run once it completes.
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Builds the password dialog for a protected room. viewName is the row disabled by the tap;
     * cancelling the dialog re-enables it, and confirmAndJoin handles it after that.
     */
    public void openPopupPassword(String roomId, String roomName, String userId, String roomImage,String roomBackground,View viewName,TextView numberUser) {
        // Inflated with no parent, so the layout params are set by hand below.
        View mview = LayoutInflater.from(myAct).inflate(R.layout.popup_send_password, null);

        AlertDialog.Builder mBulider = new AlertDialog.Builder(myAct);

        mBulider.setView(mview);
        // Cancelable, so back or an outside touch fires the cancel listener, which frees the row.
        mBulider.setCancelable(true);

        mview.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        ImageButton confirmSend = mview.findViewById(R.id.confirmSend);

        EditText password = mview.findViewById(R.id.passwordToSend);

        //////////  show hide password//////////////
        final TextView
                myShowHideTextView = (TextView) mview.findViewById(R.id.showHidePW);
        // Toggles visibility by comparing against the shared PasswordTransformationMethod
        // instance, and swaps the eye icon to match.
        myShowHideTextView.setOnClickListener(view -> {
            if (password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
                myShowHideTextView.setBackgroundResource(R.drawable.ofmp);
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                myShowHideTextView.setBackgroundResource(R.drawable.showmp);
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the typed text after the transformation changes.
            password.setSelection(password.getText().length());
        });

        alertDialogPassword = mBulider.create();
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        alertDialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogPassword.show();
        // Each confirm tap sends the typed text in a new request; the dialog stays open until a
        // reply dismisses it.
        confirmSend.setOnClickListener(views -> {
            confirmAndJoin(password.getText().toString(), roomId, alertDialogPassword, roomName, userId, roomImage,roomBackground,viewName,numberUser);
        });
        // Only cancel re-enables the row here; the confirmAndJoin branches that dismiss the dialog
        // re-enable it themselves where needed.
        alertDialogPassword.setOnCancelListener(dialogInterface -> {
            viewName.setEnabled(true);
        });
    }

    /**
     * Posts the password, room id and user code. A reply without a "password" key means the
     * password was accepted. The capacity check and the group join then run as in
     * getThemeByUserRoom, but without syncing the room's admin flag.
     */
    public void confirmAndJoin(String pw, String roomId, AlertDialog alertDialogPassword, String roomName, String userId, String roomImage,String roomBackground,View viewName,TextView numberUser) {

        String url = utils.baseURLChatroom + "YF0Z1E587D87ER5THUJZWAZD";

        JSONObject jsonBody = new JSONObject();

        try {
            // The typed password goes in the JSON body together with the room and user fields.
            jsonBody.put("SEHDJKHEDNBC", pw);
            jsonBody.put("RTDEVGTBGYU", roomId);
            jsonBody.put("FSZO7R41EYH", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        // The presence of a "password" key in the reply means rejection, whatever
                        // its value.
                        if (!response.has("password")) {
                            // Capacity is checked again, because the room may have filled while
                            // the dialog was open.
                            if (response.getInt("affiliation_count") < response.getInt("maxAffiliations")) {
                                utils.setTokenMicro(response.getString("token_uid"));
                                CometChat.joinGroup(roomId, "public", "", new CometChat.CallbackListener<Group>() {
                                    @Override
                                    public void onSuccess(Group group) {
                                        try {
                                            try {
                                                // Only stores admin entries missing from the LiveVar
                                                // cache; no isAdmin value is computed on this path.
                                                JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    AdminRoom myAdminRoom = LiveVar.getAdminRoomByUserId(jsonArray.getString(i).toString());
                                                    if (myAdminRoom == null) {
                                                        long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                        Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, jsonArray.getString(i).toString()))
                                                                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                .subscribe(() -> {
                                                                    LiveVar.diposeTask(disposableTaskInfoId);
                                                                }, e -> {
                                                                    LiveVar.diposeTask(disposableTaskInfoId);
                                                                });
                                                        LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                            }
                                            // The dialog is dismissed before the chat screen
                                            // starts; the catch below also dismisses it, so a
                                            // failed step does not leave it open.
                                            alertDialogPassword.dismiss();

                                            utils.setRoomMessage(response.getString("statusMessage"));
                                            Intent intent = new Intent(context, RoomChattingActivity.class);
                                            intent.putExtra("roomBackground", roomBackground);
                                            intent.putExtra("roomName", roomId);
                                            intent.putExtra("roomNameName", roomName);
                                            intent.putExtra("roomUserId", userId);
                                            intent.putExtra("roomImage", roomImage);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } catch (Exception ignored) {
                                            alertDialogPassword.dismiss();
                                        }

                                    }

                                    @Override
                                    public void onError(CometChatException e) {
                                        // Already joined counts as success, with the same admin
                                        // storage and navigation as onSuccess.
                                        if (e.getMessage().contains("has already joined the group")) {
                                            try {
                                                try {
                                                    JSONArray jsonArray = response.getJSONArray("listAdmin");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        AdminRoom myAdminRoom = LiveVar.getAdminRoomByUserId(jsonArray.getString(i).toString());
                                                        if (myAdminRoom == null) {
                                                            long disposableTaskInfoId = DisposableTaskInfo.getNewId();
                                                            Disposable disposable = adminRoomDao.add(new AdminRoom(roomId, jsonArray.getString(i).toString()))
                                                                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                                                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                                                    .subscribe(() -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    }, throwable -> {
                                                                        LiveVar.diposeTask(disposableTaskInfoId);
                                                                    });
                                                            LiveVar.addDisposableTaskInfo(disposable, disposableTaskInfoId);
                                                        }
                                                    }
                                                } catch (JSONException e1) {
                                                }
                                                alertDialogPassword.dismiss();

                                                utils.setRoomMessage(response.getString("statusMessage"));
                                                Intent intent = new Intent(context, RoomChattingActivity.class);
                                                intent.putExtra("roomBackground", roomBackground);
                                                intent.putExtra("roomName", roomId);
                                                intent.putExtra("roomNameName", roomName);
                                                intent.putExtra("roomUserId", userId);
                                                intent.putExtra("roomImage", roomImage);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(intent);
                                            } catch (Exception ignored) {
                                                alertDialogPassword.dismiss();
                                            }
                                        } else {
                                            // Any other join error frees the row and closes the
                                            // dialog; the user must tap the room again.
                                            viewName.setEnabled(true);
                                            alertDialogPassword.dismiss();
                                        }
                                    }
                                });
                            } else {
                                // Full room: free the row, close the dialog, update the shown
                                // count from the server, and show the room-full toast.
                                viewName.setEnabled(true);
                                alertDialogPassword.dismiss();
                                numberUser.setText(String.valueOf(response.getInt("affiliation_count")));
                                Toast.makeText(context, "غرفة ممتلئة", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Wrong password: the row is re-enabled and the dialog closed, so a
                            // retry starts again from a tap on the row.
                            viewName.setEnabled(true);
                            alertDialogPassword.dismiss();
                            Toast.makeText(context, R.string.passwordIncorrect, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ignored) {


                    }


                }, error -> {
            // On a network error the dialog stays open and the row stays disabled, so the user can
            // press confirm again or cancel to free the row.
            Log.e("VOLLEY***v", error.toString());
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }


            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        MyApplication.getRequestQueue().add(request);
    }
}
