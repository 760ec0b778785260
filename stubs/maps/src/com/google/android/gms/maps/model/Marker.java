// Stand-in for the Google Maps client (plain renderer, only the members the app calls): the served
// play-services-maps builds need androidx and Google Play services, which this support-library app cannot use here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public final class Marker {
    private final View view;
    private final String title;
    private final float anchorU, anchorV;
    private LatLng position;
    private float rotation;
    private String snippet;
    private BitmapDescriptor icon;

    // Made by GoogleMap.addMarker; the view is redrawn when the marker changes.
    public Marker(MarkerOptions options, View view) {
        this.view = view;
        this.title = options.title;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.position = options.position;
        this.rotation = options.rotation;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        view.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        view.invalidate();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    // The plain renderer shows no info windows.
    public void hideInfoWindow() {
    }

    // For MapView: the icon with its anchor at the point p, turned by the rotation around it.
    public void draw(Canvas canvas, Point p) {
        if (icon == null || icon.bitmap == null) {
            return;
        }
        Bitmap bitmap = icon.bitmap;
        canvas.save();
        canvas.rotate(rotation, p.x, p.y);
        canvas.drawBitmap(bitmap, p.x - anchorU * bitmap.getWidth(), p.y - anchorV * bitmap.getHeight(), null);
        canvas.restore();
    }

    // For MapView: whether (x, y) is inside the (unturned) icon anchored at p.
    public boolean contains(Point p, float x, float y) {
        if (icon == null || icon.bitmap == null) {
            return false;
        }
        float left = p.x - anchorU * icon.bitmap.getWidth();
        float top = p.y - anchorV * icon.bitmap.getHeight();
        return x >= left && x <= left + icon.bitmap.getWidth() && y >= top && y <= top + icon.bitmap.getHeight();
    }
}
