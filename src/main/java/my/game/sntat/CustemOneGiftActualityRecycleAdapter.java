/*
 * Shows a list of gifts as pages of up to eight tappable slots and records which gift the user
 * picks. The adapter reports one item per page, and RecyclerView binds each page by calling the
 * holder's bind with the page index. bind walks the shared list from index position * 8, loading
 * each gift's image with Glide and its price into one slot. Tapping a filled slot reads the count
 * typed in the shared EditText, writes price times count into the shared TextView, stores the
 * gift's id, price, image and page index through setters on utils, and highlights that slot among
 * the eight on its page. The cursor p lives on the adapter rather than on the holder, so every
 * bind overwrites it, but each slot's listener keeps its own gift reference and never reads p.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * The adapter is typed on the base RecyclerView.ViewHolder, so onBindViewHolder must cast. The
 * cast holds because onCreateViewHolder only ever returns CustomAdapterItemView.
 */
public class CustemOneGiftActualityRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty default with the caller's list reference. Counting and
     * binding therefore read the caller's list directly, not a copy of it.
     */
    ArrayList<UserGift> list = new ArrayList<>();
    /**
     * A view outside the adapter. Each successful slot click writes the chosen gift's price times
     * the typed count into it as text.
     */
    TextView totalSoldToSend;
    /**
     * Holds the number of gifts to send. It is read when a slot is clicked, not when the page is
     * bound, so a count typed after the page appears is still used.
     */
    EditText nbrGift;
    /**
     * p is the index of the next gift to place in a slot. Each bind resets it to the first gift
     * of its page, then consumes gifts from it.
     */
    int p;
    /**
     * Glide options shared by every image load in bind. DiskCacheStrategy.RESOURCE keeps the
     * decoded, resized image in the disk cache rather than the original data.
     */
    RequestOptions requestOptions;

    /**
     * Used to inflate pages, start Glide loads, resolve colors and show toasts.
     */
    private final Context context;

    /**
     * All three arguments are kept by reference, so every page reads and writes the same list,
     * total view and count field.
     */
    public CustemOneGiftActualityRecycleAdapter(Context context, ArrayList<UserGift> list ,TextView totalSoldToSend ,EditText nbrGift){
        this.context = context;
        this.list = list;
        this.totalSoldToSend=totalSoldToSend;
        this.nbrGift=nbrGift;
        p=0;

        this.requestOptions = new RequestOptions();
        // Every load in bind picks this up later through apply(requestOptions).
        this.requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder is a whole page of eight slots, not a single gift. attachToRoot is false
        // because RecyclerView attaches the view itself.
        return new CustomAdapterItemView(LayoutInflater.from(context).inflate(R.layout.actuality_gift_adapter, parent, false));
    }

    /**
     * position is a page index here, not a gift index; bind turns it into the first gift index of
     * the page.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CustomAdapterItemView) holder).bind( position);
    }

    // Each page shows up to eight gifts.
    @Override
    public int getItemCount() {
        // Rounds the page count up. 16 gifts give 16 / 8 = 2 pages, and an empty list gives 0 % 8
        // == 0, so 0 pages and no bind calls.
        if(list.size()%8==0)
        return list.size()/8;
        else {
            // Adds a page for the leftover gifts. 17 gifts give 17 / 8 = 2, plus 1, for 3 pages,
            // the last holding one gift.
            return (list.size() / 8)+1;
        }
    }

    /**
     * A non-static inner class, so it reads and writes the adapter's list, p, context,
     * requestOptions and the shared total and count views directly.
     */
    private class CustomAdapterItemView extends RecyclerView.ViewHolder  {

        /**
         * Slot 0 uses the names without a digit, and slots 1 to 7 use the matching digit. Each
         * slot has an image and a check image.
         */
        ImageView giftImage , giftImage1,giftImage2 , giftImage3,giftImage4 , giftImage5,giftImage6 , giftImage7,chk,chk1,chk2,chk3,chk4,chk5,chk6,chk7;
        /**
         * Click handlers recolor these price texts: white for the chosen slot and black for the
         * other seven.
         */
        TextView giftPrix,giftPrix1,giftPrix2 , giftPrix3,giftPrix4 , giftPrix5,giftPrix6 , giftPrix7;
        /**
         * Each slot's container is its click target and the view that gets the active or inactive
         * background.
         */
        LinearLayout giftLayout ,giftLayout1, giftLayout2, giftLayout3, giftLayout4, giftLayout5, giftLayout6, giftLayout7;

        CustomAdapterItemView(@NonNull final View itemView) {
            super(itemView);
            // Looks up slot 0's views. The ids follow the same digit pattern as the fields, with
            // selection_checkbox for the check images.
            giftImage = itemView.findViewById(R.id.giftImage);
            giftPrix = itemView.findViewById(R.id.giftPrix);
            giftLayout = itemView.findViewById(R.id.giftLayout);
            chk = itemView.findViewById(R.id.selection_checkbox);

            // Slots 1 to 7 repeat the same four lookups with matching id suffixes.
            giftImage1 = itemView.findViewById(R.id.giftImage1);
            giftPrix1 = itemView.findViewById(R.id.giftPrix1);
            giftLayout1 = itemView.findViewById(R.id.giftLayout1);
            chk1 = itemView.findViewById(R.id.selection_checkbox1);

            giftImage2 = itemView.findViewById(R.id.giftImage2);
            giftPrix2 = itemView.findViewById(R.id.giftPrix2);
            giftLayout2 = itemView.findViewById(R.id.giftLayout2);
            chk2 = itemView.findViewById(R.id.selection_checkbox2);

            giftImage3 = itemView.findViewById(R.id.giftImage3);
            giftPrix3 = itemView.findViewById(R.id.giftPrix3);
            giftLayout3 = itemView.findViewById(R.id.giftLayout3);
            chk3 = itemView.findViewById(R.id.selection_checkbox3);

            giftImage4 = itemView.findViewById(R.id.giftImage4);
            giftPrix4 = itemView.findViewById(R.id.giftPrix4);
            giftLayout4 = itemView.findViewById(R.id.giftLayout4);
            chk4 = itemView.findViewById(R.id.selection_checkbox4);

            giftImage5 = itemView.findViewById(R.id.giftImage5);
            giftPrix5 = itemView.findViewById(R.id.giftPrix5);
            giftLayout5 = itemView.findViewById(R.id.giftLayout5);
            chk5 = itemView.findViewById(R.id.selection_checkbox5);

            giftImage6 = itemView.findViewById(R.id.giftImage6);
            giftPrix6 = itemView.findViewById(R.id.giftPrix6);
            giftLayout6 = itemView.findViewById(R.id.giftLayout6);
            chk6 = itemView.findViewById(R.id.selection_checkbox6);

            giftImage7 = itemView.findViewById(R.id.giftImage7);
            giftPrix7 = itemView.findViewById(R.id.giftPrix7);
            giftLayout7 = itemView.findViewById(R.id.giftLayout7);
            // After the constructor, all 32 view references are fixed for the life of this holder
            // and are reused on every rebind.
            chk7 = itemView.findViewById(R.id.selection_checkbox7);
        }

        // Fills the slots of this page from the gift list, advancing p for each gift shown.
        void  bind( int position) {

            // The gifts shown on a page depend on position. Each call takes up to eight
            // gifts, starting at position * 8.
            p = position * 8;
            // Remembers the page's first gift index. p has not moved yet, so the equality test
            // below passes whenever it is reached.
            int  temPosition= p;
            // Every slot starts hidden and is shown again only when a gift fills it.
            giftLayout.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE, so a hidden slot keeps its space in the layout.
            giftLayout1.setVisibility(View.INVISIBLE);
            giftLayout2.setVisibility(View.INVISIBLE);
            giftLayout3.setVisibility(View.INVISIBLE);
            giftLayout4.setVisibility(View.INVISIBLE);
            giftLayout5.setVisibility(View.INVISIBLE);
            giftLayout6.setVisibility(View.INVISIBLE);
            giftLayout7.setVisibility(View.INVISIBLE);
            // When p has already reached the end of the list, no slot is filled or given a
            // listener, and the slots stay hidden.
            if(p<list.size()) {
            // Nothing changes p or temPosition between the assignment and this test, so it never
            // rejects a page that passed the size check.
            if (p == temPosition) {

                    // Slot 0 has no size check of its own, because the outer p < list.size()
                    // already guarantees it. For example, page 2 of 17 gifts starts at 16 and
                    // shows only gift 16.
                    UserGift userGift = list.get(p);
                    // Loads the image into slot 0 without blocking binding. The image is scaled to
                    // fit within 200 by 200 pixels and uses the disk strategy set in
                    // requestOptions.
                    Glide.with(context)
                            .load(userGift.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage);
                     // The price string is shown as is here. On click, the same string is parsed
                     // as an int.
                     giftPrix.setText(userGift.getPrix());

                    // Moves the shared cursor so the next slot's check sees the following gift. On
                    // page 1 of 17 gifts, p runs from 8 up to 16 as slots fill.
                    p++;
                    // A slot is made VISIBLE here only once a gift fills it. A slot with no gift
                    // stays hidden from the start of bind.
                    giftLayout.setVisibility(View.VISIBLE);

                    // The new listener replaces any set by an earlier bind of this recycled
                    // holder. It captures userGift, so a click always selects the gift shown now,
                    // whatever p becomes later.
                    giftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the count field empty, a long toast is shown and the total, the
                            // stored selection and the highlight all stay unchanged.
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Total is price times count, both parsed with Integer.parseInt.
                                // Price "50" and count "3" give "150". Text that is not a plain
                                // integer makes parseInt throw NumberFormatException, and a
                                // product past the int range wraps around.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                // Stores the id, price, image and page index of the clicked gift
                                // together through setters on utils, so they change as one
                                // selection.
                                utils.setIdSelectedGift(userGift.getId());
                                utils.setMontantSelectedGift(userGift.getPrix());
                                utils.setImageSelectedGift(userGift.getImage());
                                // getBindingAdapterPosition is read when the click happens and
                                // gives the page index at that moment. It returns
                                // RecyclerView.NO_POSITION if the holder is no longer bound.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                // Only slot 0 turns white and the seven others are forced black,
                                // so one price on this page stands out. Pages held by other
                                // holders keep their own colors.
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // Backgrounds follow the same one-of-eight rule: back_gift_active
                                // on the tapped slot and back_gift_inactive on the other seven
                                // slots of this page.
                                giftLayout.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }

                        }
                    });

                    // From here on, each slot is filled only while gifts remain. A final page
                    // with, say, 3 gifts fills slots 0 to 2 and leaves 3 to 7 hidden.
                    if (p < list.size()) {
                    // The local userGift1 is captured by slot 1's listener, so later p++ calls do
                    // not change which gift this slot selects.
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage1);
                    // Sets slot 1's price text. The click handler parses this same string for the
                    // total.
                    giftPrix1.setText(userGift1.getPrix());

                    // After this, p points one past slot 1's gift and is ready for slot 2's check.
                    p++;
                    giftLayout1.setVisibility(View.VISIBLE);

                    // Same handler as slot 0, but it captures slot 1's gift.
                    giftLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Same total formula, using slot 1's gift price.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Read at click time, like slot 0's handler, so it gives the page
                                // index the holder has then.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                // White text and the active background move to slot 1, and slot 0
                                // is set back to black and inactive along with the rest.
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }
                // Slots 2 to 7 sit outside slot 1's block but still inside the first-page test,
                // and each rechecks p < list.size(). p only moves forward, so once one check
                // fails, every later one fails too.
                if (p < list.size()) {
                    // Each block declares its own userGift1 in its own scope, so every listener
                    // holds a different gift even though the names match.
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage2);
                    // Slot 2's price comes from the gift at index position * 8 + 2.
                    giftPrix2.setText(userGift1.getPrix());

                    // Advances past slot 2's gift. On a page with three gifts, p now equals
                    // list.size(), so slots 3 to 7 stay hidden.
                    p++;
                    giftLayout2.setVisibility(View.VISIBLE);
                    // Slot 2's listener follows the same empty check, total, stored selection and
                    // one-of-eight highlight as the slots before it.
                    giftLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Same price times count product as the other slots, using slot
                                // 2's captured gift.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));

                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Stores the page index read at click time, alongside slot 2's id,
                                // price and image.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // Slot 2 is the only price set to white in this handler.
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                // Slot 2 gets the active background and every other slot on the
                                // page gets the inactive one.
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }
                // Slot 3 is filled only when the list holds at least position * 8 + 4 gifts.
                if (p < list.size()) {
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage3);
                    // Slot 3's price text is later parsed by its own click handler.
                    giftPrix3.setText(userGift1.getPrix());

                    // Advances the cursor past slot 3's gift for slot 4's check.
                    p++;
                    giftLayout3.setVisibility(View.VISIBLE);
                    // Slot 3's listener captures its own gift for the selection and total.
                    giftLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Total for slot 3's gift, computed only once the count field is
                                // non-empty.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));

                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Page index read at click time, not the value at bind.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // White price text marks slot 3 as chosen; the other seven slots
                                // are set to black.
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                // Active background on slot 3 only.
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }
                // Slot 4 is filled when at least position * 8 + 5 gifts exist. A page with exactly
                // five gifts fills through this slot.
                if (p < list.size()) {
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage4);
                    // Slot 4's price string, parsed as an int when the slot is clicked.
                    giftPrix4.setText(userGift1.getPrix());

                    // Advances the cursor past slot 4's gift.
                    p++;
                    giftLayout4.setVisibility(View.VISIBLE);
                    // Slot 4's listener, with the same pattern and its own captured gift.
                    giftLayout4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Product of slot 4's price and the typed count. It fails the same
                                // way as the other slots on non-numeric text.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Stores the page index as it stands when the click happens.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // Slot 4 turns white and all others black.
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                // Slot 4 gets the active background.
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }
                // Slot 5 requires at least position * 8 + 6 gifts.
                if (p < list.size()) {
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage5);
                    // Slot 5's price text.
                    giftPrix5.setText(userGift1.getPrix());

                    // Advances the cursor past slot 5's gift.
                    p++;
                    giftLayout5.setVisibility(View.VISIBLE);
                    // Slot 5's listener captures slot 5's gift, which stays fixed after bind.
                    giftLayout5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Total for slot 5's gift.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));

                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Page index at click time.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // Only slot 5's price is white.
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                // Only slot 5 gets the active background.
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }

                // Slot 6 requires at least position * 8 + 7 gifts.
                if (p < list.size()) {
                    UserGift userGift1 = list.get(p);
                    Glide.with(context)
                            .load(userGift1.getImage())
                            .fitCenter()
                            .override(200, 200)
                            .apply(requestOptions)
                            .into(giftImage6);
                    // Slot 6's price text.
                    giftPrix6.setText(userGift1.getPrix());

                    // Advances the cursor past slot 6's gift.
                    p++;
                    giftLayout6.setVisibility(View.VISIBLE);
                    // Slot 6's listener, with the same selection and highlight steps.
                    giftLayout6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                            } else {
                                // Total for slot 6's gift.
                                totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                utils.setIdSelectedGift(userGift1.getId());
                                utils.setMontantSelectedGift(userGift1.getPrix());
                                utils.setImageSelectedGift(userGift1.getImage());
                                // Page index at click time.
                                utils.setPagePositionGift(getBindingAdapterPosition());
                                giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                // Slot 6 turns white.
                                giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.white));
                                giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.black));
                                giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                // Slot 6 gets the active background.
                                giftLayout6.setBackgroundResource(R.drawable.back_gift_active);
                                giftLayout7.setBackgroundResource(R.drawable.back_gift_inactive);
                            }
                        }
                    });
                }
                    // Last slot, filled only on a full page. After it, p equals position * 8 + 8,
                    // the next page's start, though the next bind resets p anyway.
                    if (p < list.size()) {
                        UserGift userGift1 = list.get(p);
                        Glide.with(context)
                                .load(userGift1.getImage())
                                .fitCenter()
                                .override(200, 200)
                                .apply(requestOptions)
                                .into(giftImage7);
                        // Slot 7's price text.
                        giftPrix7.setText(userGift1.getPrix());

                        // Last advance for this page. On page 0 of 20 gifts, p ends at 8.
                        p++;
                        giftLayout7.setVisibility(View.VISIBLE);
                        // Slot 7's listener captures the eighth gift of the page.
                        giftLayout7.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(nbrGift.getText().toString())) {
                                    Toast.makeText(context, "يرجى إضافة عدد الهدايا", Toast.LENGTH_LONG).show();
                                } else {
                                    // Total for slot 7's gift, price times count.
                                    totalSoldToSend.setText(String.valueOf(Integer.parseInt(userGift1.getPrix()) * Integer.parseInt(nbrGift.getText().toString())));
                                    utils.setIdSelectedGift(userGift1.getId());
                                    utils.setMontantSelectedGift(userGift1.getPrix());
                                    utils.setImageSelectedGift(userGift1.getImage());
                                    // Page index at click time. It can be NO_POSITION if the
                                    // holder was unbound before the click.
                                    utils.setPagePositionGift(getBindingAdapterPosition());
                                    giftPrix.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix1.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix2.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix3.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix4.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix5.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    giftPrix6.setTextColor(ContextCompat.getColor(context, R.color.black));
                                    // Slot 7 is the only white price after this click.
                                    giftPrix7.setTextColor(ContextCompat.getColor(context, R.color.white));
                                    giftLayout.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout1.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout2.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout3.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout4.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout5.setBackgroundResource(R.drawable.back_gift_inactive);
                                    giftLayout6.setBackgroundResource(R.drawable.back_gift_inactive);
                                    // Slot 7 gets the active background, and the seven slots
                                    // before it get the inactive one.
                                    giftLayout7.setBackgroundResource(R.drawable.back_gift_active);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
