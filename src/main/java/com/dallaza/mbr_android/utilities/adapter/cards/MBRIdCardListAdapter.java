/*
 * Binds ID cards to RecyclerView items. Each item shows the card design bitmap, the member photo
 * loaded through Glide, the name, the birth date, the member id and the member-since text. Three
 * extra labels appear only for custom cards. The adapter keeps the list reference it was given, so
 * both the item count and click lookups read that same list. A tap finds the card at the item's
 * current adapter position and hands the card layout and that card's mbas id to the click
 * listener.
 */
package com.dallaza.mbr_android.utilities.adapter.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.card.IdCard;

import java.util.ArrayList;

public class MBRIdCardListAdapter extends RecyclerView.Adapter<MBRIdCardListAdapter.MyViewHolder> {

    private final String TAG = "MBRIdCardListAdapter";

    /**
     * This is the caller's list itself; after changing it the caller must notify the adapter so
     * the counts and positions stay in step.
     */
    private final ArrayList<IdCard> cardsList;
    /**
     * Called with no null check on every tap, so it has to be non-null.
     */
    private final MBRIdCardListAdapter.OnCardClickListener onCardClickListener;
    private Context context;

    public MBRIdCardListAdapter(ArrayList<IdCard> cardsList,
                                final MBRIdCardListAdapter.OnCardClickListener onCardClickListener,
                                Context context) {

        this.cardsList = cardsList;
        this.onCardClickListener = onCardClickListener;
        this.context = context;
    }

    /**
     * A non-static inner class, so each holder can reach cardsList and the listener of its
     * adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout cardLayout;
        private final AppCompatImageView cardDesignImageView;
        private final AppCompatImageView memberPhotoImageView;
        private final AppCompatTextView nameTextView;
        private final AppCompatTextView dateOfBirthTextView;
        private final AppCompatTextView mbasIdTextView;
        private final AppCompatTextView memberSinceTextView;
        private final AppCompatTextView prestigeLabel1;
        private final AppCompatTextView prestigeLabel2;
        private final AppCompatTextView prestigeLabel3;


        /**
         * Constructor
         *
         * @param view the card item view
         */
        private MyViewHolder(View view) {
            super(view);

            cardLayout = view.findViewById(R.id.card_view);
            cardDesignImageView = view.findViewById(R.id.horizontal_item_card_design);
            memberPhotoImageView = view.findViewById(R.id.member_imageview);
            nameTextView = view.findViewById(R.id.fullname_textview);
            dateOfBirthTextView = view.findViewById(R.id.date_of_birth_textview);
            mbasIdTextView = view.findViewById(R.id.membersystemid_textview);
            memberSinceTextView = view.findViewById(R.id.dateposted_textview);
            prestigeLabel1 = view.findViewById(R.id.prestige_label1);
            prestigeLabel2 = view.findViewById(R.id.prestige_label2);
            prestigeLabel3 = view.findViewById(R.id.prestige_label3);

            // OnClick Listener
            view.setOnClickListener(view1 -> onClick());
        }


        /**
         * on click
         */
        private void onClick() {
            // NO_POSITION comes back while the item is being removed or awaiting layout; returning
            // early avoids an out-of-range list lookup.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            // The position is resolved at tap time, not bind time, so the id matches the card now
            // shown in that slot.
            String mbasId = cardsList.get(position).getMbasId();
            // The listener receives the inner card layout, not the whole item view.
            onCardClickListener.onClick(cardLayout, mbasId);
        }
    }


    /**
     * Create the view holder to hold the views, only called for every new container
     *
     * @param parent the parent view
     * @param viewType the type of view
     * @return the view holder to hold the views
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context keeps the parent's theme; RecyclerView attaches the
        // view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_id_card_design, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Bind the card at the given position to the view holder
     *
     * @param holder the current view holder
     * @param position the position in the list
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Marking the holder non-recyclable keeps RecyclerView from reusing it for another
        // position.
        holder.setIsRecyclable(false);

        // Read the card from the list
        IdCard idCard = cardsList.get(position);
        // A null entry leaves the holder with whatever the layout inflated.
        if (idCard == null)
            return;

        // Load all the properties to the client
        holder.cardDesignImageView.setImageBitmap(idCard.getCardDesign());
        // Glide loads the photo at 200×200 and centre-crops it into the round-trip-free image view
        // using the adapter's context.
        Glide.with(context).load(idCard.getMemberPhoto())
                .override(200, 200)
                .centerCrop()
                .into(holder.memberPhotoImageView);
        holder.nameTextView.setText(idCard.getName());
        holder.dateOfBirthTextView.setText(idCard.getDateOfBirth());
        holder.mbasIdTextView.setText(idCard.getMbasId());
        holder.memberSinceTextView.setText(idCard.getMemberSince());

        // For example, a custom card shows all three labels, while any other card hides them as
        // GONE so they take no space.
        int visibility = View.GONE;
        if (idCard.isCustomCard())
            visibility = View.VISIBLE;
        holder.prestigeLabel1.setVisibility(visibility);
        holder.prestigeLabel2.setVisibility(visibility);
        holder.prestigeLabel3.setVisibility(visibility);

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Retrieve the quantity of items to be displayed
     *
     * @return number of items in the arraylist
     */
    @Override
    public int getItemCount() {
        // The count is read live from the shared list on every call.
        return cardsList.size();
    }

    // Interface
    public interface OnCardClickListener{
        void onClick(View cardView, String mbasId);
    }
}
