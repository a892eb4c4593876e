// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.Lifecycle;

/**
 * The chat window: a full-size view, hidden until showChatWindow, that shows the chat session it
 * has loaded and a Close button that hides it again. It takes every tap while shown, so the
 * screen below cannot be used until it is closed.
 */
public class ChatWindowView extends LinearLayout {

    private final TextView sessionText;
    private ChatWindowEventsListener eventsListener;
    private ChatWindowConfiguration configuration;

    public ChatWindowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setVisibility(GONE);
        sessionText = new TextView(context);
        sessionText.setTextSize(16);
        sessionText.setTextColor(Color.BLACK);
        addView(sessionText);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> hideChatWindow());
        addView(close);
    }

    public void setEventsListener(ChatWindowEventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    /**
     * The stand-in window takes no attachments, so there is no file picker to register.
     */
    public void supportFileSharing(ActivityResultRegistry registry, Lifecycle lifecycle, Activity activity) {
    }

    /**
     * Keeps the configuration, loads the window and reports it initialized. Expects the events
     * listener to be set first.
     */
    public void init(ChatWindowConfiguration configuration) {
        this.configuration = configuration;
        reload();
        eventsListener.onWindowInitialized();
    }

    /**
     * Loads the window again for the current session, starting a new one if it was cleared.
     */
    public void reload() {
        sessionText.setText("Live chat " + configuration.licenceNumber + "\nSession " + ChatWindowUtils.getSession());
    }

    public void showChatWindow() {
        setVisibility(VISIBLE);
        eventsListener.onChatWindowVisibilityChanged(true);
    }

    private void hideChatWindow() {
        setVisibility(GONE);
        eventsListener.onChatWindowVisibilityChanged(false);
    }
}
