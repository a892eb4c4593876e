/*
 * Static helpers that build and immediately show AlertDialogs on the given Context, either with
 * caller-supplied text or with a fixed internet-error title and message, optionally wired to a
 * DialogCommand callback.
 */
package com.dallaza.mbr_android.utilities.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    private static final String INTERNET_ERROR_TITLE = "Internet Error";
    private static final String INTERNET_ERROR_BUTTON_TEXT = "Close";
    private static final String INTERNET_ERROR_MESSAGE = "Slow or no internet connection. Please connect to the internet then try again.";

    /**
     * Public, unlike the other labels, so callers can reuse the retry label outside this class.
     */
    public static final String INTERNET_ERROR_BUTTON_TRY_AGAIN = "Try Again";

    /**
     * The positive button's listener is empty, so a click does nothing beyond the dialog's own
     * dismissal.
     */
    public static void showDialog(String title, String message, String buttonText, Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(buttonText, (dialog, which) -> {
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();


    }

    public static void showNoInternetPrompt(Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(INTERNET_ERROR_TITLE);
        dialogBuilder.setMessage(INTERNET_ERROR_MESSAGE);
        dialogBuilder.setPositiveButton(INTERNET_ERROR_BUTTON_TEXT, (dialog, which) -> {

        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Close only dismisses the dialog; Try Again dismisses it and then calls tryAgain on the given
     * command.
     */
    public static void showNoInternetPrompt(Context context, DialogCommand onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(INTERNET_ERROR_TITLE);
        dialogBuilder.setMessage(INTERNET_ERROR_MESSAGE);
        dialogBuilder.setNeutralButton(INTERNET_ERROR_BUTTON_TEXT, (dialog, which) -> {

        });
        dialogBuilder.setPositiveButton(INTERNET_ERROR_BUTTON_TRY_AGAIN, (dialogInterface, i) -> onClickListener.tryAgain());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Offers Try Again as the only button, but the dialog keeps the default cancelable setting, so
     * back or an outside touch closes it without calling tryAgain.
     */
    public static void showNoInternetPromptRoot(Context context, DialogCommand onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(INTERNET_ERROR_TITLE);
        dialogBuilder.setMessage(INTERNET_ERROR_MESSAGE);
        dialogBuilder.setPositiveButton(INTERNET_ERROR_BUTTON_TRY_AGAIN, (dialogInterface, i) -> onClickListener.tryAgain());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Callback used by the retry variants; its tryAgain runs once per Try Again click.
     */
    public interface DialogCommand {
        void tryAgain();
    }
}
