// Stand-in for the Google Maps client (plain renderer, only the members the app calls): the served
// play-services-maps builds need androidx and Google Play services, which this support-library app cannot use here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom; // null: keep the current zoom

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
