// Stands in for Google Play services' ConnectionResult, the reason a client failed to connect; the
// stand-in client never fails, so it carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
