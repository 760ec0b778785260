package vn.evnerix.htt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a labelled vehicle marker and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker and move the camera
        LatLng dananglatLng = new LatLng(15.7534161, 108.350571);
        //Tạo vẽ đối tượng trên map
        final int width = 200;
        final int height = 160;
        // tạo canvas với width và height 200px x 160px
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        canvas = new Canvas(bm);
        Paint paint = new Paint();
        paint.setTextSize(30);
        paint.setColor(Color.BLUE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.save();
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car41blue), 0, 0, paint);
        canvas.drawText("59A-144.49",bm.getWidth()*0.4f, bm.getHeight()*0.85f, paint);
        canvas.restore();
        //Đặt tọa độ
        mMap.addMarker(new MarkerOptions()
                .position(dananglatLng)
                .icon(BitmapDescriptorFactory.fromBitmap(bm)).anchor(0.25f, 0.5f)
                .rotation(322)
        );
        //Chỉnh zoom vào tọa độ
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(dananglatLng, 18));
        //Điều khiển zoom
        mMap.getUiSettings().setZoomControlsEnabled(true);
    }
}
