/*
 * Shows the members of one chat room in a RecyclerView and lets the viewer block, remove, promote
 * or demote each member. The rights come from three inputs: the room creator's code, the codes
 * listed in utils.principalCode, and the AdminRoom rows the local Room DAO holds for this room.
 * Each bind picks which action icons a row shows from these inputs. Each click runs the same
 * checks again before it calls one of four Volley POST helpers. On a successful block or demotion,
 * the helper also deletes the matching AdminRoom row; on a successful promotion it inserts one.
 * Block and removal take the row out of the shared list right away.
 */
package my.game.sntat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class RecycleListMemberRoomAdapter extends RecyclerView.Adapter<RecycleListMemberRoomAdapter.MyViewHolder> {
    /**
     * The caller's list itself, not a copy: block and remove call remove() on it, so the caller
     * sees the same shrinking list.
     */
    private final List<ListFriend> projectList;
    private final Context context;
    /**
     * Hosts the dialogs and is cast to LifecycleOwner for the DAO observers, so it must be an
     * activity that implements LifecycleOwner, or binding a row throws ClassCastException.
     */
    Activity myAct;

    RequestOptions requestOptions;
    /**
     * Kept as fields so the Yes/No listeners and blockUser can dismiss the dialog they belong to;
     * there is one field per block path.
     */
    AlertDialog alertDialogToBlock, alertDialogConfirmBlock, alertDialogConfirmBlockTwo;
    /**
     * Assigned on every bind; the network helpers use it later, which works because they only run
     * from listeners that a bind installs.
     */
    AdminRoomDao adminRoomDao;
    AppDatabase db;
    /**
     * currentRoomUserId is the code of the room creator, compared against member codes and the
     * viewer's code throughout.
     */
    String currentRoomId, currentRoomUserId;

    /**
     * Stores the references it is given; no network or database work happens until rows are bound.
     */
    public RecycleListMemberRoomAdapter(Context context, String roomId, Activity act, List<ListFriend> admeteurList, String roomUserId) {
        this.context = context;
        this.projectList = admeteurList;
        myAct = act;
        currentRoomId = roomId;
        this.currentRoomUserId = roomUserId;
        // Shared by every Glide load in the rows; the RESOURCE disk cache keeps the decoded,
        // transformed image rather than the source data.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    /**
     * Ids follow the position, so a row's id changes after any removal above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    /**
     * Sets the row's name and images, decides which action icons are visible, and installs four
     * click listeners that capture this member and this position.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ListFriend admeteur = projectList.get(position);
        // The tag marks which member the holder currently shows; the asynchronous observer below
        // compares against it.
        holder.itemView.setTag(admeteur);
        // A recycled holder may still carry the disabled state from an earlier click on another
        // member, so both buttons are re-enabled first.
        holder.removeMember.setEnabled(true);
        holder.iconToBlock.setEnabled(true);
        holder.nameU.setText(admeteur.getNom());
        // Loads the avatar cropped to 43 by 43 pixels.
        Glide.with(context).load(admeteur.getImage()).centerCrop().override(43, 43).apply(requestOptions).into(holder.imageU);
        if (admeteur.getBadge() != null) {
            Glide.with(context)
                    .load(admeteur.getBadge()).centerCrop().override(43, 43)
                    .apply(requestOptions).into(holder.badgetView);
        } else {
            // Without this clear, a recycled holder would keep showing the badge of the member it
            // was bound to before.
            Glide.with(context).clear(holder.badgetView);
        }
        // getInstance is called on every bind, and its DAO is stored in the shared field.
        db = AppDatabase.getInstance(context);
        adminRoomDao = db.adminRoomDao();

        // Members whose code equals the creator's code or appears in utils.principalCode get no
        // action icons at all. For any other member, icon visibility depends on the viewer.
        // Example: creator A, viewer A, member C with extContent "true" shows remove, block and
        // cancel-admin, and hides set-admin.
        if (admeteur.getCodeParrainage().equals(currentRoomUserId) || utils.principalCode.contains(admeteur.getCodeParrainage())) {
            //make admin or delete admin not for room creator
            holder.iconToSetAdmin.setVisibility(View.GONE);
            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
            //block
            holder.iconToBlock.setVisibility(View.GONE);
            //remove from room
            holder.removeMember.setVisibility(View.GONE);
        } else {
            //if user is current admin
            if (currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                //remove from room
                holder.removeMember.setVisibility(View.VISIBLE);
                holder.iconToBlock.setVisibility(View.VISIBLE);
                // The string "true" in extContent picks cancel-admin; any other value picks
                // set-admin. A null value would throw here.
                if (admeteur.getExtContent().equals("true")) {
                    holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                    holder.iconToSetAdmin.setVisibility(View.GONE);
                } else {
                    holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                    holder.iconToSetAdmin.setVisibility(View.VISIBLE);
                }
            } else {
                //compare userRoom DB with user from server
                adminRoomDao.loadAdminByIdRoom(currentRoomId).observe((LifecycleOwner) myAct, adminRooms -> {
                    // The LiveData can deliver after the holder has been rebound to another
                    // member, so a result for a member the holder no longer shows is ignored.
                    if (holder.itemView.getTag() != admeteur) {
                        return;
                    }
                    // True when any AdminRoom row of this room has this member's code. An empty
                    // list gives false, which leaves the icons visible.
                    boolean userFind = adminRooms.stream().anyMatch(adminRoom -> adminRoom.getIdUser().equals(admeteur.getCodeParrainage()));

                    // A viewer who is neither creator nor listed in utils.principalCode sees no
                    // actions on members that the local table lists as room admins.
                    if (userFind) {
                        try {
                            //make admin or delete admin not for room admins
                            holder.iconToSetAdmin.setVisibility(View.GONE);
                            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                            //remove from room
                            holder.removeMember.setVisibility(View.GONE);
                            //block
                            holder.iconToBlock.setVisibility(View.GONE);
                        } catch (Throwable e) {
                        }

                    } else {
                        //remove from room
                        holder.removeMember.setVisibility(View.VISIBLE);
                        holder.iconToBlock.setVisibility(View.VISIBLE);
                        if (admeteur.getExtContent().equals("true")) {
                            holder.iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                            holder.iconToSetAdmin.setVisibility(View.GONE);
                        } else {
                            holder.iconToCancelSetAdmin.setVisibility(View.GONE);
                            holder.iconToSetAdmin.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        // Block follows three paths. A member listed in utils.principalCode: nothing happens. The
        // creator: only a viewer listed in utils.principalCode may block. Anyone else: the creator
        // or a listed viewer may block directly, and other viewers may block only members missing
        // from the local admin table.
        holder.iconToBlock.setOnClickListener(view -> {
            if (utils.principalCode.contains(admeteur.getCodeParrainage())) {

            } else {
                //if user is current admin
                if (currentRoomUserId.equals(admeteur.getCodeParrainage())) {
                    //only principalAdmin can block room creator (current room admin)
                    if (utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        // The icon stays disabled while the dialog is open; only No turns it back
                        // on.
                        holder.iconToBlock.setEnabled(false);
                        LayoutInflater factory = LayoutInflater.from(myAct);
                        // The view is inflated with no parent, so its layout params are set by
                        // hand before the dialog shows it.
                        final View yesNoBlock = factory.inflate(R.layout.confirm_block_member, null);
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAct);
                        alertDialog.setView(yesNoBlock);
                        alertDialog.setCancelable(true);
                        TextView yesBtn = yesNoBlock.findViewById(R.id.okBlock);
                        TextView noBtn = yesNoBlock.findViewById(R.id.noBlock);
                        yesNoBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        alertDialogToBlock = alertDialog.create();
                        // This overrides the builder's setCancelable(true). Back and outside taps
                        // cannot close the dialog, so it closes only through No or through
                        // blockUser.
                        alertDialogToBlock.setCancelable(false);
                        // The transparent window background lets the inflated layout draw its own
                        // shape.
                        alertDialogToBlock.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialogToBlock.show();
                        noBtn.setOnClickListener(view1 -> {
                            holder.iconToBlock.setEnabled(true);
                            alertDialogToBlock.dismiss();
                        });

                        yesBtn.setOnClickListener(view1 -> {
                            // Disabling Yes stops a second tap from sending a second block
                            // request.
                            yesBtn.setEnabled(false);
                            blockUser(admeteur.getCodeParrainage(), currentRoomId, alertDialogToBlock);
                            // The row is removed at once, without waiting for the server's answer;
                            // blockUser only dismisses the dialog and updates the admin table.
                            projectList.remove(position); // remove the item from list
                            notifyItemRemoved(position); // notify the adapter about the removed item
                            // Rebinds the rows from the removed index onward so their listeners
                            // capture their new positions. Example: after removing index 1 of 4,
                            // the member that was at 2 is at 1, and its old listeners still hold 2
                            // until this rebind.
                            notifyItemRangeChanged(position, projectList.size());
                        });
                    } else {
                        // Shown to viewers not listed in utils.principalCode who try to block the
                        // creator.
                        Toast.makeText(context, "لا يمكن حظر الأدمن", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //if current user is creator or principal admin
                    if (currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        // The creator, or a viewer listed in utils.principalCode, may block any
                        // other member without checking the admin table.
                        holder.iconToBlock.setEnabled(false);
                        LayoutInflater factory = LayoutInflater.from(myAct);
                        final View yesNoBlock = factory.inflate(R.layout.confirm_block_member, null);
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAct);
                        alertDialog.setView(yesNoBlock);
                        alertDialog.setCancelable(true);
                        TextView yesBtn = yesNoBlock.findViewById(R.id.okBlock);
                        TextView noBtn = yesNoBlock.findViewById(R.id.noBlock);
                        yesNoBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        alertDialogConfirmBlock = alertDialog.create();
                        alertDialogConfirmBlock.setCancelable(false);
                        alertDialogConfirmBlock.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialogConfirmBlock.show();

                        noBtn.setOnClickListener(view1 -> {
                            holder.iconToBlock.setEnabled(true);
                            alertDialogConfirmBlock.dismiss();
                        });

                        yesBtn.setOnClickListener(view1 -> {
                            yesBtn.setEnabled(false);
                            blockUser(admeteur.getCodeParrainage(), currentRoomId, alertDialogConfirmBlock);
                            projectList.remove(position); // remove the item from list
                            notifyItemRemoved(position); // notify the adapter about the removed item
                            notifyItemRangeChanged(position, projectList.size());
                        });

                    } else {
                        //compare userRoom DB with user from server
                        final boolean[] check = {false};
                        // The check flag makes only the first emission act. Later updates to the
                        // admin table, such as the delete in blockUser, would otherwise open the
                        // dialog again.
                        adminRoomDao.loadAdminByIdRoom(currentRoomId).observe((LifecycleOwner) myAct, adminRooms -> {
                            if (check[0] == false) {
                                check[0] = true;
                                boolean userFind = adminRooms.stream().anyMatch(adminRoom -> adminRoom.getIdUser().equals(admeteur.getCodeParrainage()));
                                try {
                                    if (userFind) {
                                        // LiveData already delivers on the main thread, so
                                        // runOnUiThread runs these blocks immediately.
                                        myAct.runOnUiThread(() -> {
                                            Toast.makeText(context, "لا يمكن حظر المشرف", Toast.LENGTH_LONG).show();
                                        });

                                    } else {
                                        myAct.runOnUiThread(() -> {
                                            // The dialog is skipped once the activity is
                                            // finishing, because a window cannot be shown for it
                                            // then.
                                            if (!myAct.isFinishing()) {
                                                holder.iconToBlock.setEnabled(false);
                                                LayoutInflater factory = LayoutInflater.from(myAct);
                                                final View yesNoBlock = factory.inflate(R.layout.confirm_block_member, null);
                                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(myAct);
                                                alertDialog.setView(yesNoBlock);
                                                alertDialog.setCancelable(true);
                                                TextView yesBtn = yesNoBlock.findViewById(R.id.okBlock);
                                                TextView noBtn = yesNoBlock.findViewById(R.id.noBlock);
                                                yesNoBlock.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                alertDialogConfirmBlockTwo = alertDialog.create();
                                                alertDialogConfirmBlockTwo.setCancelable(false);
                                                alertDialogConfirmBlockTwo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                alertDialogConfirmBlockTwo.show();

                                                noBtn.setOnClickListener(view1 -> {
                                                    holder.iconToBlock.setEnabled(true);
                                                    alertDialogConfirmBlockTwo.dismiss();
                                                });

                                                yesBtn.setOnClickListener(view1 -> {
                                                    yesBtn.setEnabled(false);
                                                    blockUser(admeteur.getCodeParrainage(), currentRoomId, alertDialogConfirmBlockTwo);
                                                    projectList.remove(position); // remove the item from list
                                                    notifyItemRemoved(position); // notify the adapter about the removed item
                                                    notifyItemRangeChanged(position, projectList.size());
                                                });
                                            }
                                        });

                                    }
                                } catch (Throwable e) {
                                }
                            }


                        });
                    }

                }
            }
        });


        // Promotion: members listed in utils.principalCode are ignored, any viewer whose
        // getRoleAdmin() is "second" gets a toast, and otherwise only the creator or a viewer
        // listed in utils.principalCode reaches the request; other viewers get no feedback.
        holder.iconToSetAdmin.setOnClickListener(view -> {
            if (utils.principalCode.contains(admeteur.getCodeParrainage())) {

            } else {
                if (utils.getRoleAdmin().equals("second")) {
                    Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                } else {
                    //only room creator or principal admin can use this
                    if (utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage().equals(currentRoomUserId) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        // The two icons are passed in so the helper can swap them once the server
                        // confirms.
                        addadmintoroom(admeteur.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                    }
                }
            }
        });

        // Demotion follows the same three paths as block, but runs the request directly with no
        // confirmation dialog.
        holder.iconToCancelSetAdmin.setOnClickListener(view -> {
            if (utils.principalCode.contains(admeteur.getCodeParrainage())) {

            } else {
                //if user is current admin
                if (currentRoomUserId.equals(admeteur.getCodeParrainage())) {
                    //only principal admin can cancel room creator
                    if (utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        // Only a viewer listed in utils.principalCode can demote the creator.
                        deleteadmintoroom(admeteur.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                    } else {
                        Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //if current user is creator or principal admin
                    if (currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        deleteadmintoroom(admeteur.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                    } else {
                        //compare userRoom DB with user from server
                        adminRoomDao.loadAdminByIdRoom(currentRoomId).observe((LifecycleOwner) myAct, adminRooms -> {
                            // This observer has no one-shot guard, so each later change to the
                            // room's admin rows runs the check again.
                            boolean userFind = adminRooms.stream().anyMatch(adminRoom -> adminRoom.getIdUser().equals(admeteur.getCodeParrainage()));

                            if (userFind) {
                                try {
                                    myAct.runOnUiThread(() -> {
                                        Toast.makeText(context, "إجراء غير متاح", Toast.LENGTH_LONG).show();
                                    });
                                } catch (Throwable e) {
                                }
                            } else {
                                deleteadmintoroom(admeteur.getCodeParrainage(), holder.iconToSetAdmin, holder.iconToCancelSetAdmin);
                            }
                        });
                    }

                }
            }
        });

        // Removal follows the same three paths as block, with no confirmation dialog; the button
        // is disabled before the request is sent.
        holder.removeMember.setOnClickListener(view -> {
            if (utils.principalCode.contains(admeteur.getCodeParrainage())) {

            } else {
                //if user is current admin
                if (currentRoomUserId.equals(admeteur.getCodeParrainage())) {
                    //only principalAdmin can remove room creator (current room admin)
                    if (utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        holder.removeMember.setEnabled(false);
                        try {
                            deleteMemberByAdmin(admeteur.getCodeParrainage());
                            // As with block, the row leaves the list before the server answers.
                            // Only a JSONException thrown by the call would skip these lines.
                            projectList.remove(position); // remove the item from list
                            notifyItemRemoved(position); // notify the adapter about the removed item
                            notifyItemRangeChanged(position, projectList.size());
                        } catch (JSONException e) {
                        }
                    } else {
                        Toast.makeText(context, "لا يمكن طرد الأدمن", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //if current user is creator or principal admin
                    if (currentRoomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                        holder.removeMember.setEnabled(false);
                        try {
                            deleteMemberByAdmin(admeteur.getCodeParrainage());
                            projectList.remove(position); // remove the item from list
                            notifyItemRemoved(position); // notify the adapter about the removed item
                            notifyItemRangeChanged(position, projectList.size());
                        } catch (JSONException e) {
                        }
                    } else {
                        //compare userRoom DB with user from server
                        final LiveData<List<AdminRoom>> adminRoomsLive = adminRoomDao.loadAdminByIdRoom(currentRoomId);
                        // The LiveData instance is kept in a local variable so the observer can
                        // detach itself.
                        adminRoomsLive.observe((LifecycleOwner) myAct, adminRooms -> {
                            // Removing the observers on the first emission makes the check run
                            // once per click, even if the admin table changes later.
                            adminRoomsLive.removeObservers((LifecycleOwner) myAct);
                            boolean userFind = adminRooms.stream().anyMatch(adminRoom -> adminRoom.getIdUser().equals(admeteur.getCodeParrainage()));

                            try {
                                if (userFind) {
                                    myAct.runOnUiThread(() -> {
                                        Toast.makeText(context, "لا يمكن طرد المشرف", Toast.LENGTH_LONG).show();
                                    });
                                } else {
                                    myAct.runOnUiThread(() -> {
                                        // Any holder position change after the check is ignored;
                                        // the member and position captured at bind time are used.
                                        if (!myAct.isFinishing()) {
                                            holder.removeMember.setEnabled(false);
                                            try {
                                                deleteMemberByAdmin(admeteur.getCodeParrainage());
                                                projectList.remove(position); // remove the item from list
                                                notifyItemRemoved(position); // notify the adapter about the removed item
                                                notifyItemRangeChanged(position, projectList.size());
                                            } catch (JSONException e) {
                                            }
                                        }
                                    });

                                }
                            } catch (Throwable e) {
                            }
                        });
                    }

                }
            }
        });


    }

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_member_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks up each child view once per holder so binds reuse the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconToBlock, iconToSetAdmin, iconToCancelSetAdmin, removeMember, badgetView;
        public TextView nameU;
        public ShapeableImageView imageU;
        public LinearLayout thisUserLayout;

        public MyViewHolder(final View view) {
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

    /**
     * Posts a block of codeUserParrain in the given room, sent as the current user. Every outcome
     * closes the dialog: success, a reply without success, an unreadable reply and a network
     * error. Only an exact "true" also deletes the local AdminRoom row.
     */
    public void blockUser(String codeUserParrain, String currentRoomId, AlertDialog alertDialog) {
        // The endpoint path is appended to the shared chat-room base URL.
        String url = utils.baseURLChatroom + "TSQ01SAA547D58F786HYRAZS";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("EDJKFNHRKNH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("THJKDFJNHKSG", codeUserParrain);
            jsonBody.put("OIJUBVNKEXq", currentRoomId);
        } catch (JSONException ignored) {

        }
        // A JSONException while filling the body is ignored, so the request may still be sent with
        // fewer fields.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        // getString throws when the key is missing, which leads to the catch below
                        // and its retry toast.
                        String result = response.getString("success");
                        if (result.equals("true")) {
                            alertDialog.dismiss();
                            try {
                                long id = DisposableTaskInfo.getNewId();
                                // Deletes the room's admin row on the shared pool thread and
                                // observes the result on the main thread. The subscription is
                                // registered with LiveVar under a fresh id, and both completion
                                // and error ask LiveVar to dispose that id.
                                LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(currentRoomId, codeUserParrain))
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() ->
                                                        LiveVar.diposeTask(id)
                                                , t -> {
                                                    LiveVar.diposeTask(id);
                                                })
                                        , id);
                            } catch (Exception e) {
                            }
                        } else {
                            alertDialog.dismiss();
                            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ex) {
                        // A reply with no readable success field is handled like a refusal.
                        alertDialog.dismiss();
                        Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            // Network and timeout errors also close the dialog, so the user is never left with a
            // locked dialog.
            alertDialog.dismiss();
            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The headers are built from the serialized body, so every body field must be put
                // before the request is queued.
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }
        };

        // Timeout of 7000 ms with zero retries: the request is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                7000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Promotes memberToAdmin in the current room. On confirmation it swaps the row's icons and
     * adds the local admin row when LiveVar has none for that user.
     */
    private void addadmintoroom(String memberToAdmin, ImageView icontosetadmin, ImageView iconToCancelSetAdmin) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("IMLBDVSZQDSXE", memberToAdmin);
            jsonBody.put("RHJBCSKCJXDNUI", currentRoomId);
            jsonBody.put("AQSKJNDHKHER", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            // As in the other helpers, a failed put is only printed and the request is still sent.
            e.printStackTrace();
        }

        String url = utils.baseURLChatroom + "TRBCJDOMDHHRCVSQ5Z7X58ED";
        // Network errors are only logged; the icons stay unchanged and the user gets no toast.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        String result = response.getString("success");
                        if (result.equals("true")) {
                            Toast.makeText(context, "تم إضافة المسؤول", Toast.LENGTH_LONG).show();
                            // The icons change only after the server confirms; a refusal leaves
                            // them as they were.
                            icontosetadmin.setVisibility(View.GONE);
                            iconToCancelSetAdmin.setVisibility(View.VISIBLE);
                            try {
                                // The insert runs only when LiveVar holds no admin entry for this
                                // user, which avoids adding a duplicate row.
                                if (LiveVar.getAdminRoomByUserId(memberToAdmin) == null) {
                                    long id = DisposableTaskInfo.getNewId();
                                    LiveVar.addDisposableTaskInfo(adminRoomDao.add(new AdminRoom(currentRoomId, memberToAdmin))
                                            .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() ->
                                                            LiveVar.diposeTask(id)
                                                    , t -> {
                                                        LiveVar.diposeTask(id);
                                                    })
                                            , id);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, "يرجى الاعادة", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException ignored) {
                    }

                }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                // Declares a JSON body in UTF-8 for the server.
                return "application/json; charset=utf-8";
            }
        };

        // Timeout of 10000 ms with no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Demotes AdminToMember in the current room, the mirror of addadmintoroom. On confirmation the
     * icons swap back and the local admin row is deleted with no check for whether one exists.
     */
    private void deleteadmintoroom(String AdminToMember, ImageView iconToSetAdmin, ImageView iconToCancelSetAdmin) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("ETYBFDSJHEZ", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            jsonBody.put("VFSKLJIOEDRF", AdminToMember);
            jsonBody.put("DFRELVRGMLOGY", currentRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = utils.baseURLChatroom + "THKFVNHRHEJNHVUHJTLCJSER";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        String result = response.getString("success");
                        if (result.equals("true")) {
                            Toast.makeText(context, "تم إلغاء المسؤول", Toast.LENGTH_LONG).show();
                            // Set-admin is shown again, so the same row can be promoted without
                            // rebinding.
                            iconToSetAdmin.setVisibility(View.VISIBLE);
                            iconToCancelSetAdmin.setVisibility(View.GONE);
                            try {
                                long id = DisposableTaskInfo.getNewId();
                                LiveVar.addDisposableTaskInfo(adminRoomDao.delete(new AdminRoom(currentRoomId, AdminToMember))
                                        .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() ->
                                                        LiveVar.diposeTask(id)
                                                , t -> {
                                                    LiveVar.diposeTask(id);
                                                })
                                        , id);
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(context, "يرجى الاعادة", Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException ignored) {

                    }

                }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * Posts a removal of memberToDelete from the current room, sent as the current user. The
     * method updates no list or table: the callers remove the row themselves, and failures are
     * only logged. A JSONException from the put calls is caught inside, so the declared exception
     * does not come from them.
     */
    public void deleteMemberByAdmin(String memberToDelete) throws JSONException {//delete member from the room
        String url = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("TGCDS012SF4RG", currentRoomId);
            jsonBody.put("JZDNKLCDEJLIJTG", memberToDelete);
            jsonBody.put("RFCGBDJGJDHRY", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest o = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                String result = response.getString("success");
                if (result.equals("true")) {
                    // Only a success reply shows a toast; any other value for the success field is
                    // ignored without a message.
                    Toast.makeText(context, "تم طرد المستخدم", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException ignored) {
            }

        }, error -> Log.e("VOLLEY post user", error.toString())) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, jsonBody.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        // No retry policy is set here, so this request keeps Volley's default timeout and retry
        // count.
        MyApplication.getRequestQueue().add(o);

    }
}
