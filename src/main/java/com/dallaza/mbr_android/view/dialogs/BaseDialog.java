/*
 * Base for the app's dialogs; its helper stops outside touches from closing the dialog, and logs
 * instead when no dialog exists yet.
 */
package com.dallaza.mbr_android.view.dialogs;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.dallaza.mbr_android.utilities.Logger;

public class BaseDialog extends AppCompatDialogFragment {

    protected void disableDismissOnEmptyArea() {
        try {
            getDialog().setCanceledOnTouchOutside(false);
        } catch (NullPointerException e) {
            Logger.e("BaseDialog", "Dialog is null");
        }
    }
}
