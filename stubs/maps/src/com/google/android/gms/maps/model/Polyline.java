// Stand-in for the Google Maps client (plain renderer, only the members the app calls): the served
// play-services-maps builds need androidx and Google Play services, which this support-library app cannot use here.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final View view;
    private final float width;
    private final int color;
    private List<LatLng> points;

    // Made by GoogleMap.addPolyline; the view is redrawn when the points change.
    public Polyline(PolylineOptions options, View view) {
        this.view = view;
        this.width = options.width;
        this.color = options.color;
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        view.invalidate();
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
