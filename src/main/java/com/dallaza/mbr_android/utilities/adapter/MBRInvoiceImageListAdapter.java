/*
 * Shows a list of bitmaps in a RecyclerView, one image cell per entry, and can report a tapped
 * cell's position to OnInvoiceRemoveListener. The listener constructor leaves cell widths to the
 * layout. The width constructor forces each cell's parent layout to that width but leaves the
 * listener null, so taps in that mode do nothing. Each holder reads the adapter's computedWidth
 * when it is created, not when it is bound.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;

import java.util.ArrayList;

public class MBRInvoiceImageListAdapter extends RecyclerView.Adapter<MBRInvoiceImageListAdapter.MyViewHolder> {
    private final String TAG = MBRInvoiceImageListAdapter.class.getSimpleName();
    private ArrayList<Bitmap> bitmapList;
    private OnInvoiceRemoveListener onInvoiceRemoveListener;
    private int computedWidth;


    /**
     * computedWidth stays 0 with this constructor, so each cell keeps the width from its layout.
     */
    public MBRInvoiceImageListAdapter(ArrayList<Bitmap> bitmapList, OnInvoiceRemoveListener onInvoiceRemoveListener) {
        this.bitmapList = bitmapList;
        this.onInvoiceRemoveListener = onInvoiceRemoveListener;
    } //End of constructor MBRInvoiceImageListAdapter


    /**
     * Passing 0 keeps the layout width, since the holder only overrides the width when
     * computedWidth is non-zero; for example 240 gives each cell parent a width of 240 pixels.
     */
    public MBRInvoiceImageListAdapter(ArrayList<Bitmap> bitmapList, int computedWidth) {
        this.bitmapList = bitmapList;
        this.computedWidth = computedWidth;
    } //End of constructor MBRInvoiceImageListAdapter

    /**
     * An item root declared as MATCH_PARENT is narrowed to WRAP_CONTENT, so a cell takes the width
     * of its content or of the computed width instead of the whole list's.
     */
    @NonNull
    @Override
    public MBRInvoiceImageListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item Layout
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invoice_image, parent, false);

        //Initialize the layout params of the view
        if (view.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;


        // pass the view to View Holder
        return new MBRInvoiceImageListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Set the bitmaps
        holder.invoiceImageView.setImageBitmap(bitmapList.get(position));
    }

    @Override
    public int getItemCount() {
        return bitmapList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cellParent;
        private ImageView invoiceImageView;

        private MyViewHolder(View view) {
            super(view);
            cellParent = view.findViewById(R.id.cell_parent);
            invoiceImageView = view.findViewById(R.id.horizontal_item_view_image);
            view.setOnClickListener(v -> onClick());

            //Set the cellParent
            ViewGroup.LayoutParams params = cellParent.getLayoutParams();
            // This is applied once per holder at creation rather than on bind, so every position
            // later bound to this holder shares the width chosen here.
            if (computedWidth != 0) params.width = computedWidth;
            cellParent.setLayoutParams(params);


        }

        /**
         * The listener and the position are both checked, so a tap in width mode or during a
         * removal reports nothing instead of -1.
         */
        private void onClick() {
            if (onInvoiceRemoveListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                onInvoiceRemoveListener.onRemove(getAdapterPosition());
        }

    } //End of class MyViewHolder

    //region Interface OnInvoiceRemoveListener
    public interface OnInvoiceRemoveListener {
        void onRemove(int position);
    } //End of interface OnInvoiceRemoveListener
    //endregion

} //End of class MBRInvoiceImageListAdapter
