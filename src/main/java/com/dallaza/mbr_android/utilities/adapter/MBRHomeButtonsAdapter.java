package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.MBRHomeButton;

import java.util.ArrayList;

/**
 * Grid adapter for the home screen buttons; a tap reports only the button's name, so listeners
 * tell buttons apart by name.
 */
public class MBRHomeButtonsAdapter extends ArrayAdapter<MBRHomeButton> {

    private HomeButtonOnClickListener buttonOnClickListener;

    public MBRHomeButtonsAdapter(Context context, HomeButtonOnClickListener onButtonClickListener, ArrayList<MBRHomeButton> buttonArrayList) {
        //Set the dataset
        super(context, 0, buttonArrayList);

        buttonOnClickListener = onButtonClickListener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final MBRHomeButton homeButton = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_button, parent, false);
        }

        //Check if null
        if (homeButton == null) {
            return convertView;
        }

        // Text, image and click listener are set again on every bind of a non-null item, so a
        // reused view never keeps a previous button's listener.
        setupHomeButton(convertView, homeButton);

        return convertView;
    }

    private void setupHomeButton(View view, MBRHomeButton homeButton) {
        //Set the text
        ((AppCompatTextView)view.findViewById(R.id.home_button_name)).setText(homeButton.getButtonName());

        //Set the image of the button
        ImageView homeButtonImage = view.findViewById(R.id.home_button_image);
        // Glide loads the image asynchronously and ties the request to the adapter's context.
        Glide.with(getContext())
                .load(homeButton.getButtonImage())
                .into(homeButtonImage);

        //Setup the entry
        view.setOnClickListener(v -> buttonOnClickListener.onButtonClick(homeButton.getButtonName()));

    }





    //region HomeButtonOnClickListener
    public interface HomeButtonOnClickListener {
        /**
         * Receives the same name that is shown as the button's text.
         */
        void onButtonClick(String name);
    } //End of interface HomeButtonOnClickListener
    //endregion



} //End of class MBRHomeButtonsAdapter
