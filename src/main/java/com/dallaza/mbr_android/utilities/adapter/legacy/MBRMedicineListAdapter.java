/*
 * Lists medicine entries in an ArrayAdapter and lets each row be deleted on the server. Tapping a
 * row's delete text sends a delete request with that row's medicine id. On success,
 * requestMedicines reloads the user's whole medicine list and replaces the adapter's contents; on
 * failure, the server's message appears as a toast. requestMedicines is public, so it can also
 * fill the list up front. Every request goes through application.requestManager, so application
 * must be set first.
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
import com.dallaza.mbr_android.model.legacy.MBRMedicineModel;
import com.dallaza.mbr_android.model.legacy.api.MBRDeleteMedicineModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetMedicinesModel;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class MBRMedicineListAdapter extends ArrayAdapter<MBRMedicineModel> {
    /**
     * Holds the last list parsed by requestMedicines' doInBackground, which onPostExecute then
     * copies into the adapter.
     */
    public ArrayList<MBRMedicineModel> medicines;
    public MBRApplication application;

    public MBRMedicineListAdapter(Context context, ArrayList<MBRMedicineModel> medicineModels) {
        super(context, 0, medicineModels);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MBRMedicineModel medicine = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_medicine, parent, false);
        }
        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tvNotes = (TextView) convertView.findViewById(R.id.tv_notes);
        TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

        // Populate the data into the template view using the data object
        tvName.setText(medicine.name);
        tvType.setText(medicine.type);
        tvNotes.setText(medicine.desc);

        // The id travels on the view's tag and is unboxed as an int at tap time, so the tap uses
        // the id of the medicine bound most recently.
        tvDelete.setTag(medicine.medicineId);
        tvDelete.setOnClickListener(view -> {
            int id = (int) view.getTag();
            application.requestManager.RequestDeleteMedicine(new MBRAsyncResponse() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground(JSONObject obj, InputStream stream) {
                    MBRDeleteMedicineModel response = new MBRDeleteMedicineModel(obj);
                    if (response.isSuccess) {
                        // Rather than removing the single row, the full list is reloaded so the
                        // adapter mirrors the server's state.
                        requestMedicines();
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
        return convertView;
    }

    /**
     * Requests the medicines for application.websiteUserModel.webSiteUsersId, so that model must
     * be set as well.
     */
    public void requestMedicines() {
        application.requestManager.RequestGetMedicines(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject obj, InputStream stream) {
                MBRGetMedicinesModel response = new MBRGetMedicinesModel(obj);
                // Stored in the field because the parsed list is only read later, in
                // onPostExecute.
                medicines = response.medicines;
            }

            @Override
            public void onPostExecute(Object ret) {
                // ArrayAdapter keeps the constructor's list, so clear and addAll change it too. A
                // null result leaves the adapter empty.
                clear();
                if (medicines != null) {
                    addAll(medicines);
                }
                notifyDataSetChanged();
            }
        }, application.websiteUserModel.webSiteUsersId);
    }
}
