/*
 * Backs a chat-room message list. Each row shows a message's sender, avatar, optional badge, reply
 * quote and gift count, and tapping an avatar opens a bottom popup for acting on that sender. The
 * popup's buttons are revealed by two sources: a Room query of the room's admins and a relation
 * request to the server. Together these offer a friend invitation, private chat, reporting,
 * kicking, blocking and gift sending. Gift sending runs through a second popup that loads gift
 * lists per price tier, keeps them in utils, totals the price and checks the balance before
 * posting the gift. State shared between the steps lives in the friendId and currentUserId fields,
 * set on the avatar tap, and in utils (selected gift id, price, tier and the sendGift flag); every
 * server call goes through Volley's application queue with headers built from its body.
 */
package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bosphere.fadingedgelayout.FadingEdgeLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cometchat.chat.core.CometChat;
import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.TextMessage;
import com.google.android.material.imageview.ShapeableImageView;

import es.dmoral.toasty.Toasty;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import my.game.sntat.DAO.AdminRoomDao;
import my.game.sntat.Entity.AdminRoom;
import my.game.sntat.Entity.MessageRm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter over MessageRoom rows. It keeps the list object it is given and reads it directly
 * in getCount, getItem and getView, so changes the owner makes to that list appear after a notify
 * call.
 */
public class CustomMessageAdapter extends ArrayAdapter<MessageRoom> {

    /**
     * Two contexts are held: context serves Glide, toasts, colours and requests, while myAct
     * inflates popups and dialogs and is cast to LifecycleOwner when the admin list is observed.
     */
    Context context;
    int resource;
    List<MessageRoom> messageRoomList;
    Activity myAct;

    /**
     * Room id sent in the block, kick, gift and admin queries, and passed to the private chat
     * screen under the "roomName" extra.
     */
    private String currentRoomId;

    /**
     * Room details that the private chat intent forwards unchanged. roomUserId is also compared
     * with user codes to decide who counts as the room owner.
     */
    String roomImage, roomUserId, thisDateGmt, roomName, roomBackground;

    CustomMoyenFaibleGiftAdapter moyenFaibleGiftAdapter;
    ArrayList<PubGift> list_of_moyenfaible_gift;
    List<PubGift> videoListPub;

    RequestOptions requestOptions;
    AlertDialog alertDialogConfirmBlockTwo;
    Handler handlerCherOR;
    Runnable runnable;

    AlertDialog alertDialogBlockUser, alertDialogConfirmBlock;
    AlertDialog alertDialogPopupBlock;

    AppDatabase db;
    ListView listOfMoyenFaibleGift;

    /**
     * Both are written when an avatar is tapped: friendId is the tapped sender, and currentUserId
     * is set in GetUserDataToVerifRelation. The gift popup and sendGiftToFriend read them later,
     * so they hold the last tapped sender until the next tap.
     */
    private String currentUserId, friendId;
    FadingEdgeLayout fading_edge_layout;

    /**
     * Local Room access to the room's admin rows; observed to decide whether kick and block icons
     * appear, and written when a block succeeds.
     */
    AdminRoomDao adminRoomDao;

    /**
     * Users currently in the room, scanned when the gift popup opens.
     */
    List<UserConnected> listConnectedUser;


    /**
     * Stores the room context and collaborators and prepares the shared Glide options; it performs
     * no network work.
     */
    public CustomMessageAdapter(Context context, Activity act, int resource, List<MessageRoom> objects, String currentRoomId, String thisDateGmt,
                                String roomName, String roomUserId, String roomImage, String roomBackground,
                                ArrayList<PubGift> list_of_moyenfaible_gift, CustomMoyenFaibleGiftAdapter moyenFaibleGiftAdapter, ListView listOfMoyenFaibleGift,
                                List<PubGift> videoListPub, FadingEdgeLayout fading_edge_layout, Handler handlerCherOR, Runnable runnable, List<UserConnected> listConnectedUser) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.messageRoomList = objects;
        this.myAct = act;
        this.currentRoomId = currentRoomId;
        // Side effect of construction: a static preferences handle in utils is set to the
        // "UserTel" private preferences file.
        utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        this.thisDateGmt = thisDateGmt;
        this.roomName = roomName;
        this.roomUserId = roomUserId;
        this.roomImage = roomImage;
        this.roomBackground = roomBackground;

        this.fading_edge_layout = fading_edge_layout;

        this.listOfMoyenFaibleGift = listOfMoyenFaibleGift;
        this.list_of_moyenfaible_gift = list_of_moyenfaible_gift;
        this.moyenFaibleGiftAdapter = moyenFaibleGiftAdapter;
        this.videoListPub = videoListPub;
        this.handlerCherOR = handlerCherOR;
        this.runnable = runnable;

        // Uses the app-wide database instance, so the DAO below works on the same Room database as
        // the rest of the app.
        this.db = AppDatabase.getInstance(context);
        this.adminRoomDao = db.adminRoomDao();
        this.listConnectedUser = listConnectedUser;

