package com.dallaza.mbr_android.utilities.adapter.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.card.CardNumber;

import java.util.ArrayList;

/**
 * Each row shows a member's full name, the number of their first card flagged by getIsMaxicare,
 * and the same company name on every row.
 */
public class MBRMaxicareCardListAdapter extends RecyclerView.Adapter<MBRMaxicareCardListAdapter.MyViewHolder> {

    private final String TAG = "MBRIdCardListAdapter";

    private final ArrayList<CardNumber> cardsList;
    private final String companyName;
    private final MBRMaxicareCardListAdapter.OnCardClickListener onCardClickListener;
    private Context context;

    public MBRMaxicareCardListAdapter(ArrayList<CardNumber> cardsList,
                                      String companyName,
                                      final MBRMaxicareCardListAdapter.OnCardClickListener onCardClickListener,
                                      Context context) {

        this.cardsList = cardsList;
        this.companyName = companyName;
        this.onCardClickListener = onCardClickListener;
        this.context = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private final RelativeLayout cardLayout;
        private final AppCompatTextView nameTextView;
        private final AppCompatTextView cardNumberTextView;
        private final AppCompatTextView companyNameTextView;

        /**
         * Constructor
         *
         * @param view the card item view
         */
        private MyViewHolder(View view) {
            super(view);

            cardLayout = view.findViewById(R.id.card_view);
            nameTextView = view.findViewById(R.id.member_name_txt);
            cardNumberTextView = view.findViewById(R.id.card_number_txt);
            companyNameTextView = view.findViewById(R.id.client_name_txt);

            // OnClick Listener
            view.setOnClickListener(view1 -> onClick());
        }


        /**
         * on click
         */
        private void onClick() {
            // The id is read at the holder's current adapter position when tapped. The listener is
            // called without a null check.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            String mbasId = cardsList.get(position).getMbasId();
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
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_maxicare_card_design, parent, false);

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

        // Not recyclable, so the texts bound here stay with this card's views.
        holder.setIsRecyclable(false);

        // A null entry returns early and leaves the layout's default texts.
        CardNumber idCard = cardsList.get(position);

        // Load all the properties to the client
        if (idCard == null)
            return;

        // A null first or last name is concatenated as the text "null".
        String fullName = idCard.getFirstName() + " " + idCard.getLastName();
        // getCards must not be null. The first flagged card in list order wins, and with none
        // flagged the number is the empty string.
        String cardNumber = idCard.getCards().stream()
                .filter(CardNumber.Card::getIsMaxicare)
                .map(CardNumber.Card::getCardNo)
                .findFirst()
                .orElse("");

        holder.nameTextView.setText(fullName);
        holder.cardNumberTextView.setText(cardNumber);
        holder.companyNameTextView.setText(companyName);

        // Setting the same params again requests a new layout of the item view.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(params);
    }

    /**
     * Retrieve the quantity of items to be displayed
     *
     * @return number of items in the array list
     */
    @Override
    public int getItemCount() {
        // The list must not be null.
        return cardsList.size();
    }

    // Interface
    public interface OnCardClickListener{
        void onClick(View cardView, String mbasId);
    }
}
