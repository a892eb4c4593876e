// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat;

import android.net.Uri;

import com.livechatinc.inappchat.models.NewMessageModel;

/**
 * Receives what happens in a chat window. The stand-in window reports its initialization and
 * every change of its visibility.
 */
public interface ChatWindowEventsListener {

    void onWindowInitialized();

    void onChatWindowVisibilityChanged(boolean visible);

    boolean onError(ChatWindowErrorType errorType, int errorCode, String errorDescription);

    void onNewMessage(NewMessageModel message, boolean windowVisible);

    boolean handleUri(Uri uri);

    void onFilePickerActivityNotFound();

    void onRequestAudioPermissions(String[] permissions, int requestCode);
}
