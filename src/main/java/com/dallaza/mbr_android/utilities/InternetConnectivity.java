/*
 * Checks whether the internet can really be reached, without blocking the caller. The public
 * isConnected starts a new thread, runs the private check there and reports through the
 * InternetStatus callback, so the callback runs on that worker thread rather than on the caller's.
 * The private check first asks ConnectivityManager for an active, connected network and only then
 * makes an HTTPS request to a fixed address.
 */
package com.dallaza.mbr_android.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This class is to check the internet connectivity
 */
public class InternetConnectivity {
    private static final int STATUS_OK = 200;
    private static final int TIMEOUT = 1000;
    private static final int READ_TIMEOUT = 30000;
    private static final String USER_AGENT_VALUE = "test";
    private static final String USER_AGENT = "User-Agent";
    private static final String CONNECTION = "Connection";
    private static final String CONNECTION_VALUE = "close";
    private static final String PING_ADDRESS = "https://apple.com";

    /**
     * Returns at once. Later, one of connected() or disconnected() is called on the new thread, so
     * a callback that touches views must post back to the main thread itself.
     */
    public static void isConnected(InternetStatus internetStatus, Context context) {
        // Cannot run on ui thread
        new Thread(() -> {
            if (isConnected(context)) {
                internetStatus.connected();
            } else {
                internetStatus.disconnected();
            }
        }).start();
    }

    private static boolean isConnected(Context context) {
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is no way to inspect the network, so the check
        // reports disconnected.
        if (connectivityManager == null)
            return false;

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // A connected network is not enough: an HTTPS request must also answer 200. Any
        // IOException, including the 1000 ms connect or 30 s read timeout expiring, counts as
        // disconnected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(PING_ADDRESS);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty(USER_AGENT, USER_AGENT_VALUE);
                // Asks the server to close the connection after this one response rather than keep
                // it open.
                urlConnection.setRequestProperty(CONNECTION, CONNECTION_VALUE);
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setReadTimeout(READ_TIMEOUT);
                urlConnection.connect();
                result = urlConnection.getResponseCode() == STATUS_OK;
            } catch (IOException ignore) {
            } finally {
                // Runs on success and on failure, so the connection is released either way. It is
                // still null if building the URL or opening the connection threw.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Callback pair for the asynchronous check. Implementations are invoked on a background
     * thread.
     */
    public interface InternetStatus {
        void connected();
        void disconnected();
    }
}
