/*
 * Shows a short message that closes itself after a delay and notifies an optional listener when it
 * closes. newInstance sets the message, listener and delay as static fields, so every instance
 * shares them and the latest call wins. A dismiss button is wired only when the delay is zero.
 * Both factories set 1500 ms, so the button is hidden and a timer closes the prompt.
 */
package com.dallaza.mbr_android.view.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;

public class MessagePrompt extends BaseDialog {

    private static String dialogMessage;
    private static MessagePromptListener messagePromptListener;
    private static long dismissDelay;

    public static MessagePrompt newInstance(String message) {
        dialogMessage = message;
        dismissDelay = 1500;
        // Clears any listener left by an earlier call, so a plain message does not trigger it.
        messagePromptListener = null;
        return new MessagePrompt();
    }

    public static MessagePrompt newInstance(String message, MessagePromptListener listener) {
        dialogMessage = message;
        dismissDelay = 1500;
        messagePromptListener = listener;
        return new MessagePrompt();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Logger.e("MessagePrompt", e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_message_prompt, container, false);

        ((AppCompatTextView) view.findViewById(R.id.dialog_message_txt)).setText(dialogMessage);

        // Example: with the 1500 ms set by newInstance, the button is hidden and dismissClicked
        // runs 1.5 seconds after the view is created.
        if (dismissDelay == 0) {
            view.findViewById(R.id.dismiss_btn).setOnClickListener(v -> dismissClicked());
        } else {
            view.findViewById(R.id.dismiss_btn).setVisibility(View.GONE);
            new Handler(Looper.getMainLooper()).postDelayed(this::dismissClicked, dismissDelay);
        }

        disableDismissOnEmptyArea();

        return view;
    }

    /**
     * Calls the listener before dismissing; any exception thrown by either step is swallowed.
     */
    private void dismissClicked() {
        try {
            if (messagePromptListener != null)
                messagePromptListener.onClose();

            dismiss();
        } catch (Exception ignored) {

        }
    }

    public interface MessagePromptListener {
        void onClose();
    }
}
