/*
 * Lists allergy entries in an ArrayAdapter and lets each row be deleted on the server. Tapping a
 * row's delete text sends a delete request with that row's allergy id. On success the adapter
 * fetches the user's whole allergy list again and replaces its contents; on failure it shows the
 * server's message as a toast. Both requests go through application.requestManager, so application
 * must be set before any delete is tapped.
 */
package com.dallaza.mbr_android.utilities.adapter.legacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.legacy.MBRAllergyModel;
import com.dallaza.mbr_android.model.legacy.api.MBRDeleteAllergyModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetAllergiesModel;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class MBRAllergyListAdapter extends ArrayAdapter<MBRAllergyModel> {
    /**
     * Holds the last list parsed by requestAllergy's doInBackground, which onPostExecute then
     * copies into the adapter.
     */
    public ArrayList<MBRAllergyModel> allergies;
    public MBRApplication application;

    public MBRAllergyListAdapter(Context context, ArrayList<MBRAllergyModel> allergyModels) {
        super(context, 0, allergyModels);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MBRAllergyModel allergy = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_allergy, parent, false);
        }
        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvNotes = (TextView) convertView.findViewById(R.id.tv_notes);
        TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
        // Populate the data into the template view using the data object
        tvName.setText(allergy.name);
        tvNotes.setText(allergy.desc);

        // The id travels on the view's tag and is read back and unboxed as an int at tap time, so
        // the tap uses the id of the allergy bound most recently.
        tvDelete.setTag(allergy.allergyId);
        tvDelete.setOnClickListener(view -> {
            int id = (int) view.getTag();
            application.requestManager.RequestDeleteAllergy(new MBRAsyncResponse() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground(JSONObject obj, InputStream stream) {
                    MBRDeleteAllergyModel response = new MBRDeleteAllergyModel(obj);
                    if (response.isSuccess) {
                        // Rather than removing the single row, the whole list is fetched again so
                        // the adapter mirrors the server's state.
                        requestAllergy();
                    } else {
                        // Posted to the main looper so the toast is shown on the UI thread,
                        // whatever thread runs doInBackground.
                        new Handler(Looper.getMainLooper()).post(() ->
                                Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show());
                    }
                }

                @Override
                public void onPostExecute(Object ret) {

                }
            }, id);
        });
        // Return the completed view to render on screen
        return convertView;
    }

    private void requestAllergy() {
        application.requestManager.RequestGetAllergies(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject obj, InputStream stream) {
                MBRGetAllergiesModel response = new MBRGetAllergiesModel(obj);
                // Stored in the field because the parsed list is only read later, in
                // onPostExecute.
                allergies = response.allergies;
            }

            @Override
            public void onPostExecute(Object ret) {
                // ArrayAdapter keeps the list given to its constructor, so clear and addAll change
                // that list too. A null result leaves the adapter empty.
                clear();
                if (allergies != null) {
                    addAll(allergies);
                }
                notifyDataSetChanged();
            }
        }, application.websiteUserModel.webSiteUsersId);
    }
}