        // One options object is reused for the avatar, popup badge and gift images; the row badge
        // load at the top of getView does not apply it.
        this.requestOptions = new RequestOptions();
        //cache the decoded images on disk
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);

    }


    /**
     * Counts the backing list directly, not ArrayAdapter's internal copy, so the two stay
     * consistent only while the same list object is used.
     */
    @Override
    public int getCount() {
        return messageRoomList.size();
    }

    /**
     * Reads straight from the backing list by index; an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public MessageRoom getItem(int position) {
        return messageRoomList.get(position);
    }

    /**
     * The row position is used as the id, so ids shift when messages are inserted before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds one message row. A message whose name is "giftpubmessage" shows only text and avatar;
     * other messages show name, text, an optional reply quote and, when their colour is "vert", a
     * gift image with a count. The avatar click listener built here drives the whole member popup
     * flow.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(myAct).inflate(this.resource, parent, false);

        MessageRoom messageRoom;

        // If reading the position throws, the row falls back to the last message in the list.
        try {
            messageRoom = messageRoomList.get(position);
        } catch (Exception e) {
            messageRoom = messageRoomList.get(messageRoomList.size() - 1);
        }

        //get my textView to set text to it
        TextView nom = view.findViewById(R.id.nameFriendTV);
        TextView message = view.findViewById(R.id.messageFriendTV);
        //get my imageView
        ShapeableImageView imageView = view.findViewById(R.id.picFriend);
        ImageView giftImageNumber = view.findViewById(R.id.giftImageMsg);
        TextView giftNumberTxt = view.findViewById(R.id.giftNumberMsg);

        //the multiplication sign
        ImageView multipleImage = view.findViewById(R.id.multipleImage);

        LinearLayout layoutToReply = view.findViewById(R.id.layoutToReply);
        TextView nameUserReply = view.findViewById(R.id.nameUserReply);
        TextView bodyMessageReply = view.findViewById(R.id.bodyMessageReply);

        ImageView badgetView = view.findViewById(R.id.badgetView);


        // The badge is shown only when the message carries one; without it the view is removed
        // from the layout rather than left blank.
        if (messageRoom.getBadgeMsg() != null) {
            Glide.with(context).load(messageRoom.getBadgeMsg()).into(badgetView);
            badgetView.setVisibility(View.VISIBLE);
        } else {
            badgetView.setVisibility(View.GONE);
        }

        // Gift announcement rows use a fixed text colour and hide the sender name, because these
        // rows are identified by the name field itself.
        if (messageRoom.getNomMsg().equals("giftpubmessage")) {

            // Taps on your own avatar are disabled: the sender id is compared with the current
            // user's referral code, so both must use the same identifier.
            if (messageRoom.getIdNomMsg().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                imageView.setEnabled(false);
            } else {
                imageView.setEnabled(true);
            }

            // INVISIBLE keeps the name's space in the layout, so announcement rows line up with
            // normal rows.
            nom.setVisibility(View.INVISIBLE);
            message.setText(messageRoom.getTextMsg());
            message.setTextColor(ContextCompat.getColor(context, R.color.colorTextMessage));

            // Avatar is fetched at 100x100 and centre-cropped into the circular shapeable view.
            Glide.with(context)
                    .load(messageRoom.getImageuserMsg())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(imageView);
        } else {

            // The quote block is shown only when a reply name is present; an empty name keeps the
            // layout's default visibility. A null name would throw here.
            if (!messageRoom.getNameUserToReply().equals("")) {
                nameUserReply.setText(messageRoom.getNameUserToReply());
                bodyMessageReply.setText(messageRoom.getBodyToReply());
                layoutToReply.setVisibility(View.VISIBLE);
            }

            // "vert" marks a gift message: the text turns teal and the gift picture, count and
            // multiplication sign are shown; every other colour hides all three.
            if (messageRoom.getColor().equals("vert")) {

                message.setTextColor(ContextCompat.getColor(context, R.color.teal_700));

                // centerInside keeps the whole gift picture visible inside its 100x100 box, unlike
                // the cropped avatar.
                Glide.with(context)
                        .load(messageRoom.getGiftImage())
                        .centerInside()
                        .override(100, 100)
                        .apply(requestOptions)
                        .into(giftImageNumber);

                giftNumberTxt.setText(messageRoom.getGiftNumber());
                giftNumberTxt.setVisibility(View.VISIBLE);
                giftImageNumber.setVisibility(View.VISIBLE);

                multipleImage.setVisibility(View.VISIBLE);

            } else {
                multipleImage.setVisibility(View.GONE);
                giftNumberTxt.setVisibility(View.GONE);
                giftImageNumber.setVisibility(View.GONE);
            }

            nom.setText(messageRoom.getNomMsg());
            message.setText(messageRoom.getTextMsg());

            // Same self-tap guard as the announcement branch, repeated because each branch sets up
            // its own views.
            if (messageRoom.getIdNomMsg().equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {
                imageView.setEnabled(false);
            } else {
                imageView.setEnabled(true);
            }

            Glide.with(context)
                    .load(messageRoom.getImageuserMsg())
                    .centerCrop()
                    .override(100, 100)
                    .apply(requestOptions)
                    .into(imageView);

        }

        // messageRoom is assigned inside try/catch, so it is not effectively final; this copy lets
        // the click lambdas below capture it.
        MessageRoom selectedRoom = messageRoom;

        // Opens the member popup for the tapped sender. Buttons start from the popup layout's
        // defaults and are revealed later by the admin query and relation request.
        imageView.setOnClickListener(v -> {

            // Records the tapped sender so a later sendGiftToFriend call posts the gift to this
            // user.
            friendId = selectedRoom.getIdNomMsg();

            // Inflated with a null root because the PopupWindow supplies the layout size.
            LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewPopUp = inflater.inflate(R.layout.popup_info_msgfriend, null);

            TextView textViewNomFriend = viewPopUp.findViewById(R.id.nameFriendClick);
            textViewNomFriend.setText(selectedRoom.getNomMsg());
            TextView textViewCodeFriend = viewPopUp.findViewById(R.id.friendCodeParrainage);

            TextView addFriend = viewPopUp.findViewById(R.id.clickFAddAmi);
            TextView sendToMessage = viewPopUp.findViewById(R.id.clickFSendMsg);
            TextView sendGift = viewPopUp.findViewById(R.id.clickFSendGift);
            ImageView blockUser = viewPopUp.findViewById(R.id.blockUser);
            ImageView userOut = viewPopUp.findViewById(R.id.userOut);
            ImageView userBlock = viewPopUp.findViewById(R.id.userBlock);

            //badge of the user
            ImageView popupBadgeView = viewPopUp.findViewById(R.id.badgetView);

            // The popup badge is loaded only when present; otherwise the layout's default image
            // stays.
            if (selectedRoom.getBadgeMsg() != null) {
                Glide.with(context)
                        .load(selectedRoom.getBadgeMsg())
                        .centerCrop()
                        .override(43, 43)
                        .apply(requestOptions)
                        .into(popupBadgeView);
            }


            ShapeableImageView picOfFriend = viewPopUp.findViewById(R.id.picOfFriend);
            // Reuses the drawable already shown in the row, so the popup needs no second image
            // load.
            picOfFriend.setImageDrawable(imageView.getDrawable());

            // "00" is the no-gift-selected marker that the send button checks before posting.
            utils.setIdSelectedGift("00");

            // Starts the admin check and the relation request that reveal the action buttons; both
            // finish asynchronously after the popup is shown.
            GetUserDataToVerifRelation(selectedRoom.getIdNomMsg(), addFriend, sendToMessage, sendGift, blockUser, userOut, userBlock, textViewCodeFriend);

            // Focusable popup, so a tap outside or the back key dismisses it and triggers the
            // dismiss listener below.
            PopupWindow popupWindow = new PopupWindow(viewPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // show the popup window at the bottom of the screen
            popupWindow.showAtLocation(viewPopUp, Gravity.BOTTOM, 0, 0);


            // Sends the invitation and confirms with a toast at once; the toast does not wait for
            // the server reply.
            addFriend.setOnClickListener(v1 -> {

                sendInvitation(selectedRoom.getIdNomMsg());

                popupWindow.dismiss();
                Toast.makeText(context, "تم إرسال طلب الصداقة", Toast.LENGTH_LONG).show();
            });

            //the listener is active when clicked
            sendToMessage.setOnClickListener(v12 -> {

                // Dismissing first avoids leaving the popup attached to a window that the new task
                // replaces.
                popupWindow.dismiss();

                // NEW_TASK with CLEAR_TASK starts the private chat as the only activity in a fresh
                // task. The room extras let that screen return to the room, and the room id
                // travels under "roomName" while the room's display name travels under
                // "roomNameName".
                Intent intent = new Intent(v12.getContext().getApplicationContext(), ChattingPrivateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("visited_user_id", selectedRoom.getIdNomMsg());
                intent.putExtra("thisDateGmt", thisDateGmt);
                intent.putExtra("roomName", currentRoomId);
                intent.putExtra("roomNameName", roomName);
                intent.putExtra("roomUserId", roomUserId);
                intent.putExtra("roomImage", roomImage);
                intent.putExtra("roomBackground", roomBackground);
                v12.getContext().startActivity(intent);

            });

            // Report flow: the icon is disabled while the confirmation dialog is up, so repeated
            // taps cannot stack dialogs.
            blockUser.setOnClickListener(v13 -> {

                blockUser.setEnabled(false);

                //confirmation dialog before reporting the user
                LayoutInflater inflater_ds = LayoutInflater.from(myAct);
                View view_ds = inflater_ds.inflate(R.layout.popup_confirm_signal, null);

                AlertDialog.Builder builder_ds = new AlertDialog.Builder(myAct);
                builder_ds.setView(view_ds);
                builder_ds.setCancelable(false);

                // Wrap-content params keep the custom view at its own size inside the dialog.
                view_ds.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView cancelSendSignale = view_ds.findViewById(R.id.cancelSendSignal);
                TextView confirmeSendSignale = view_ds.findViewById(R.id.confirmSendSignal);
                TextView nameOfUser = view_ds.findViewById(R.id.nameOfUser);
                nameOfUser.setText(textViewNomFriend.getText().toString());
                //finally, create the alert dialog and show it
                alertDialogBlockUser = builder_ds.create();
                // A transparent window background lets the custom layout's own shape show.
                alertDialogBlockUser.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialogBlockUser.show();

                // Cancel re-enables the report icon so the user can try again while the popup is
                // still open.
                cancelSendSignale.setOnClickListener(v131 -> {
                    blockUser.setEnabled(true);
                    alertDialogBlockUser.dismiss();
                });
                // Confirm closes the dialog and the popup, then posts the report; the icon is not
                // re-enabled because the popup is gone.
                confirmeSendSignale.setOnClickListener(v132 -> {
                    alertDialogBlockUser.dismiss();
                    popupWindow.dismiss();

                    signaleruser(selectedRoom.getIdNomMsg());
                });
            });

            //the listener is active when clicked
            sendGift.setOnClickListener(v14 -> {
                // The flag must be set before dismiss, because the dismiss listener reads it to
                // decide whether to open the gift popup.
                utils.sendGift = "yes";
                popupWindow.dismiss();
            });

            // Kick: the icon is disabled against repeat taps, and a JSONException from building
            // the request is swallowed so the popup still closes.
            userOut.setOnClickListener(v15 -> {

                userOut.setEnabled(false);

                try {
                    deleteMemberByAdmin(selectedRoom.getIdNomMsg());
                } catch (JSONException e) {
                }

                popupWindow.dismiss();

            });

            // Block: opens the confirmation dialog first, then closes this popup; the dialog is
            // separate, so it stays on screen.
            userBlock.setOnClickListener(v16 -> {

                displayPopupBlock(selectedRoom.getIdNomMsg());

                popupWindow.dismiss();

            });

            // Runs on every dismissal, including outside taps; only the gift button sets the flag,
            // so only that path opens the gift popup.
            popupWindow.setOnDismissListener(() -> {

                if (utils.sendGift.equals("yes")) {
                    openPopToSendGiftNew(textViewNomFriend.getText().toString());
                }

            });

        });

        return view;
    }

    /**
     * Confirmation dialog before blocking a member from the room. The dialog is kept in a field so
     * blockUser can dismiss it when its request completes.
     */
    public void displayPopupBlock(String userCodeParrainage) {
        LayoutInflater inflater = LayoutInflater.from(myAct);
        View view = inflater.inflate(R.layout.confirm_block_member, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
        builder.setView(view);
        builder.setCancelable(true);

        TextView okBlock = view.findViewById(R.id.okBlock);
        TextView noBlock = view.findViewById(R.id.noBlock);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //finally, create the alert dialog and show it
        alertDialogConfirmBlockTwo = builder.create();
        // Cancelable, unlike the report dialog, so back or an outside tap closes it without
        // blocking.
        alertDialogConfirmBlockTwo.setCancelable(true);
        alertDialogConfirmBlockTwo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogConfirmBlockTwo.show();

        noBlock.setOnClickListener(v1 -> alertDialogConfirmBlockTwo.dismiss());

        // The OK button is disabled before the request, so the block is posted once; the dialog
        // stays open until the response or error dismisses it.
        okBlock.setOnClickListener(v13 -> {
            okBlock.setEnabled(false);
            blockUser(userCodeParrainage, currentRoomId, alertDialogConfirmBlockTwo);
        });
    }

    /**
     * Posts a room block for a member. The body carries the acting user's referral code, the
     * target's code and the room id. On a "true" success the dialog closes and the member's local
     * AdminRoom row is deleted; any other reply, a parse failure or a network error closes the
     * dialog with a retry toast.
     */
    public void blockUser(String codeUserParrain, String currentRoomId, AlertDialog alertDialog) {

        // The endpoint path is a fixed segment appended to the chat-room base URL.
        String url = utils.baseURLChatroom + "TSQ01SAA547D58F786HYRAZS";

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("EDJKFNHRKNH", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            postParams.put("THJKDFJNHKSG", codeUserParrain);
            postParams.put("OIJUBVNKEXq", currentRoomId);
        } catch (JSONException e) {
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {

            try {
                // Success is compared as the string "true", so the server must put that value in
                // the "success" field.
                if (response.getString("success").equals("true")) {
                    alertDialog.dismiss();

                    try {

                        // The id is reserved before subscribing so both callbacks can release the
                        // same registry entry, whether the delete completes or fails.
                        long disposableTaskId = DisposableTaskInfo.getNewId();
                        //remove the blocked user from the local admins of the room
                        Disposable dis = adminRoomDao.delete(new AdminRoom(currentRoomId, codeUserParrain))
                                .subscribeOn(Schedulers.from(MyApplication.getLiveDataPoolThread()))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    //completed: success
                                    LiveVar.diposeTask(disposableTaskId);
                                }, throwable -> {
                                    //error
                                    LiveVar.diposeTask(disposableTaskId);
                                });
                        // Registering the disposable lets LiveVar track the pending delete; the
                        // callbacks above release it by the same id.
                        LiveVar.addDisposableTaskInfo(dis, disposableTaskId);

                    } catch (Exception rx) {
                    }

                } else {
                    // A reply without "true" is treated as failure: the dialog closes and the user
                    // is asked to repeat.
                    alertDialog.dismiss();
                    Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException ev) {
                alertDialog.dismiss();
                Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
            }

        }, error -> {

            // Network errors and timeouts take the same path as a refused block.
            alertDialog.dismiss();
            Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The header map is built from the serialized body, so it matches the JSON that is
                // sent.
                return utilsFunction.requestHeader(context, postParams.toString());
            }
        };

        // Seven-second timeout with zero retries: a slow block request fails once instead of being
        // posted again.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(7), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    ///// this method (delete Member) is used by an admin to kick a member out of the room /////
    public void deleteMemberByAdmin(String memberToDelete) throws JSONException {

        // Kicks a member out of the room. The body carries the room id, the member's id and the
        // acting user's referral code; a toast confirms only when the reply's success field is
        // "true", other replies are ignored and errors are logged.
        String url = utils.baseURLChatroom + "BNH0DC5FEASWIYYG0XFDG12R";

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("TGCDS012SF4RG", currentRoomId);
            postParams.put("JZDNKLCDEJLIJTG", memberToDelete);
            // This method reads the current user from utils.getCurrentUser rather than
            // getCurrentUserNotif.
            postParams.put("RFCGBDJGJDHRY", utils.getCurrentUser().getUserCodeParrainage());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {

            try {
                if (response.getString("success").equals("true")) {
                    Toast.makeText(context, "تم طرد المستخدم", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
            }

        }, error -> Log.e("VOLLEY post user", error.toString())) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(context, postParams.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // No retry policy is set here, so Volley's default timeout and retry count apply.
        MyApplication.getRequestQueue().add(request);
    }

    //SendGift
    @SuppressLint("UseCompatLoadingForDrawables")
    public void openPopToSendGiftNew(String nameFriendClicktxt) {

        // Clearing the flag first stops a later popup dismissal from reopening the gift popup, and
        // the gift selection starts empty.
        utils.sendGift = "not";

        utils.setIdSelectedGift("00");

        LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewPopUp = inflater.inflate(R.layout.popup_send_one_gift, null);

        TextView montantUser_textView = viewPopUp.findViewById(R.id.montantUser);
        TextView pointUser_textView = viewPopUp.findViewById(R.id.pointUser);
        LinearLayout diamondAmountUser_layout = viewPopUp.findViewById(R.id.diamondAmountUser);
        LinearLayout pointAmountUser_layout = viewPopUp.findViewById(R.id.pointAmountUser);

        // The two balance layouts toggle on tap, so only one of diamonds or points shows at a
        // time.
        diamondAmountUser_layout.setOnClickListener(v -> {

            diamondAmountUser_layout.setVisibility(View.GONE);
            pointAmountUser_layout.setVisibility(View.VISIBLE);

        });
        pointAmountUser_layout.setOnClickListener(v -> {

            pointAmountUser_layout.setVisibility(View.GONE);
            diamondAmountUser_layout.setVisibility(View.VISIBLE);

        });

        // currentUserId was set during the avatar tap that led here, so the balance request
        // targets the signed-in user. An empty balance text means this request has not filled it
        // yet.
        getUserByIdToSendGift(currentUserId, montantUser_textView, pointUser_textView);

        TextView cherGiftBtn = viewPopUp.findViewById(R.id.cherGift);
        TextView moyenGiftBtn = viewPopUp.findViewById(R.id.moyenGift);
        TextView faibleGiftBtn = viewPopUp.findViewById(R.id.faibleGift);
        TextView sendGiftToFriend = viewPopUp.findViewById(R.id.sendGiftToFriend);
        TextView totalDiamondToSendTxt = viewPopUp.findViewById(R.id.totalSoldToSend);
        EditText nbrGift = viewPopUp.findViewById(R.id.giftNumber);
        // Limits the typed count; afterTextChanged below also rewrites a leading zero.
        nbrGift.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        // A horizontal list stacked from the end, paged one page at a time by the snap helper
        // below.
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false);
        recyclerViewLayoutManager.setStackFromEnd(true);

        RecyclerView myGift = viewPopUp.findViewById(R.id.myGift);
        myGift.setLayoutManager(recyclerViewLayoutManager);
        myGift.setNestedScrollingEnabled(false);
        myGift.setHasFixedSize(true);

        myGift.addItemDecoration(new DotsIndicatorDecoration(30, 30, 25, ContextCompat.getColor(context, R.color.claunchgris), ContextCompat.getColor(context, R.color.claunchgris)));

        PagerSnapHelper horizontalSnap = new PagerSnapHelper();
        horizontalSnap.attachToRecyclerView(myGift);

        // One list object is shared by every tier display; each tier switch clears it before its
        // loader refills it.
        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The popup opens on the cheapest tier, matching the "noncher" tier set just below.
        displayFaibleGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

        String[] trueAdmin = {"none"};

        for (int i = 0; i < listConnectedUser.size(); i++) {

            if (listConnectedUser.get(i).getId().equals(roomUserId)) {
                trueAdmin[0] = roomUserId;
            }
        }

        if (utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage().equals(roomUserId)) {
            trueAdmin[0] = roomUserId;
        }

        // Price "0" and tier "noncher" are the starting state: totals read 0 until a gift sets its
        // price, and the first balance check uses diamonds.
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // Focusable popup anchored at the bottom, the same way as the member popup.
        PopupWindow popupWindow = new PopupWindow(viewPopUp, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // show the popup window at the bottom of the screen
        popupWindow.showAtLocation(viewPopUp, Gravity.BOTTOM, 0, 0);

        // Keeps the total in step with the typed count: total = count × the selected gift's price
        // from utils.
        nbrGift.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")) {

                    // The long cast keeps the product from overflowing int. Example: count "3"
                    // with price "50" shows 150; before any gift is picked the price is "0", so
                    // the total is 0.
                    long sum = (long) Integer.parseInt(nbrGift.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());

                    totalDiamondToSendTxt.setText(String.valueOf(sum));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // A leading zero resets the field to "1", for example "05" becomes "1". The reset
                // fires the watcher again, and "1" passes the check, so the loop stops.
                if (s.toString().startsWith("0")) {
                    nbrGift.setText("1");
                }
            }

        });

        // One-element arrays give the anonymous listener mutable flags; they track a leftward
        // scroll at the list's left edge.
        String[] getFinish = {"false"};
        String[] isyet = {"false"};

        myGift.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint({"UseCompatLoadingForDrawables", "UseRequireInsteadOfGet", "InvalidAnalyticsName", "NotifyDataSetChanged", "SetTextI18n", "ResourceType"})
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // -1 means no item is fully visible, as in the middle of a swipe; the hiding step
                // below is skipped then.
                int levelPosition = recyclerViewLayoutManager.findLastCompletelyVisibleItemPosition();

                // isyet is raised only when the list cannot scroll further left and this step
                // moved left; any other scroll lowers both flags.
                if (!rv.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";

                } else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                if (levelPosition != -1) {

                    // When the fully visible page is not the page recorded in utils, the eight
                    // selection checkboxes on that page are hidden, so a tick from another page
                    // does not show there.
                    if (utils.getPagePositionGift() != levelPosition) {
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox1).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox2).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox3).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox4).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox5).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox6).setVisibility(View.INVISIBLE);
                        recyclerViewLayoutManager.findViewByPosition(levelPosition).findViewById(R.id.selection_checkbox7).setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);

                // The tier change is only evaluated once scrolling settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // At the left edge the first idle only arms getFinish; a second idle without
                    // any scroll that lowers the flags moves to the next tier.
                    if (isyet[0].equals("true")) {

                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {

                            // Tiers advance noncher, then moyen, then cher. Each advance clears
                            // the list and the gift id, restyles the three tab buttons and loads
                            // the new tier; at "cher" nothing changes.
                            if (utils.getTypeSelectedGift().equals("noncher")) {

                                utils.setTypeSelectedGift("moyen");
                                list_of_gift.clear();
                                utils.setIdSelectedGift("00");

                                cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                                moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
                                moyenGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_selected));

                                faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                                faibleGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                                displayMoyenGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

                            } else if (utils.getTypeSelectedGift().equals("moyen")) {

                                utils.setTypeSelectedGift("cher");
                                list_of_gift.clear();
                                utils.setIdSelectedGift("00");

                                cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
                                cherGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_selected));

                                moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                                faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                                faibleGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                                displayCherGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

                            }

                            // Lowered after the advance, so the next idle needs a new edge scroll
                            // first.
                            isyet[0] = "false";

                        }

                    } else if (myGift.getAdapter().getItemCount() == 1) {

                        // With a single page there is no edge scroll to detect, so any settled
                        // scroll advances the tier directly, in the same order as above.
                        if (utils.getTypeSelectedGift().equals("noncher")) {

                            utils.setTypeSelectedGift("moyen");
                            list_of_gift.clear();
                            utils.setIdSelectedGift("00");

                            cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                            cherGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                            moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
                            moyenGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_selected));

                            faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                            faibleGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                            displayMoyenGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

                        } else if (utils.getTypeSelectedGift().equals("moyen")) {

                            utils.setTypeSelectedGift("cher");
                            list_of_gift.clear();
                            utils.setIdSelectedGift("00");

                            cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
                            cherGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_selected));

                            moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                            moyenGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                            faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
                            faibleGiftBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.back_gift_not_selected));

                            displayCherGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

                        }

                        isyet[0] = "false";

                    }

                }
            }
        });

        ///FAIBLE GIFTS///
        faibleGiftBtn.setOnClickListener(v1 -> {

            // Tab handlers mirror the scroll advance: set the tier, clear the shared list and the
            // selection, restyle the three buttons, then reload.
            utils.setTypeSelectedGift("noncher");
            list_of_gift.clear();
            utils.setIdSelectedGift("00");

            cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
            faibleGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_selected));

            displayFaibleGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

        });

        ///MOYEN GIFTS///
        moyenGiftBtn.setOnClickListener(v12 -> {

            utils.setTypeSelectedGift("moyen");
            list_of_gift.clear();
            utils.setIdSelectedGift("00");

            cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
            moyenGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_selected));

            faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            displayMoyenGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

        });

        ////CHER GIFTS////
        cherGiftBtn.setOnClickListener(v13 -> {

            utils.setTypeSelectedGift("cher");
            list_of_gift.clear();
            utils.setIdSelectedGift("00");

            cherGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.violet));
            cherGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_selected));

            moyenGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            faibleGiftBtn.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGiftBtn.setBackground(ContextCompat.getDrawable(myAct, R.drawable.back_gift_not_selected));

            displayCherGifts(list_of_gift, myGift, totalDiamondToSendTxt, nbrGift);

        });

        ////SEND GIFT TO FRIEND////
        sendGiftToFriend.setOnClickListener(v131 -> {

            // Checks run in order: automatic phone time, then connectivity, then the count, then
            // whether the balance has loaded, then the balance against the total, then whether a
            // gift is picked. Each failure shows its own toast.
            if (utilsFunction.isTimeAutomatic(context)) {
                if (InternetConnection.checkConnection(context)) {

                    if (nbrGift.getText().toString().equals("")) {
                        Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(montantUser_textView.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        popupWindow.dismiss();

                    } else {

                        // The two cheaper tiers are checked against the diamond balance; "cher"
                        // falls to the else branch and is checked against points.
                        if (utils.getTypeSelectedGift().equals("noncher") || utils.getTypeSelectedGift().equals("moyen")) {

                            // Both texts are parsed as long. The total text comes from the watcher
                            // or the gift adapter, so it must hold digits here.
                            if (Long.parseLong(montantUser_textView.getText().toString()) < Long.parseLong(totalDiamondToSendTxt.getText().toString())) {
                                Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                            } else {

                                // Enough balance but no gift tapped: the "00" marker set on open
                                // and on every tier switch blocks the send.
                                if (utils.getIdSelectedGift().equals("00")) {
                                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                } else {
                                    sendGiftToFriend.setEnabled(false);
                                    String fixNom;
                                    // Names longer than six characters are cut to their first five
                                    // plus "..." and prefixed with U+200F, the right-to-left mark.
                                    // Example: a seven-letter name keeps five letters; a
                                    // six-letter name stays whole.
                                    if (nameFriendClicktxt.length() > 6) {
                                        fixNom = "\u200f" + nameFriendClicktxt.substring(0, 5) + "...";
                                    } else {
                                        fixNom = nameFriendClicktxt;
                                    }
                                    String msgToNotif;
                                    msgToNotif = "\u200fأرسل " + utils.getCurrentUserNotif(context, "adapter").getUserNom() + " هدية إلى " + nameFriendClicktxt;
                                    // The short name travels as sendGiftToFriend's second argument
                                    // and the notification text as its third; the toast and
                                    // dismiss follow at once without waiting for the server.
                                    sendGiftToFriend(nbrGift.getText().toString(), fixNom, msgToNotif);
                                    Toast.makeText(context, "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                    popupWindow.dismiss();
                                }
                            }

                        } else {

                            //expensive gifts are paid with points
                            if (Long.parseLong(pointUser_textView.getText().toString()) < Long.parseLong(totalDiamondToSendTxt.getText().toString())) {
                                // Insufficient points for an expensive gift; the popup stays open
                                // so the user can change the count or gift.
                                Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                            } else {

                                if (utils.getIdSelectedGift().equals("00")) {
                                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                                } else {
                                    sendGiftToFriend.setEnabled(false);
                                    String fixNom;
                                    if (nameFriendClicktxt.length() > 6) {
                                        fixNom = "\u200f" + nameFriendClicktxt.substring(0, 5) + "...";
                                    } else {
                                        fixNom = nameFriendClicktxt;
                                    }
                                    String msgToNotif;
                                    msgToNotif = "\u200fأرسل " + utils.getCurrentUserNotif(context, "adapter").getUserNom() + " هدية إلى " + nameFriendClicktxt;
                                    sendGiftToFriend(nbrGift.getText().toString(), fixNom, msgToNotif);
                                    Toast.makeText(context, "تم إرسال الهدية", Toast.LENGTH_LONG).show();
                                    popupWindow.dismiss();
                                }
                            }

                        }

                    }

                } else {
                    // Without connectivity the popup closes, unlike the time check below, which
                    // leaves it open.
                    popupWindow.dismiss();
                    Toasty.error(context, R.string.verifConnexion).show();
                }
            } else {
                // The time check comes first, so with manual time nothing else is validated.
                Toast.makeText(context, "يرجى ضبط وقت الهاتف على الوضع التلقائي", Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Posts a gift announcement for the room, with the app token, the text, the sender's code, the
     * gift picture, the room id and name, a GMT timestamp, the sender name, the current tier and
     * the count. The reply is ignored and errors are only logged.
     */
    public void getAllChatroomId(String thisPub, String urlPicGift, String nameUserSenderToRom, String reponseSend) {

        // Timestamps are GMT in a fixed pattern of year, month, day, underscore, then hours,
        // minutes and seconds. The English locale keeps the digits Western whatever the device
        // language.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date now = new Date();
        String dateInString = formatter.format(now);

        String url = utils.baseURL + "UGHZSEFHDEHKIEFSDFFRNew";

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("FTjnhdGFTh5H8jf", utils.getAppTokenCreated(context));
            postParams.put("bodyToSend", thisPub);
            postParams.put("myCode", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            postParams.put("urlPicGift", urlPicGift);
            postParams.put("id_room", currentRoomId);
            postParams.put("name_room", roomName);
            postParams.put("fromDate", dateInString);
            postParams.put("fromName", nameUserSenderToRom);
            // The tier is read from utils at call time, so it reflects the tab selected when the
            // call is made.
            postParams.put("typeGift", utils.getTypeSelectedGift());
            postParams.put("multiGift", reponseSend);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {
        }, error -> Log.e("VOLLEY post user", error.toString())) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(context, postParams.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Same single attempt with a seven-second timeout as the other gift posts.
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(7), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    public void savePubToDataBase2(String bodyToSend, String nbrGift) {

    }

    //send the pub message to the room group and add it to the list
    private void SavePubMessageToDataBase(String messageText, String nbrGift) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date now = new Date();
        String dateInString = formatter.format(now);

        TextMessage textMessage = new TextMessage(currentRoomId, messageText, "group");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", "texto");
            jsonObject.put("fromDate", dateInString);
            jsonObject.put("color", "vert");
            jsonObject.put("giftImage", utils.getImageSelectedGift());
            jsonObject.put("giftNumber", nbrGift);
        } catch (Exception e) {
        }

        textMessage.setMetadata(jsonObject);

        CometChat.sendMessage(textMessage, new CometChat.CallbackListener<TextMessage>() {

            @Override
            public void onSuccess(TextMessage message) {

                myAct.runOnUiThread(() -> {

                    //only text messages are handled
                    try {
                        if (message.getMetadata()
                                .getString("msgType").equals("texto")) {
                            String textChatUna = "";

                            String textGiftNbrUna = "";
                            String textGiftImageUna = "";

                            try {
                                textChatUna = message.getMetadata().getString("color");
                                try {
                                    textGiftImageUna = message.getMetadata().getString("giftImage");
                                    textGiftNbrUna = message.getMetadata().getString("giftNumber");
                                } catch (Exception e) {
                                }

                            } catch (Exception e) {
                            }

                            try {
                                LiveVar.addMessageRmList(new MessageRm(message.getText(), message.getSender().getUid(),
                                        currentRoomId, String.valueOf(message.getId()),
                                        message.getMetadata().getString("fromDate"), message.getSender().getName(),
                                        message.getSender().getAvatar(), textChatUna, "", "", textGiftImageUna, textGiftNbrUna,
                                        message.getSender().getLink()));

                            } catch (Exception e) {
                            }

                            MessageRoom messageRoom = new MessageRoom(String.valueOf(message.getId()), message.getMetadata().getString("fromDate"), message.getSender().getName(), message.getText(),
                                    message.getSender().getUid(), message.getSender().getAvatar(), message.getMetadata().getString("color"), message.getMetadata().getString("giftImage"), message.getMetadata().getString("giftNumber"),
                                    message.getSender().getLink());

                            messageRoomList.add(messageRoom);

                            notifyDataSetInvalidated();

                        }
                    } catch (Exception e) {
                    }
                });
            }

            @Override
            public void onError(CometChatException e) {
            }

        });
    }

    //SendGiftToFriend////
    public void sendGiftToFriend(String nbrGift, String nameFriendClicktxt, String fromNameView) {

        // Posts the gift to the server. The URL ends with currentUserId and the body names the
        // selected gift, the recipient from friendId, the count and the room, with the sender's
        // identity and display strings. The response and errors are both ignored, so the caller's
        // success toast does not reflect the outcome.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date now = new Date();
        String dateInString = formatter.format(now);

        // The sender name is cut separately from the recipient name: over ten characters keeps the
        // first nine plus "..." with a leading right-to-left mark. Example: an eleven-letter name
        // becomes nine letters and "...".
        String nameSender = utils.getCurrentUser().getUserNom();
        String fixNom;
        if (nameSender.length() > 10) {
            fixNom = "\u200f" + nameSender.substring(0, 9) + "...";
        } else {
            fixNom = nameSender;
        }

        String url = utils.baseURLChatroom + "UYGDFSCX2Z57Q87A7A8Q7Z/" + currentUserId;

        JSONObject postParams = new JSONObject();
        try {

            postParams.put("id_cadeaux", utils.getIdSelectedGift());
            // friendId comes from the last avatar tap, so the gift goes to the user whose popup
            // opened this gift popup.
            postParams.put("id_friend", friendId);
            postParams.put("multi_gift", nbrGift);
            postParams.put("ELXLV5FRLGKTVG", currentRoomId);
            postParams.put("bodyToSend", nameFriendClicktxt);
            postParams.put("name_room", roomName);
            postParams.put("fromDate", dateInString);
            postParams.put("fromName", fixNom);
            // The badge key is added only when the user has a badge, so the server can receive the
            // body without it.
            if (utils.getCurrentUser().getBadge() != null) {
                postParams.put("fromBadge", utils.getCurrentUser().getBadge());
            }
            postParams.put("BDJSENFHJFR", utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage());
            postParams.put("JNFSJNJRNT", utils.getCurrentUserNotif(context, "adapter").getUserImage());
            postParams.put("HDBSJEHBFRRGFT", fromNameView);
            postParams.put("RFNSJKFHRHTG", utils.getCurrentUserNotif(context, "adapter").getUserNom());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {


        }, error -> {

        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {

                return utilsFunction.requestHeader(context, postParams.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(7), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getRequestQueue().add(request);
    }

    ///GetUserByIdToSendGift///
    public void getUserByIdToSendGift(String idForUser, TextView userMontant, TextView textPointUser) {

        // Fetches a user's balances. The URL ends with the user id and the body is a fixed
        // single-field object. The response either reports a block, which opens the block screen,
        // or carries the diamond and point amounts.
        String url = utils.baseURLUserManagement + "MOL5KIJU42S45S2DQ0SXQZDD/" + idForUser;

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("faefaef", "kdfvkjkj855sdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {

            try {

                // The presence of "isBlock" decides the branch: its integer is stored as the block
                // length in days and the balances are not filled.
                if (response.has("isBlock")) {
                    utils.numberDayBlock = response.getInt("isBlock");

                    Intent intent = new Intent(context, BloquageActivity.class);
                    context.startActivity(intent);

                } else {

                    // Both amounts are read as strings and shown as-is; the send checks later
                    // parse them as long.
                    String userAmount = response.getString("diamondAmount");
                    String userPointAmount = response.getString("pointAmount");
                    userMontant.setText(userAmount);
                    textPointUser.setText(userPointAmount);
                    // Also pushes the fresh amounts into the stored user data kept by
                    // utilsFunction.
                    utilsFunction.updateUserPointAndDiamond(userAmount,  userPointAmount);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return utilsFunction.requestHeader(context, postParams.toString());
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Volley's default retry policy applies, so a slow reply may be requested again.
        MyApplication.getRequestQueue().add(request);
    }

    ///SignalerQuelqu'un///
    private void signaleruser(String userToSignlId) {

        // Reports a user to the app's administration, sending the reporter's id from currentUserId
        // and the target's id. Any successful response shows the confirmation toast; errors are
        // silent.
        String url = utils.baseURL + "OF5SV4F8R70SD15Z78D54EF";

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("UTY54FQDX8ZSD0", currentUserId);
            postParams.put("D21EDF5F4R0TG", userToSignlId);

            // The request is built inside the try block, so a JSONException while adding the two
            // fields skips the send entirely.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {

                Toast.makeText(context, "إرسال شكوى إلى إدارة التطبيق ", Toast.LENGTH_LONG).show();

            }, error -> {

            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, postParams.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(7), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    ///getUserToCheckRelation///
    private void GetUserDataToVerifRelation(String idFriend, TextView buttonSendInvit, TextView buttonSendMsg, TextView clickFSendGift,
                                            ImageView blockUser, ImageView userOut, ImageView userBlock, TextView friendCodeParrainage) {

        // Shows kick and block icons to those allowed to use them, by observing the room's admin
        // rows under the activity's lifecycle, so myAct must implement LifecycleOwner. The check
        // reruns on every change to the admin table and only ever makes icons visible, never hides
        // them.
        db.adminRoomDao().loadAdminByIdRoom(currentRoomId).observe((LifecycleOwner) myAct, list -> {

            // Second-level admins may act on anyone except the room owner, the codes in
            // utils.principalCode and any listed room admin.
            if (utils.getRoleAdmin().equals("second")) {

                try {
                    myAct.runOnUiThread(() -> {

                        // Empty branches are the excluded cases; only the innermost else reveals
                        // the icons.
                        if (idFriend.equals(roomUserId)) {

                        } else {

                            if (utils.principalCode.contains(idFriend)) {

                            } else {

                                // anyMatch over the observed rows: a tapped user who is any admin
                                // of this room is protected from second-level admins.
                                if (list.stream().anyMatch(o -> o.getIdUser().equals(idFriend))) {

                                } else {
                                    userOut.setVisibility(View.VISIBLE);
                                    userBlock.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                } catch (Throwable throwable) {

                }

            } else {

                // Otherwise the current user must be the room owner or hold a principal code; such
                // users may act on anyone except the owner and principal codes, room admins
                // included.
                myAct.runOnUiThread(() -> {
                    if (roomUserId.equals(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage()) || utils.principalCode.contains(utils.getCurrentUserNotif(context, "adapter").getUserCodeParrainage())) {

                        if (idFriend.equals(roomUserId)) {

                        } else {

                            if (utils.principalCode.contains(idFriend)) {

                            } else {
                                userOut.setVisibility(View.VISIBLE);
                                userBlock.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
            }

        });

        // currentUserId is set here, on each avatar tap, before the gift popup or the report can
        // read it.
        currentUserId = utils.getCurrentUserNotif(context, "adapter").getUserId();
        checkRelation(idFriend, utils.getCurrentUserNotif(context, "adapter").getUserId(), buttonSendInvit, buttonSendMsg, clickFSendGift, blockUser, friendCodeParrainage);
    }

    ///CheckRelation///
    private void checkRelation(String idFriend, String currentUserId, TextView buttonSendInvit, TextView buttonSendMsg, TextView clickFSendGift,
                               ImageView blockUser, TextView friendCodeParrainage) {

        // Asks the server for the relation between the current user and the tapped user, then
        // shows the user's special referral code and reveals buttons. With no block the gift
        // button appears; non-friends get invite and friends get message; unreported users get the
        // report icon. A block hides all three actions.
        String url = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";

        JSONObject postParams = new JSONObject();
        try {

            postParams.put("KIJHG5F4DS5QC", currentUserId);
            postParams.put("SGH51K42G0RD", idFriend);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {

                try {

                    // Missing keys throw JSONException, which stops the remaining updates; the
                    // code text is set first, so it still appears.
                    String friendCodeParrainageTxt = response.getString("codeparrainageSpecial");
                    friendCodeParrainage.setText(friendCodeParrainageTxt);

                    String userBlock = response.getString("block");

                    // Block is compared as the string "false", so any other value, not only
                    // "true", keeps every action hidden.
                    if (userBlock.equals("false")) {

                        clickFSendGift.setVisibility(View.VISIBLE);

                        String friendship = response.getString("ami");

                        // Friendship is tested for both values explicitly, so an unexpected value
                        // shows neither invite nor message.
                        if (friendship.equals("false")) {
                            buttonSendInvit.setVisibility(View.VISIBLE);
                        } else if (friendship.equals("true")) {
                            buttonSendMsg.setVisibility(View.VISIBLE);
                        }

                        String isSignal = response.getString("signal");

                        // The report icon shows only when "signal" is "false", so a user already
                        // reported cannot be reported again from here.
                        if (isSignal.equals("false")) {
                            blockUser.setVisibility(View.VISIBLE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {

            }) {

                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, postParams.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

            };
            // The longest timeout in this class, twenty seconds with Volley's default retry count,
            // is used here because the buttons depend on this reply.
            request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    ///SendInvitation///
    private void sendInvitation(String idFriend) {

        // Posts a friend request from the current user to the tapped user. Success and failure are
        // both ignored; the caller has already shown its toast.
        String url = utils.baseURLUserManagement + "POILJI9J546J56NJ8NJHJNHJ";

        JSONObject postParams = new JSONObject();
        try {

            postParams.put("C5FDE4RG5T", utils.getCurrentUserNotif(context, "adapter").getUserId());
            postParams.put("WXSCE5FTHGT", idFriend);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postParams, response -> {


            }, error -> {

            }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {

                    return utilsFunction.requestHeader(context, postParams.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(7), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApplication.getRequestQueue().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ///DISPLAY GIFTS///
    @SuppressLint("NotifyDataSetChanged")
    private void displayFaibleGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalTxt, EditText nbr) {

        // Loads the cheapest gift tier into the shared list. A new adapter is created on each call
        // over that list. When the cache in utils is empty, the list is fetched and cached;
        // otherwise the cached gifts are copied into the list.
        CustemGiftRecycleAdapter custemGiftRecycleAdapter = new CustemGiftRecycleAdapter(context, list_of_gift, totalTxt, 0L, nbr, totalTxt, "YES");

        // An empty cache triggers the fetch, so an empty server reply leaves it empty and the next
        // call fetches again.
        if (utils.getGiftFaible().isEmpty()) {

            String url = utils.baseURLChatroom + "IHGXQ02WQ5QZF4E52TW5CE";

            JSONObject postParams = new JSONObject();
            try {
                postParams.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The endpoint takes a JSON array, so the fixed body object is wrapped in a
            // one-element array; the headers are built from that array.
            JSONArray postParamsToSend = new JSONArray();
            postParamsToSend.put(postParams);

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, postParamsToSend, response -> {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        JSONObject userJSON = response.getJSONObject(i);

                        // Each gift keeps its image, its price under "prix" and its id, and starts
                        // unselected ("false").
                        list_of_gift.add(new UserGift(userJSON.getString("image"), userJSON.getString("prix"), userJSON.getString("id"), "false"));

                        // Notifying per item lets rows appear as the loop runs; the adapter was
                        // attached before the reply arrived.
                        custemGiftRecycleAdapter.notifyDataSetChanged();
                    }

                    // The cache is filled after the loop, so a JSONException part-way leaves the
                    // list partly filled and the cache untouched.
                    utils.setGiftFaible(list_of_gift);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, postParamsToSend.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
            // Attached at once with the still-empty list, so the page shows empty until the reply
            // fills it.
            myGift.setAdapter(custemGiftRecycleAdapter);

        } else {
            // Cache hit: the list was cleared by the caller, so addAll leaves exactly the cached
            // gifts.
            list_of_gift.addAll(utils.getGiftFaible());
            custemGiftRecycleAdapter.notifyDataSetChanged();
            myGift.setAdapter(custemGiftRecycleAdapter);
        }
    }

    ///DISPLAY GIFTS///
    @SuppressLint("NotifyDataSetChanged")
    private void displayMoyenGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalTxt, EditText nbr) {

        // Same flow as the cheapest tier but for the middle tier, with its own endpoint and its
        // own utils cache.
        CustemGiftRecycleAdapter custemGiftRecycleAdapter = new CustemGiftRecycleAdapter(context, list_of_gift, totalTxt, 0L, nbr, totalTxt, "YES");

        // As with the other tiers, an empty cache means the list has not been fetched yet or the
        // reply was empty.
        if (utils.getGiftMoyen().isEmpty()) {

            String url = utils.baseURLChatroom + "DFSQEZ24HY2H47K7UI501A";

            JSONObject postParams = new JSONObject();
            try {
                postParams.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray postParamsToSend = new JSONArray();
            postParamsToSend.put(postParams);

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, postParamsToSend, response -> {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        JSONObject userJSON = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(userJSON.getString("image"), userJSON.getString("prix"), userJSON.getString("id"), "false"));

                        custemGiftRecycleAdapter.notifyDataSetChanged();
                    }

                    utils.setGiftMoyen(list_of_gift);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, postParamsToSend.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
            myGift.setAdapter(custemGiftRecycleAdapter);

        } else {

            // Cache hit for the middle tier: copies the cached gifts into the cleared shared list
            // before attaching the adapter.
            list_of_gift.addAll(utils.getGiftMoyen());
            custemGiftRecycleAdapter.notifyDataSetChanged();
            myGift.setAdapter(custemGiftRecycleAdapter);

        }

    }

    ///DISPLAY GIFTS///
    @SuppressLint("NotifyDataSetChanged")
    private void displayCherGifts(ArrayList<UserGift> list_of_gift, RecyclerView myGift, TextView totalTxt, EditText nbr) {

        // Same flow for the expensive tier; the send check prices these gifts in points instead of
        // diamonds.
        CustemGiftRecycleAdapter custemGiftRecycleAdapter = new CustemGiftRecycleAdapter(context, list_of_gift, totalTxt, 0L, nbr, totalTxt, "YES");

        // The expensive tier has its own cache, so switching tiers fetches each list at most once
        // per filled cache.
        if (utils.getGiftCher().isEmpty()) {

            String url = utils.baseURLChatroom + "TDGFSQJLKZDJFLSDKVLJKT";

            JSONObject postParams = new JSONObject();
            try {
                postParams.put("faefaef", "kdfvkjkj855sdf");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONArray postParamsToSend = new JSONArray();
            postParamsToSend.put(postParams);

            JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, url, postParamsToSend, response -> {

                try {

                    for (int i = 0; i < response.length(); i++) {

                        JSONObject userJSON = response.getJSONObject(i);

                        list_of_gift.add(new UserGift(userJSON.getString("image"), userJSON.getString("prix"), userJSON.getString("id"), "false"));

                        custemGiftRecycleAdapter.notifyDataSetChanged();
                    }

                    utils.setGiftCher(list_of_gift);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }, error -> {

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(context, postParamsToSend.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            MyApplication.getRequestQueue().add(request);
            myGift.setAdapter(custemGiftRecycleAdapter);

        } else {
            // Cache hit for the expensive tier, filling the shared list the tab handlers and
            // scroll advance just cleared.
            list_of_gift.addAll(utils.getGiftCher());
            custemGiftRecycleAdapter.notifyDataSetChanged();
            myGift.setAdapter(custemGiftRecycleAdapter);
        }

    }

}
