/*
 * Binds member cards to a RecyclerView, each cell showing the card's name and identifier from the
 * list given at construction, and reports a tapped cell to OnCardClickListener with the card's
 * layout view and its identifier. Holders are created in onCreateViewHolder and filled by position
 * in onBindViewHolder. At click time each holder resolves its own position and looks the card up
 * again in the same list, so the list and the adapter's notifications must stay in step.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.card.MemberCard;

import java.util.ArrayList;

public class MBRHealthMetricsCardListAdapter extends RecyclerView.Adapter<MBRHealthMetricsCardListAdapter.MyViewHolder> {
    private final String TAG = MBRHealthMetricsCardListAdapter.class.getSimpleName();
    private final ArrayList<MemberCard> cardsList;
    private final OnCardClickListener onCardClickListener;


    private Context context;

    public MBRHealthMetricsCardListAdapter(ArrayList<MemberCard> cardsList, OnCardClickListener onCardClickListener, Context context) {
        this.cardsList = cardsList;
        this.onCardClickListener = onCardClickListener;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_health_metrics_card_design, parent, false);

        // pass the view to View Holder
        return new MyViewHolder(v);

    }

    @Override
    public int getItemCount() {
        return cardsList.size();
    }

    /**
     * The holder is marked non-recyclable first, so RecyclerView does not return it to the view
     * pool for reuse at another position once it scrolls away.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Set Recyclable to False
        holder.setIsRecyclable(false);

        // Access the associated item via the position
        MemberCard card = cardsList.get(position);

        // Initialize the values
        if (card != null) {
            String name = card.getName()
                    ;
            String mbasId = card.getMbasId();

            // Set other values
            holder.nameTextView.setText(name);
            holder.mbasIdTextView.setText(mbasId);

            // Setting the same layout params back requests a new layout pass for the cell; nothing
            // in the params is changed.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        // identify UI components, and initialize our variables
        private final RelativeLayout cardLayout;
        private final AppCompatTextView nameTextView;
        private final AppCompatTextView mbasIdTextView;

        private MyViewHolder(View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.card_view);
            nameTextView = itemView.findViewById(R.id.name_txt);
            mbasIdTextView = itemView.findViewById(R.id.mbas_id_txt);

            itemView.setOnClickListener(v -> onClick());

        }

        private void onClick() {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the item is being removed or a layout is pending;
            // looking the card up then would index the list at -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String mbasId = cardsList.get(position).getMbasId();
            onCardClickListener.onClick(cardLayout, mbasId);
        }
    }

    public interface OnCardClickListener {
        void onClick(View view, String mbasId);
    }

}
