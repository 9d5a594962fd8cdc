package my.game.sntat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import es.dmoral.toasty.Toasty;
import java.util.ArrayList;

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

    private final Context context;
    Activity myAct;


    public void openPopToSendGiftNew(PubAccData friend) {

        // Each open of the popup resets the shared selection. The gift id "00" means that nothing
        // is selected yet, and the send button refuses to go ahead while the id is still "00".
        utils.sendGift = "not";
        utils.setIdSelectedGift("00");

        TextView cherGift, moyenGift, faibleGift, sendGiftToFriend;
        EditText giftNumber;
        TextView montantUser,pointUser ;
        LinearLayout diamondAmountUser,pointAmountUser ;
        RecyclerView myGiftFirst;
        TextView totalSoldToSend;

        PopupWindow pw;
        LayoutInflater inflater = (LayoutInflater) myAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View nView = inflater.inflate(R.layout.popup_send_gift_actuality, null);

        montantUser = nView.findViewById(R.id.montantUser);
        pointUser = nView.findViewById(R.id.pointUser);
        diamondAmountUser = nView.findViewById(R.id.diamondAmountUser);
        pointAmountUser = nView.findViewById(R.id.pointAmountUser);

        montantUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontant());
        pointUser.setText(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint());

        // Tapping either balance row hides it and shows the other one. Only one of the two rows is
        // visible at any time.
        diamondAmountUser.setOnClickListener(view -> {
            diamondAmountUser.setVisibility(View.GONE);
            pointAmountUser.setVisibility(View.VISIBLE);
        });

        pointAmountUser.setOnClickListener(view -> {
            pointAmountUser.setVisibility(View.GONE);
            diamondAmountUser.setVisibility(View.VISIBLE);
        });

        cherGift = nView.findViewById(R.id.cherGift);
        moyenGift = nView.findViewById(R.id.moyenGift);
        faibleGift = nView.findViewById(R.id.faibleGift);
        sendGiftToFriend = nView.findViewById(R.id.sendGiftToFriend);

        totalSoldToSend = nView.findViewById(R.id.totalSoldToSend);
        giftNumber = nView.findViewById(R.id.giftNumber);
        // The count is limited to the range 1 to 999 as it is typed. The range values are given as
        // strings.
        giftNumber.setFilters(new InputFilter[]{new InputFilterText("1", "999")});

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The list is stacked from the end, and the horizontal pager gets one snap step per page.
        // The dots decoration follows the current page. The selected and unselected dots both use
        // black here.
        layoutManager.setStackFromEnd(true);

        myGiftFirst = nView.findViewById(R.id.myGift);
        myGiftFirst.setLayoutManager(layoutManager);
        myGiftFirst.setNestedScrollingEnabled(false);
        myGiftFirst.setHasFixedSize(true);

        // The same color is used for both the selected and unselected dots
        @ColorInt int selectedColor = ContextCompat.getColor(context, R.color.black);
        DotsIndicatorDecoration decoration = new DotsIndicatorDecoration(30, 30, 25, selectedColor, selectedColor);

        myGiftFirst.addItemDecoration(decoration);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(myGiftFirst);

        ArrayList<UserGift> list_of_gift = new ArrayList<>();
        // The popup opens on the cheapest category. The price and type are set after this display
        // call, so whatever that call wrote to them is overwritten with "0" and "noncher".
        displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        utils.setMontantSelectedGift("0");
        utils.setTypeSelectedGift("noncher");

        // The popup is focusable, so the count field can receive keyboard input. The transparent
        // background lets outside touches dismiss the popup.
        pw = new PopupWindow(nView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.showAtLocation(nView, Gravity.BOTTOM, 0, 0);

        giftNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    // The cast widens only the first factor to long, so the product is computed in
                    // long and cannot overflow int; for example, 999 gifts at 5000000 gives
                    // 4995000000. An empty field is skipped here because parseInt would throw on
                    // it.
                    long price = (long) Integer.parseInt(giftNumber.getText().toString()) * Integer.parseInt(utils.getMontantSelectedGift());
                    totalSoldToSend.setText(String.valueOf(price));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // A leading zero is replaced by "1", so a count such as "0" or "05" never stays in
                // the field. This setText call fires the watcher again; "1" does not start with
                // "0", so the recursion stops after one pass.
                if (s.toString().startsWith("0")) {
                    giftNumber.setText("1");
                }
            }
        });

        // These are one-element arrays so that the anonymous listener can change them.
        // Effectively-final locals cannot be reassigned from inside it.
        final String[] getFinish = {"false"};
        final String[] isyet = {"false"};

        myGiftFirst.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This holds the last fully visible position, not the first one. With
                // PagerSnapHelper, usually only one page is fully visible once the list settles.
                int firstPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // A leftward drag that can no longer scroll left marks the start edge as reached.
                // Any other scroll movement clears both flags, so the category only advances after
                // a fresh overscroll at the edge.
                if (!recyclerView.canScrollHorizontally(-1) && dx < 0) {
                    isyet[0] = "true";
                } else {
                    isyet[0] = "false";
                    getFinish[0] = "false";
                }

                // NO_POSITION is returned when no item is fully visible, for example in the middle
                // of a swipe. In that case the page is left untouched.
                if (firstPosition != RecyclerView.NO_POSITION) {
                    // Every gift slot on a newly shown page is reset to the inactive background
                    // and black price text. This stops a highlight set on another page from
                    // showing up here. The page must still be attached to the layout, otherwise
                    // findViewByPosition returns null.
                    if (utils.getPagePositionGift() != firstPosition) {
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout1).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout2).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout3).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout4).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout5).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout6).setBackgroundResource(R.drawable.back_gift_inactive);
                        layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftLayout7).setBackgroundResource(R.drawable.back_gift_inactive);

                        TextView giftPrix = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix);
                        giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix1 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix1);
                        giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix2 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix2);
                        giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix3 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix3);
                        giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix4 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix4);
                        giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix5 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix5);
                        giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix6 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix6);
                        giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                        TextView giftPrix7 = layoutManager.findViewByPosition(firstPosition).findViewById(R.id.giftPrix7);
                        giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reaching the edge takes two idle events while isyet stays "true". The first idle
                // only arms getFinish, and the second one moves the selection forward: noncher
                // goes to moyen, and moyen goes to cher. Once the type is "cher", nothing happens
                // here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isyet[0].equals("true")) {
                        if (getFinish[0].equals("false")) {
                            getFinish[0] = "true";
                        } else {
                            if (utils.getTypeSelectedGift().equals("noncher")) {

                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");

                                // The shared list is cleared before it is refilled, so the new
                                // category's gifts do not pile up on top of the old ones.
                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            } else if (utils.getTypeSelectedGift().equals("moyen")) {

                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");

                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    } else {
                        // A category with a single page can never scroll, so the edge flags would
                        // never be set. Instead, any idle state moves that category straight on to
                        // the next one.
                        if (myGiftFirst.getAdapter().getItemCount() == 1) {
                            if (utils.getTypeSelectedGift().equals("noncher")) {

                                utils.setTypeSelectedGift("moyen");
                                utils.setIdSelectedGift("00");

                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);

                            } else if (utils.getTypeSelectedGift().equals("moyen")) {
                                utils.setTypeSelectedGift("cher");
                                utils.setIdSelectedGift("00");

                                list_of_gift.clear();
                                cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
                                cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

                                moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
                                faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

                                displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
                            }
                            isyet[0] = "false";
                        }
                    }
                }
            }
        });

        // The three category buttons follow the same order: reset the selection, set the type,
        // clear the list, style the active tab in white on the active background, then reload. The
        // type strings must match the ones used by the scroll listener.
        cherGift.setOnClickListener(view -> {
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("cher");

            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            displayCherGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        moyenGift.setOnClickListener(view -> {
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("moyen");

            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            displayMoyenGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        faibleGift.setOnClickListener(v -> {
            utils.setIdSelectedGift("00");
            utils.setTypeSelectedGift("noncher");

            list_of_gift.clear();
            cherGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            cherGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            moyenGift.setTextColor(ContextCompat.getColor(context, R.color.black));
            moyenGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btncadeaux));

            faibleGift.setTextColor(ContextCompat.getColor(context, R.color.white));
            faibleGift.setBackground(ContextCompat.getDrawable(context, R.drawable.btnactivecadeaux));

            displayFaibleGifts(list_of_gift, myGiftFirst, totalSoldToSend, giftNumber);
        });

        // The checks run in this order: connectivity, then a chosen gift, then a count, then the
        // balance. The popup is dismissed in every branch except the two prompts asking for a gift
        // or a count.
        sendGiftToFriend.setOnClickListener(view -> {
            if (InternetConnection.checkConnection(context)) {
                if (utils.getIdSelectedGift().equalsIgnoreCase("00")) {
                    Toast.makeText(context, "يرجى إختيار هدية", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else if (giftNumber.getText().toString().trim().isEmpty()) {
                    Toast.makeText(context, "يرجى إختيار عدد الهدايا", Toast.LENGTH_LONG).show();
                } else {

                    // The total is the selected gift price multiplied by the count, both parsed as
                    // long. For example, a price of 50 with a count of 3 gives 150. This
                    // comparison uses the point balance, not the diamond amount that is shown in
                    // montantUser.
                    long priceTotal = Long.parseLong(utils.getMontantSelectedGift()) * Long.parseLong(giftNumber.getText().toString());

                    // An empty diamond amount means the user data did not load, so the popup is
                    // closed without sending anything.
                    if (TextUtils.isEmpty(montantUser.getText().toString())) {
                        Toast.makeText(context, "لم يتم إرسال الهدية", Toast.LENGTH_LONG).show();
                        pw.dismiss();
                    } else if (Long.parseLong(utils.getCurrentUserNotif(context,"adapter").getUserMontantPoint()) < priceTotal) {
                        pw.dismiss();
                        Toast.makeText(context, "رصيدك غير كافي", Toast.LENGTH_LONG).show();
                    } else {

                        String contenu = "تم إرسال هدية" + " " + "إلى" + " " + friend.getUserName();
                        // The recipient's id and code, the count as text, and the selected gift's
                        // image and id are passed on. The popup closes right after the call,
                        // without waiting for it to finish.
                        checkUserAmountOfGiftComment(
                                friend.getId(),
                                contenu,
                                giftNumber.getText().toString(),
                                utils.getImageSelectedGift(),
                                friend.getCodeParrinage(),
                                utils.getIdSelectedGift()
                        );
                        pw.dismiss();
                    }

                }
            } else {
                pw.dismiss();
                Toasty.error(context,R.string.verifConnexion).show();
            }
        });

    }


}
