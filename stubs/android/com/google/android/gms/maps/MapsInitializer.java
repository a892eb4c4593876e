// Stands in for Google Play services' Maps SDK initializer, which can't run here: there is no
// renderer to load, so a map is ready as soon as it is asked for.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public enum Renderer { LATEST, LEGACY }

    /**
     * Tells the callback at once that the preferred renderer is initialized.
     */
    public static void initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        callback.onMapsSdkInitialized(preferredRenderer);
    }
}
