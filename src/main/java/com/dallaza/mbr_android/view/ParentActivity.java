/*
 * Base activity that keeps one progress dialog per activity, shared by all showLoader overloads
 * and hideLoader, and adds helpers for a background view, a back-enabled toolbar and hiding the
 * keyboard. Only one loader is shown at a time: a show call while it is visible either does
 * nothing or only updates its message.
 */
package com.dallaza.mbr_android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;

public class ParentActivity extends AppCompatActivity {

    private AlertDialog.Builder builder;
    /**
     * The single loader; it is kept after dismissal and replaced with a new one on the next show.
     */
    private Dialog dialog;

    public void showLoader() {

        // Does nothing while a loader is already visible, so repeated calls never stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * If a loader is already visible, only its message changes; otherwise a new non-cancelable
     * loader is built.
     */
    public void showLoader(String message) {
        if (dialog != null && dialog.isShowing()) {
            AppCompatTextView txtMessage = dialog.findViewById(R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        } else {
            builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            // The message view is looked up after show(), since the dialog's content view is
            // installed only once it is shown.
            AppCompatTextView txtMessage = dialog.findViewById(R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        }
    }

    public interface DialogCancelAction {
        void onLoaderCancel();
    }

    /**
     * Leaves the loader cancelable, so back or an outside touch cancels it and calls
     * onLoaderCancel; if a loader is already visible, this callback is not attached.
     */
    public void showLoader(DialogCancelAction cancelAction) {
        if (dialog == null || !dialog.isShowing()) {
            builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setOnCancelListener(dialogInterface -> cancelAction.onLoaderCancel());
            dialog.show();
        }
    }


    /**
     * Unlike showLoader(String), an already visible loader keeps its old message and cancel
     * behaviour.
     */
    public void showLoader(String message, DialogCancelAction cancelAction) {
        if (dialog == null || !dialog.isShowing()) {
            builder = new AlertDialog.Builder(this);
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setOnCancelListener(dialogInterface -> cancelAction.onLoaderCancel());
            dialog.show();
            AppCompatTextView txtMessage = dialog.findViewById(R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        }
    }

    /**
     * Safe to call before any loader exists or after it was dismissed.
     */
    public void hideLoader() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setupBackgroundView(ViewGroup layout, Context context) {
        if (layout == null || context == null) {
            return;
        }
        MBRBackgroundView background = new MBRBackgroundView(context);
        // Index 0 puts the background first among the children, so it is drawn behind them.
        layout.addView(background, 0);
    }

    /**
     * Needs a Toolbar with id toolbar in the current layout; its navigation button finishes the
     * activity.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(view -> finish());
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the given view's window token to close the soft keyboard, with no flags.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
