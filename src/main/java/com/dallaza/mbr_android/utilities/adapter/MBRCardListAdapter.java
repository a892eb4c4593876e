/*
 * Shows MemberCard entries as card-shaped rows of item_card_design, each with a design bitmap, an
 * optional client logo, the member's name, identifier and member-since text, and three prestige
 * labels. The card's custom flag decides the layout: custom cards hide the logo and show the
 * prestige labels, and other cards do the reverse. A tap looks up the card at the holder's current
 * position. It then passes the card_view layout and the card's mbas identifier to the
 * OnCardClickListener given to the constructor.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.card.MemberCard;

import java.util.ArrayList;

public class MBRCardListAdapter extends RecyclerView.Adapter<MBRCardListAdapter.MyViewHolder> {
    private final static String TAG = "MBRInvoiceImageListAdapter";

    private final ArrayList<MemberCard> cardsList;
    private final MBRCardListAdapter.OnCardClickListener onCardClickListener;

    public MBRCardListAdapter(ArrayList<MemberCard> cardsList, MBRCardListAdapter.OnCardClickListener onCardClickListener) {
        this.cardsList = cardsList;
        this.onCardClickListener = onCardClickListener;
    }

    // Define interface
    public interface OnCardClickListener {
        void onClick(View view, String mbasId);
    }

    @NonNull
    @Override
    public MBRCardListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_design, parent, false);
        return new MBRCardListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MBRCardListAdapter.MyViewHolder holder, int position) {
        // Marking the holder not recyclable keeps RecyclerView from putting it back in the shared
        // pool, so it is never reused for another card after it scrolls away.
        holder.setIsRecyclable(false);

        MemberCard card = cardsList.get(position);
        // A null entry leaves the holder's views as they are and sets nothing.
        if (card != null) {
            holder.cardDesignImageView.setImageBitmap(card.getCardDesign());
            holder.clientLogoImageView.setImageBitmap(card.getClientLogo());
            // Each visibility is set in both directions so no state carries over; for example, a
            // custom card gets the logo GONE and all three prestige labels VISIBLE.
            holder.clientLogoImageView.setVisibility(card.isCustomCard() ? View.GONE : View.VISIBLE);

            holder.nameTextView.setText(card.getName());
            holder.mbasIdTextView.setText(card.getMbasId());
            holder.memberSinceTextView.setText(card.getMemberSince());

            // The prestige labels follow the custom flag the opposite way to the logo, so exactly
            // one of the two groups shows.
            holder.prestigeLabel1.setVisibility(card.isCustomCard() ? View.VISIBLE : View.GONE);
            holder.prestigeLabel2.setVisibility(card.isCustomCard() ? View.VISIBLE : View.GONE);
            holder.prestigeLabel3.setVisibility(card.isCustomCard() ? View.VISIBLE : View.GONE);

            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * This layout is not bound in onBindViewHolder; it is the view handed to the click
         * listener instead of the tapped row itself.
         */
        private final RelativeLayout cardLayout;
        private final AppCompatImageView cardDesignImageView;
        private final AppCompatImageView clientLogoImageView;
        private final AppCompatTextView nameTextView;
        private final AppCompatTextView mbasIdTextView;
        private final AppCompatTextView memberSinceTextView;
        private final AppCompatTextView prestigeLabel1;
        private final AppCompatTextView prestigeLabel2;
        private final AppCompatTextView prestigeLabel3;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.card_view);
            cardDesignImageView = itemView.findViewById(R.id.horizontal_item_card_design);
            clientLogoImageView = itemView.findViewById(R.id.client_imageview);
            nameTextView = itemView.findViewById(R.id.fullname_textview);
            mbasIdTextView = itemView.findViewById(R.id.membersystemid_textview);
            memberSinceTextView = itemView.findViewById(R.id.dateposted_textview);
            prestigeLabel1 = itemView.findViewById(R.id.prestige_label1);
            prestigeLabel2 = itemView.findViewById(R.id.prestige_label2);
            prestigeLabel3 = itemView.findViewById(R.id.prestige_label3);

            itemView.setOnClickListener(v -> onClick());
        }

        private void onClick() {
            // The position is read at click time rather than captured at bind time, so it reflects
            // inserts or removals made since binding.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            MemberCard card = cardsList.get(position);
            // Null entries are skipped, so the listener is never called without a card.
            if (card == null) {
                return;
            }
            String mbasId = card.getMbasId();
            onCardClickListener.onClick(cardLayout, mbasId);
        }
    }
}
