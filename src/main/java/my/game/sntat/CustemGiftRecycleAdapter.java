/*
 * Shows a list of UserGift entries as pages of eight in a RecyclerView and records the gift the
 * user taps. getItemCount turns the list size into a page count, onCreateViewHolder inflates the
 * same eight-slot layout for each page, and onBindViewHolder passes the page index to the holder's
 * bind. bind fills slots in order from index page * 8, using the adapter-wide cursor p, and picks
 * each slot's image and price icon from the gift's id. Each filled slot gets a click handler that
 * reads the gift count from nbrGift and the recipient label from friendNameTV when the tap
 * happens. The handler then writes a computed total into totalSoldToSend, passes the gift's id,
 * price, image and page to utils, and highlights that slot among the page's eight.
 */
package my.game.sntat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class CustemGiftRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Gifts in display order. The constructor replaces this initial empty list with the caller's
     * list reference, so getItemCount and bind read the caller's list object and see its size at
     * the moment they run.
     */
    ArrayList<UserGift> list = new ArrayList<>();
    /**
     * Used to inflate page layouts, start every Glide load and show the toasts. It is held for the
     * whole life of the adapter.
     */
    private final Context context;
    /**
     * One Glide options object, set up once in the constructor and applied to every image and icon
     * load in bind.
     */
    RequestOptions requestOptions;
    /**
     * Output view for the click handlers. A successful slot tap writes the computed total here as
     * a decimal string, and the adapter never reads this view back.
     */
    TextView totalSoldToSend;
    /**
     * Multiplier used in only one click branch: specific is "NO" and the recipient label is empty
     * or equals the fixed Arabic label. Because it is a long, that branch's product and the text
     * it writes are formatted as a long.
     */
    long countMemberUser;
    /**
     * Input field for how many of the gift to send, read each time a slot is tapped. Empty text
     * shows a toast instead of selecting the gift. Any other text goes through Integer.parseInt,
     * which throws NumberFormatException unless the text is a decimal int.
     */
    EditText nbrGift ;
    /**
     * Recipient label, read when a slot is tapped and only when specific is "NO". Its text decides
     * whether countMemberUser enters the total.
     */
    TextView friendNameTV ;
    /**
     * Mode flag compared with "NO" on every tap, exactly and case-sensitively. Any other value
     * takes the branch that ignores both the recipient label and countMemberUser. If this is null,
     * the equals call throws NullPointerException on the first tap.
     */
    String specific;
    // Index of the next gift in the list to be shown; each bind starts it at its page's first gift
    int p;


    /**
     * Keeps every argument by reference, so the click handlers later read and write the same views
     * the caller passed in, not copies of them.
     */
    public CustemGiftRecycleAdapter(Context context, ArrayList<UserGift> list, TextView totalSoldToSend,long countMemberUser,EditText nbrGift, TextView friendNameTV,
                                    String specific) {
        this.context = context;
        this.list = list;
        this.totalSoldToSend = totalSoldToSend;
        this.countMemberUser = countMemberUser;
        this.nbrGift = nbrGift;
        this.friendNameTV = friendNameTV;
        this.specific = specific;
        // Any value works here, because each bind overwrites p before reading it.
        p = 0;
        // DiskCacheStrategy.RESOURCE makes Glide keep the decoded, resized image on disk rather
        // than the original data. The resized result is what the fixed override sizes in bind
        // request, so the same image and size can be reused on later binds.
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }
    /**
     * Every page is built from the same layout, and viewType is ignored because the adapter has
     * only one view type. Passing false for attachToRoot leaves the adding of the view to
     * RecyclerView.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_gift_adapter, parent, false);
        return new CustomAdapterItemView(view);
    }

    /**
     * The cast always holds, because onCreateViewHolder returns nothing but CustomAdapterItemView.
     * position is a page index, not a gift index.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((CustomAdapterItemView) holder).bind(position);
    }

    // Each page shows up to eight gifts
    @Override
    public int getItemCount() {
        // Rounds the page count up. For example, 16 gifts give 16 % 8 == 0 and so 2 pages, while
        // 17 gifts give 16 / 8 + 1 = 3 pages, the last of them holding one gift. An empty list
        // gives 0 pages, so bind never runs.
        if (list.size() % 8 == 0)
            return list.size() / 8;
        else return list.size() / 8 + 1;
    }


    /**
     * Holds the eight slot views of one page and looks them up once for each inflated layout. Slot
     * k (no suffix for k = 0) is a container, a gift image, a price text, a price-type icon and a
     * selection_checkbox image. Because holders are recycled, bind redoes every slot's content for
     * whichever page the holder is bound to.
     */
    private class CustomAdapterItemView extends RecyclerView.ViewHolder{
        /**
         * Slot 0 views. giftLayout is the container that bind shows or hides and that the click
         * handlers highlight. typePrice receives the small icon beside the price.
         */
        ImageView giftImage;
        TextView giftPrix;
        LinearLayout giftLayout;
        ImageView chk;
        ImageView typePrice;

        /**
         * Slot 1 views, filled from list index page * 8 + 1. The groups for slots 2 to 7 follow
         * the same pattern with offsets 2 to 7.
         */
        ImageView giftImage1;
        TextView giftPrix1;
        LinearLayout giftLayout1;
        ImageView chk1;
        ImageView typePrice1;

        ImageView giftImage2;
        TextView giftPrix2;
        LinearLayout giftLayout2;
        ImageView chk2;
        ImageView typePrice2;

        ImageView giftImage3;
        TextView giftPrix3;
        LinearLayout giftLayout3;
        ImageView chk3;
        ImageView typePrice3;

        ImageView giftImage4;
        TextView giftPrix4;
        LinearLayout giftLayout4;
        ImageView chk4;
        ImageView typePrice4;

        ImageView giftImage5;
        TextView giftPrix5;
        LinearLayout giftLayout5;
        ImageView chk5;
        ImageView typePrice5;

        ImageView giftImage6;
        TextView giftPrix6;
        LinearLayout giftLayout6;
        ImageView chk6;
        ImageView typePrice6;

        /**
         * Slot 7, the last on the page. It is filled only when the page holds a full eight gifts.
         */
        ImageView giftImage7;
        TextView giftPrix7;
        LinearLayout giftLayout7;
        ImageView chk7;
        ImageView typePrice7;

        /**
         * Looks up each slot's views by id in the inflated page layout. findViewById returns null
         * for an id missing from that layout, and bind would then fail the first time it touched
         * that view.
         */
        CustomAdapterItemView(final View itemView) {
            super(itemView);
            giftImage =  itemView.findViewById(R.id.giftImage);
            giftPrix =  itemView.findViewById(R.id.giftPrix);
            giftLayout =  itemView.findViewById(R.id.giftLayout);
            chk =  itemView.findViewById(R.id.selection_checkbox);
            typePrice = itemView.findViewById(R.id.typePrice);

            // Slot 1 uses the same ids with suffix 1, and so on up to 7. Each field must stay
            // paired with its own suffix, or a gift's image, price or highlight would land in
            // another slot.
            giftImage1 =  itemView.findViewById(R.id.giftImage1);
            giftPrix1 =  itemView.findViewById(R.id.giftPrix1);
            giftLayout1 =  itemView.findViewById(R.id.giftLayout1);
            chk1 =  itemView.findViewById(R.id.selection_checkbox1);
            typePrice1 = itemView.findViewById(R.id.typePrice1);

            giftImage2 =  itemView.findViewById(R.id.giftImage2);
            giftPrix2 =  itemView.findViewById(R.id.giftPrix2);
            giftLayout2 =  itemView.findViewById(R.id.giftLayout2);
            chk2 =  itemView.findViewById(R.id.selection_checkbox2);
            typePrice2 = itemView.findViewById(R.id.typePrice2);

            giftImage3 =  itemView.findViewById(R.id.giftImage3);
            giftPrix3 =  itemView.findViewById(R.id.giftPrix3);
            giftLayout3 =  itemView.findViewById(R.id.giftLayout3);
            chk3 =  itemView.findViewById(R.id.selection_checkbox3);
            typePrice3 = itemView.findViewById(R.id.typePrice3);

            giftImage4 =  itemView.findViewById(R.id.giftImage4);
            giftPrix4 =  itemView.findViewById(R.id.giftPrix4);
            giftLayout4 =  itemView.findViewById(R.id.giftLayout4);
            chk4 =  itemView.findViewById(R.id.selection_checkbox4);
            typePrice4 = itemView.findViewById(R.id.typePrice4);

            giftImage5 =  itemView.findViewById(R.id.giftImage5);
            giftPrix5 =  itemView.findViewById(R.id.giftPrix5);
            giftLayout5 =  itemView.findViewById(R.id.giftLayout5);
            chk5 =  itemView.findViewById(R.id.selection_checkbox5);
            typePrice5 = itemView.findViewById(R.id.typePrice5);

            giftImage6 =  itemView.findViewById(R.id.giftImage6);
            giftPrix6 =  itemView.findViewById(R.id.giftPrix6);
            giftLayout6 =  itemView.findViewById(R.id.giftLayout6);
            chk6 =  itemView.findViewById(R.id.selection_checkbox6);
            typePrice6 = itemView.findViewById(R.id.typePrice6);

            giftImage7 =  itemView.findViewById(R.id.giftImage7);
            giftPrix7 =  itemView.findViewById(R.id.giftPrix7);
            giftLayout7 =  itemView.findViewById(R.id.giftLayout7);
            chk7 =  itemView.findViewById(R.id.selection_checkbox7);
            typePrice7 = itemView.findViewById(R.id.typePrice7);

        }

        /**
         * Fills up to eight slots from position * 8 onward, sets their click handlers and leaves p
         * just past the last gift shown. When that index is at or past list.size(), all eight
         * slots stay hidden.
         */
        void bind(int position) {
            // The page index alone fixes the start, so a value of p left by an earlier bind of
            // another holder does not matter. For example, page 2 starts at index 16.
            p = position * 8;
            // Hiding all eight first matters because holders are recycled. A holder that last
            // showed a full page and now shows a short last page would otherwise keep earlier
            // gifts visible in its trailing slots. INVISIBLE, unlike GONE, keeps each hidden
            // slot's space, so the filled slots don't shift.
            giftLayout.setVisibility(View.INVISIBLE);
            giftLayout1.setVisibility(View.INVISIBLE);
            giftLayout2.setVisibility(View.INVISIBLE);
            giftLayout3.setVisibility(View.INVISIBLE);
            giftLayout4.setVisibility(View.INVISIBLE);
            giftLayout5.setVisibility(View.INVISIBLE);
            giftLayout6.setVisibility(View.INVISIBLE);
            giftLayout7.setVisibility(View.INVISIBLE);
            // next stays fixed at the page's first index while p counts up. Each block reads
            // list.get(next + k), and its guard tests p, which equals next + k when that block
            // runs.
            int next = p;

            // bind sets p from its position argument, so page 0 shows gifts 0 to 7 and page 1
            // shows 8 to 15, whatever order the binds come in. A page starting at or past
            // list.size() fills no slot at all.
            if (p < list.size() ) {
                // next was just set from p, so this test is always true. Slot 0 is filled whenever
                // the page start lies inside the list.
                if(p == next){
                    // For a list of 17 gifts, page 2 gives next 16, and this is the only gift
                    // shown on that page.
                    UserGift gift= list.get(next);

                    // The id is compared as a string. The eight listed ids load an image bundled
                    // in the app's resources plus the pointjaune icon. Any other id loads whatever
                    // gift.getImage() holds plus the diamondgiftmini icon. A null id would make
                    // the switch throw NullPointerException.
                    switch (gift.getId()) {
                        case "54":
                            // Gift images are sized to 200 by 200 and price icons to 100 by 100,
                            // with fitCenter and the shared requestOptions. Glide loads them
                            // asynchronously, so the pictures can appear after bind has already
                            // returned.
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;

                        default:
                            // Only this branch takes the image source from the gift's own data. An
                            // id outside the eight cases therefore still shows a picture, as long
                            // as getImage() holds something Glide can load.
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice);
                            break;
                    }

                    // getPrix() is a string, shown here unchanged. The click handlers parse the
                    // same string with Integer.parseInt, so a tap computes a total only when it
                    // holds a plain decimal integer.
                    giftPrix.setText(gift.getPrix());
                    // Advancing p after slot 0 is filled makes the next guard test index next + 1.
                    p++;
                    // Slots are set VISIBLE here once filled. bind hides all eight first, so a
                    // slot left unfilled stays INVISIBLE.
                    giftLayout.setVisibility(View.VISIBLE);
                    // The lambda captures this block's local gift, so a tap acts on the gift shown
                    // in slot 0 at the last bind, and a later bind replaces the listener with a
                    // new one. The texts of nbrGift and friendNameTV are read when the tap
                    // happens, not at bind time.
                    giftLayout.setOnClickListener(view -> {
                        // There are three branches. When specific is "NO" and the recipient label
                        // is empty or equals the fixed Arabic label, the total includes
                        // countMemberUser. When specific is "NO" with any other label, or when
                        // specific is not "NO", the total is price times count only. Apart from
                        // that factor, the three branches do the same steps.
                        if(specific.equals("NO")){
                            // The label text is compared exactly. A label with extra spaces, or
                            // any other text, counts as a named recipient and takes the else
                            // branch.
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                // Empty count text shows the fixed Arabic toast and changes
                                // nothing else: no total is written, no selection is passed on and
                                // no slot is highlighted.
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {

                                    // Worked example: price "10", count "3" and countMemberUser 5
                                    // give 10 * 3 = 30 as an int, then 30 * 5 = 150 as a long, so
                                    // "150" is written. Integer.parseInt throws
                                    // NumberFormatException for text such as "2.5" or "abc", and
                                    // the tap then ends before any selection is stored.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    // The selection is handed to utils rather than kept in the
                                    // adapter. The most recent successful tap on any slot of any
                                    // page overwrites the id, price and image passed before.
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // getBindingAdapterPosition gives the page index this holder
                                    // is bound to. It gives RecyclerView.NO_POSITION (-1) if the
                                    // holder is not bound to a position at the moment of the tap.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    // The tapped slot gets the active background and the other
                                    // seven the inactive one, so at most one slot on this page
                                    // looks selected. Holders for other pages are not touched and
                                    // keep whatever backgrounds they had.
                                    giftLayout.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                // Named-recipient branch: the same empty-count check, but the
                                // total leaves out countMemberUser. With price "10" and count "3"
                                // it writes "30".
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Both factors are ints here, so the product is an int before
                                    // String.valueOf formats it.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    // Highlighting happens only after the total and the selection
                                    // are stored. An empty count or an exception from parseInt
                                    // leaves the page's backgrounds as they were.
                                    giftLayout.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            // specific is not "NO": friendNameTV is never read in this branch, and
                            // the total is price times count.
                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                // Same highlight steps as the other branches. The tapped slot
                                // becomes active, whichever branch computed the total.
                                giftLayout.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }

                    });
                }
                // Each filled slot advances p once, so p equals next + 1 at this check and the
                // guard keeps list.get(next + 1) in range. A short last page stops at the first
                // index past the end. With 11 gifts, the second page starts at next 8, fills slots
                // 0 to 2 and leaves slots 3 to 7 hidden.
                if (p < list.size()) {
                    UserGift gift = list.get(next + 1);

                    // Same id mapping as slot 0, but the targets are giftImage1 and typePrice1. A
                    // change to the id list has to be repeated in all eight switches, or the same
                    // gift would look different depending on its slot.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage1);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice1);
                            break;
                    }
                    // Same price text as in slot 0. It is the string the handler below parses.
                    giftPrix1.setText(gift.getPrix());
                    // p becomes next + 2, which slot 2's guard then tests.
                    p++;
                    giftLayout1.setVisibility(View.VISIBLE);
                    // Slot 1's handler mirrors slot 0's. It makes giftLayout1 active and resets
                    // the other seven, including giftLayout for slot 0.
                    giftLayout1.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {

                                    // With countMemberUser 0, this branch writes "0" whatever the
                                    // price and count, but it still passes the selection to utils
                                    // and highlights the slot.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // A count of "0" parses and gives a total of "0". The gift is
                                    // still selected and highlighted, because only empty text is
                                    // turned away.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // Same computation as in slot 0's third branch, so the same price
                                // and count give the same total from any slot.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout1.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }
                    });
                }
                // Guard for slot 2, where p is next + 2. For example, with 10 gifts, page 1 has
                // next 8, so this tests 10 < 10 and fails. Slots 2 to 7 then stay hidden, and
                // because p stops rising, every later guard fails too.
                if (p < list.size()) {
                    // Index next + 2 is in range because the guard just showed that p, which
                    // equals it, is below list.size().
                    UserGift gift = list.get(next + 2);

                    // For the listed ids the price icon is always pointjaune, and for any other id
                    // it is always diamondgiftmini, so the icon beside the price follows from the
                    // id alone.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage2);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice2);
                            break;
                    }
                    // Slot 2's price text. The handler below also passes it to utils as the
                    // amount.
                    giftPrix2.setText(gift.getPrix());
                    p++;
                    // Showing the slot after its content is set means it never appears with an
                    // empty image or price from this bind.
                    giftLayout2.setVisibility(View.VISIBLE);
                    // Slot 2's handler makes giftLayout2 active and resets the seven others,
                    // including slots 0 and 1.
                    giftLayout2.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // The long countMemberUser turns the int product of price and
                                    // count into a long, so String.valueOf here formats a long.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // The adapter only writes this page index. Whatever uses it
                                    // lives outside this adapter.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 2: price times count, with
                                    // no member factor.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": same product as in the branch above, and
                                // the label is ignored.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout2.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }
                    });
                }
                // Guard for slot 3. For example, with 12 gifts, page 1 starts at 8 and p is 11
                // here, so slot 3 shows gift 11. Slot 4's guard then sees 12 < 12 and stops the
                // page.
                if (p < list.size()) {
                    // Reads index next + 3, which equals p at this point.
                    UserGift gift = list.get(next + 3);

                    // Slot 3's switch, loading into giftImage3 and typePrice3.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage3);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice3);
                            break;
                    }
                    // Slot 3's price, parsed again on every tap.
                    giftPrix3.setText(gift.getPrix());
                    // p becomes next + 4, which is the start for slot 4's guard.
                    p++;
                    giftLayout3.setVisibility(View.VISIBLE);
                    // Slot 3's handler. The eight handlers differ only in the gift they captured
                    // and in which layout they make active.
                    giftLayout3.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Same member-inclusive total as in the other slots. For price
                                    // "5", count "2" and countMemberUser 4, it writes "40".
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // The page index recorded is the same for all eight slots of
                                    // this holder, so it tells which page was tapped, not which
                                    // slot.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 3: price times count only.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": price times count, with friendNameTV left
                                // unread.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout3.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }
                    });
                }
                // Guard for slot 4, where p equals next + 4. It passes only when the page has at
                // least five gifts.
                if (p < list.size()) {
                    // Reads index next + 4. For page 0 that is index 4.
                    UserGift gift = list.get(next + 4);

                    // When the id is one of the listed ones, gift.getImage() is never loaded, even
                    // if it holds a value. The click handlers still pass that getImage() value to
                    // utils.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage4);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice4);
                            break;
                    }
                    // Slot 4's price text.
                    giftPrix4.setText(gift.getPrix());
                    p++;
                    giftLayout4.setVisibility(View.VISIBLE);
                    // Slot 4's handler makes giftLayout4 active and resets the seven others.
                    giftLayout4.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // nbrGift is read again on every tap, so changing the count
                                    // and tapping the same slot again recomputes and rewrites the
                                    // total.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // Passes this holder's page index, as every slot does.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 4: price times count only.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": same product, and the label is ignored.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout4.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }
                    });
                }
                // Guard for slot 5. A page of exactly six gifts ends after this block, leaving
                // slots 6 and 7 hidden.
                if (p < list.size()) {
                    // Reads index next + 5, which equals p here.
                    UserGift gift = list.get(next + 5);

                    // Slot 5's switch, loading into giftImage5 and typePrice5.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage5);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice5);
                            break;
                    }
                    // Slot 5's price text.
                    giftPrix5.setText(gift.getPrix());
                    // p becomes next + 6, which slot 6's guard then tests.
                    p++;
                    giftLayout5.setVisibility(View.VISIBLE);
                    // Slot 5's handler has the same three branches and makes giftLayout5 active.
                    giftLayout5.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {

                                    // Member-inclusive total: for price "10", count "1" and
                                    // countMemberUser 3, it writes "30".
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // Each handler passes the id, price, image and page together,
                                    // so utils always receives all four values from the same gift.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 5: price times count only.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": price times count.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout5.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                            }
                        }
                    });
                }
                // Guard for slot 6, where p is next + 6. It needs at least seven gifts from the
                // page start.
                if (p < list.size()) {
                    // Reads index next + 6. For page 1 that is index 14.
                    UserGift gift = list.get(next + 6);

                    // Slot 6's switch, loading into giftImage6 and typePrice6.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage6);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice6);
                            break;
                    }
                    // Slot 6's price text.
                    giftPrix6.setText(gift.getPrix());
                    // p becomes next + 7, which is the last guard's test value.
                    p++;
                    giftLayout6.setVisibility(View.VISIBLE);
                    // Slot 6's handler makes giftLayout6 active and resets the seven others.
                    giftLayout6.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {

                                    // Member-inclusive total, computed exactly as in slot 0.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 6: price times count only.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);

                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": price times count.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                giftLayout6.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive_room);

                            }
                        }
                    });
                }
                // Guard for slot 7. It passes only on a full page, when list.size() is at least
                // next + 8.
                if (p < list.size()) {
                    // Last index of the page, next + 7. For page 0 that is index 7, and for page 1
                    // it is index 15.
                    UserGift gift = list.get(next + 7);

                    // Slot 7's switch, loading into giftImage7 and typePrice7.
                    switch (gift.getId()) {
                        case "54":
                            Glide.with(context).load(R.drawable.lionbrown).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "49":
                            Glide.with(context).load(R.drawable.carpurple).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "51":
                            Glide.with(context).load(R.drawable.cuteboo).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "55":
                            Glide.with(context).load(R.drawable.bluefishe).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "56":
                            Glide.with(context).load(R.drawable.snake).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "50":
                            Glide.with(context).load(R.drawable.dreamgirls).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "53":
                            Glide.with(context).load(R.drawable.aladin).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        case "52":
                            Glide.with(context).load(R.drawable.cindrillon).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.pointjaune).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;

                        default:
                            Glide.with(context).load(gift.getImage()).fitCenter().override(200, 200).apply(requestOptions).into(giftImage7);
                            Glide.with(context).load(R.drawable.diamondgiftmini).fitCenter().override(100, 100).apply(requestOptions).into(typePrice7);
                            break;
                    }
                    // Slot 7's price text.
                    giftPrix7.setText(gift.getPrix());
                    // After the last slot p equals next + 8, which is the first index of the
                    // following page.
                    p++;
                    // Slot 7 becomes visible only on a full page. On every shorter page, the
                    // earlier hiding step keeps it hidden.
                    giftLayout7.setVisibility(View.VISIBLE);
                    // Slot 7's handler makes giftLayout7 active and resets the seven others on
                    // this page.
                    giftLayout7.setOnClickListener(view -> {
                        if(specific.equals("NO")){
                            if(TextUtils.isEmpty(friendNameTV.getText().toString()) || friendNameTV.getText().toString().equals("الجميع")){
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {

                                    // Member-inclusive total: for price "2", count "4" and
                                    // countMemberUser 10, it writes "80".
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString()) * countMemberUser));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    // The page index comes from this holder, so a tap on slot 7 of
                                    // page 1 passes 1.
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                            else{
                                if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                    Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                                else {
                                    // Named-recipient branch for slot 7: price times count only.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(gift.getId());
                                    utils.setMontantSelectedGift(gift.getPrix());
                                    utils.setImageSelectedGift(gift.getImage());
                                    utils.setPagePositionGift(getBindingAdapterPosition());

                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_active_room);

                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                }
                            }
                        }
                        else{

                            if(TextUtils.isEmpty(nbrGift.getText().toString()))
                                Toast.makeText(context,"يرجى إضافة عدد الهدايا",Toast.LENGTH_LONG).show();
                            else {
                                // specific is not "NO": price times count, then the selection is
                                // passed on.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(gift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(gift.getId());
                                utils.setMontantSelectedGift(gift.getPrix());
                                utils.setImageSelectedGift(gift.getImage());
                                utils.setPagePositionGift(getBindingAdapterPosition());

                                // As in every slot, the highlight comes last, after the total and
                                // the selection have been stored.
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_active_room);

                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive_room);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive_room);

                            }
                        }
                    });
                }
            }
        }
    }

}
