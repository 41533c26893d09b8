/*
 * Shows a Google map with a single marker at the temple and moves the camera onto it. onCreate
 * asks the layout's map fragment for its map, and once the map is ready onMapReady sets the map
 * type, adds the marker and animates the camera.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map screen that marks Baba Baidyanath temple and centres the camera on it.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // The cast holds only if the layout's R.id.map is a SupportMapFragment. getMapAsync calls
        // onMapReady later, once the map exists, not during this call.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The temple coordinate that PaidalPath.getRoutelength measures from.
        LatLng mandir = new LatLng(24.496602, 86.702937);
        googleMap.addMarker(new MarkerOptions().position(mandir).title("Baba Baidyanath Temple"));

        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(mandir);
        // Zoom 17 is close to street level, and tilt 0 keeps the view straight down.
        builder.zoom(17);
        builder.tilt(0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
        // animateCamera moves in steps from the map's starting view instead of jumping there at
        // once.
        googleMap.animateCamera(cameraUpdate);
    }
}
