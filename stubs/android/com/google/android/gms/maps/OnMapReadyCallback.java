// Stands in for Google Play services' Maps SDK callback that receives a ready map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
