/*
 * Serves as the home screen: it asks for fine location permission, wires six image tiles to open
 * other screens, and prepares a reference to the SOS entry under the Quotas node. onCreate does
 * all the work in one pass: request the permission, fetch the database once, look up the tiles,
 * build sosRef and attach a click listener to each tile. Each listener starts a single activity
 * with an explicit intent. The location request constants and the permission check helper sit
 * below onCreate.
 */
package com.cyremex.baidyanath;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Each tile on the newdashboard layout starts its own screen, and this activity holds no list or
 * map of its own.
 */
public class DashBoardNewActivity extends AppCompatActivity {

    /**
     * Declared for an authentication state listener, though onCreate does not assign it.
     */
    private FirebaseAuth.AuthStateListener authStateListener;
    private FirebaseDatabase cDatabase;
    private DatabaseReference mDatabase;
    private DatabaseReference mainNode;

    double lat;
    double lon;
    private int len;

    private static final int TOTAL_DISTANCE = 94318;

    private sos_quotas sosQuotas;
    private DatabaseReference sosRef;

    private FirebaseAuth fAuth;
    private EditText et_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or every tile lookup would return null.
        setContentView(R.layout.newdashboard);

        // Asks for ACCESS_FINE_LOCATION with request code 1 on every creation, whether or not it
        // was already granted.
        requestPermission();

        if (cDatabase == null) {
            // Fetched once and kept, so later reads reuse the same database object.
            cDatabase = dbUtils.getDatabase();
        }


        // Six tiles, each bound below to one target screen.
        final ImageView bdhamImageButton = findViewById(R.id.babadham_id_new);
        final ImageView queueImageButton = findViewById(R.id.newqueue_id_new);
        final ImageView kanwariaImageButton = findViewById(R.id.kanwaria_id_new);
        final ImageView contactsImageButton = findViewById(R.id.contacts_id_new);
        final ImageView nearbyImageButton = findViewById(R.id.kanwariamarg_id_new);
        final ImageView travelImageButton = findViewById(R.id.travel_id_new);


        mainNode = cDatabase.getReference();
        // Path Quotas then SOS under the database root; no listener is added to it in onCreate.
        sosRef = mainNode.child("Quotas").child("SOS");

        travelImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context only names the package for the explicit intent;
                // startActivity is this activity's, so the new screen opens in its task.
                Intent intent = new Intent(getApplicationContext(), TouristActivity.class);
                startActivity(intent);
            }
        });

        nearbyImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PaidalPath.class);
                startActivity(intent);
            }
        });

        bdhamImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutBabadhamActivity.class);
                startActivity(intent);
            }
        });

        queueImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                startActivity(intent);
            }
        });

        kanwariaImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutShrawaniActivity.class);
                startActivity(intent);
            }
        });

        contactsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ContactsActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * Update interval of 10 000 ms, that is, 10 seconds.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

    /**
     * Half the regular interval: 10 000 / 2 = 5 000 ms, the quickest rate at which updates would
     * be taken.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    private FusedLocationProviderClient client;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private String mLastUpdateTime;
    private LatLng userLoc;


    /**
     * Returns true only when ACCESS_FINE_LOCATION is already granted; any other state, including
     * denied, returns false.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives through onRequestPermissionsResult carrying request code 1, the value
     * passed here.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

}
