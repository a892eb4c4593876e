// Stands in for Google Play services' Maps SDK callback told which renderer was initialized.
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
