// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat;

/**
 * Kinds of chat window errors; the stand-in window reports none.
 */
public enum ChatWindowErrorType {
}
