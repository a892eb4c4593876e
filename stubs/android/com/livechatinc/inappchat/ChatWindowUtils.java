// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.UUID;

/**
 * Creates chat windows and keeps the chat session they share.
 */
public class ChatWindowUtils {

    private static String session;

    /**
     * Adds a hidden chat window over the whole content of the activity and returns it.
     */
    public static ChatWindowView createAndAttachChatWindowInstance(Activity activity) {
        ChatWindowView chatWindow = new ChatWindowView(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(chatWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return chatWindow;
    }

    /**
     * Forgets the current session, so the next window load starts a new one.
     */
    public static void clearSession() {
        session = null;
    }

    /**
     * The current session id, begun on first use.
     */
    static String getSession() {
        if (session == null) {
            session = UUID.randomUUID().toString();
        }
        return session;
    }
}
