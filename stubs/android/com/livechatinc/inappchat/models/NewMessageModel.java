// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat.models;

/**
 * A chat message that arrived; the stand-in window receives none.
 */
public class NewMessageModel {
}
