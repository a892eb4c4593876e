/*
 * Base fragment with the same single-loader pattern as ParentActivity, built on the fragment's
 * context, plus non-cancelable prompts and keyboard hiding. Every dialog helper returns without
 * effect while the fragment has no context, that is when it is not attached.
 */
package com.dallaza.mbr_android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dallaza.mbr_android.R;

public class ParentFragment extends Fragment {

    private AlertDialog.Builder builder;
    /**
     * Shared by all loader calls, so at most one loader per fragment is visible.
     */
    private Dialog dialog;

    public void showLoader() {
        if (getContext() == null) {
            return;
        }
        if (dialog == null || !dialog.isShowing()) {
            builder = new AlertDialog.Builder(getContext());
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void showLoader(String message) {
        if (getContext() == null) {
            return;
        }
        // A visible loader only gets its message replaced; a new one is built only when none is
        // showing.
        if (dialog != null && dialog.isShowing()) {
            TextView txtMessage = dialog.findViewById(R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        } else {
            builder = new AlertDialog.Builder(getContext());
            builder.setView(R.layout.dialog_progress);
            dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            AppCompatTextView txtMessage = dialog.findViewById(R.id.message);
            if (txtMessage != null) {
                txtMessage.setText(message);
            }
        }
    }

    public void hideLoader() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Not cancelable, so the button is the only way to close the prompt, and each click runs the
     * action once.
     */
    public void showPrompt(String title, String message, String buttonText, PromptAction action) {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(buttonText, (dialog, which) -> action.buttonClicked());
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    public void showPrompt(String title, String message, String positiveButtonText, String neutralButtonText, PromptAction action) {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveButtonText, (dialog, which) -> action.buttonClicked());
            // The neutral button has no action of its own and just closes the prompt without
            // calling the action.
            builder.setNeutralButton(neutralButtonText, (dialog, which) -> {
            });
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    public interface PromptAction {
        void buttonClicked();
    }

    /**
     * Needs both an activity and a root view; the root view's window token is what identifies the
     * window to the input method service.
     */
    public void hideKeyboard() {
        if (getActivity() == null || getView() == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
