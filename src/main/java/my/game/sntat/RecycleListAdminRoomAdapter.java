/*
 * Lists the admins of one chat room and lets the current user remove a member's admin role with a
 * single icon. A tap checks permissions against utils.principalCode and currentRoomUserId, and as
 * a last resort against the local AdminRoom table. When the tap is allowed, deleteadmintoroom
 * posts the request to the server, and the member is removed at once from both projectList and
 * projectListCache before the list is redrawn. A successful server reply then hides the icon if
 * the row still shows that member, and deletes the matching AdminRoom row from the local database
 * in the background.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleListAdminRoomAdapter extends RecyclerView.Adapter<RecycleListAdminRoomAdapter.MyViewHolder> {
    private final Context context;
    private final List<ListFriend> projectList;
    RequestOptions requestOptions;
    /**
     * Second list kept in step with projectList on every removal. The caller passed it in, so both
     * references lose the same entry.
     */
    List<ListFriend> projectListCache;
    AppDatabase db;
    AlertDialog alertDialogToBlock, alertDialogConfirmBlock, alertDialogConfirmBlockTwo;
    Activity myAct;
    /**
     * currentRoomId names the room for both the server call and the local table. currentRoomUserId
     * is compared with member codes to decide who may remove whom.
     */
    String currentRoomId, currentRoomUserId;

    AdminRoomDao adminRoomDao;

    public RecycleListAdminRoomAdapter(Context context, String currentRoomId, Activity myAct, List<ListFriend> projectList, List<ListFriend> projectListCache, String currentRoomUserId) {

        this.context = context;
        this.projectList = projectList;
        this.myAct = myAct;
        this.currentRoomId = currentRoomId;
        this.currentRoomUserId = currentRoomUserId;
        requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.projectListCache = projectListCache;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameU;
        public ImageView iconToBlock, iconToSetAdmin;
        public LinearLayout thisUserLayout;

        public ShapeableImageView imageU;
        public ImageView iconToCancelSetAdmin, removeMember, badgetView;

        public MyViewHolder(View view) {
            super(view);
            nameU = view.findViewById(R.id.nameU);
            iconToBlock = view.findViewById(R.id.iconToBlock);
            iconToSetAdmin = view.findViewById(R.id.iconToSetAdmin);
            thisUserLayout = view.findViewById(R.id.thisUserLayout);
            imageU = view.findViewById(R.id.imageU);

            iconToCancelSetAdmin = view.findViewById(R.id.iconToCancelSetAdmin);
            removeMember = view.findViewById(R.id.removeMember);

            badgetView = view.findViewById(R.id.badgetView);



        }
    }

    @Override
    public void onBindViewHolder(RecycleListAdminRoomAdapter.MyViewHolder holder,
                                 final  int position) {

        final ListFriend project = projectList.get(position);


        holder.nameU.setText(project.getNom());


        // The badge is loaded only when present. Both images are cropped to 43 by 43 pixels and
        // cached according to the RequestOptions built in the constructor.
        if (project.getBadge() != null){
            Glide.with(context).load(project.getBadge()).centerCrop()
                    .override(43, 43).apply(requestOptions).into(holder.badgetView);
        }


            Glide.with(context).load(project.getImage()).centerCrop()
                    .override(43, 43).apply(requestOptions).into(holder.imageU);



        // Rows here offer only the cancel-admin action, so the other three controls are hidden and
        // the cancel icon is shown on every bind.
        holder.removeMember.setVisibility(View.GONE);
        holder.iconToBlock.setVisibility(View.GONE);
        holder.iconToSetAdmin.setVisibility(View.GONE);

        holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);
        // The tag records which member this holder shows. deleteadmintoroom compares it with its
        // target, so a holder rebound to another member in the meantime keeps its icon.
        holder.iconToCancelSetAdmin.setTag(project.getCodeParrainage());

        // Fetched on every bind. deleteadmintoroom relies on the adminRoomDao field, so it cannot
        // run before at least one bind has happened.
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();

        holder.iconToCancelSetAdmin.setOnClickListener(v -> {

            // Members listed in utils.principalCode are never removable: the tap does nothing and
            // shows no toast.
            if (!utils.principalCode.contains(project.getCodeParrainage())) {
                // Removing currentRoomUserId itself is allowed only when the current user is in
                // utils.principalCode. Anyone else gets a long toast and nothing changes.
                if (currentRoomUserId.equals(project.getCodeParrainage())) {
                    if (utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {

                        // The member leaves both lists right after the request is queued, without
                        // waiting for its reply. Every entry whose code equals the target's is
                        // removed.
                        deleteadmintoroom(project.getCodeParrainage(), holder.iconToCancelSetAdmin);
                        projectList.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                        projectListCache.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                        notifyDataSetChanged();

                    } else {
                        Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                    }

                } else {

                    // For any other target, the current user may remove it when they are
                    // currentRoomUserId or are listed in utils.principalCode.
                    if (currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        deleteadmintoroom(project.getCodeParrainage(), holder.iconToCancelSetAdmin);
                        projectList.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                        projectListCache.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                        notifyDataSetChanged();
                    } else {
                        // For other users the local admin table decides. The observer is removed
                        // on its first callback, so it runs once per tap.
                        final LiveData<List<AdminRoom>> adminRoomsLive = adminRoomDao.loadAdminByIdRoom(currentRoomId);
                        // myAct must be a LifecycleOwner, or this cast throws ClassCastException.
                        adminRoomsLive.observe((LifecycleOwner) myAct, adminRooms -> {
                            adminRoomsLive.removeObservers((LifecycleOwner) myAct);
                            // A target found among this room's local admin rows is refused with a
                            // toast. Otherwise the removal goes ahead as in the branches above.
                            if (adminRooms.stream().anyMatch(adminRoom -> adminRoom.getIdUser().equals(project.getCodeParrainage()))){
                                try {
                                    myAct.runOnUiThread(() -> {
                                        Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                                    });
                                }catch (Throwable e){
                                }
                            } else {
                                deleteadmintoroom(project.getCodeParrainage(), holder.iconToCancelSetAdmin);
                                projectList.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                                projectListCache.removeIf(m -> m.getCodeParrainage().equals(project.getCodeParrainage()));
                                notifyDataSetChanged();
                            }
                        });
                    }

                }
            }


        });

    }

    /**
     * Posts the current user's code, the target member's code and currentRoomId to the chatroom
     * endpoint. Only a reply whose success field is the string "true" leads to the toast, the icon
     * update and the local delete. Any other reply, a parse error or a network error leaves the
     * local table unchanged.
     */
    private void deleteadmintoroom(String AdminToMember, ImageView iconToCancelSetAdmin) {

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ETYBFDSJHEZ", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("VFSKLJIOEDRF", AdminToMember);
            jsonBody.put("DFRELVRGMLOGY", currentRoomId);

        } catch (JSONException e) {
            // A failed put is only printed, and the request still goes out with whatever fields
            // were set.
            e.printStackTrace();
        }

        String URL = utils.baseURLChatroom + "THKFVNHRHEJNHVUHJTLCJSER";
        JsonObjectRequest putRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonBody,
                response -> {
                    try {
                        if (response.getString("success").equals("true")) {
                            Toast.makeText(context, "تم إلغاء المسؤول", Toast.LENGTH_LONG).show();
                            // Compared with equals against the tag object, so a differing or null
                            // tag leaves the icon visible.
                            if (AdminToMember.equals(iconToCancelSetAdmin.getTag())) {
                                iconToCancelSetAdmin.setVisibility(View.GONE);
                            }

                            try {
                                // The id ties this Completable subscription to LiveVar's task
                                // registry. Both the completion and the error callbacks dispose
                                // it, so the entry does not linger after the delete ends.
                                long tempId = DisposableTaskInfo.getNewId();

                                // The entity to delete is built from the room id and the member
                                // code. The delete runs on the LiveData pool thread and reports
                                // back on the main thread.
                                LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(currentRoomId, AdminToMember))
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                () -> LiveVar.diposeTask(tempId),
                                                throwable -> LiveVar.diposeTask(tempId)),
                                        tempId
                                );

                            } catch (Exception e) {
                            }
                        }
                    } catch (JSONException e) {
                    }
                }, error -> Log.e("VOLLEY post user", error.toString())) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                // Headers are derived from the serialized body, so the body must not change after
                // the request is built.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

        };


        // Ten-second timeout with zero retries, so the POST is sent only once.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(putRequest);

    }


    @Override
    public RecycleListAdminRoomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_member_adapter, parent, false);
        return new RecycleListAdminRoomAdapter.MyViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an id follows the slot in projectList rather than a
        // particular member.
        return position;
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

}
