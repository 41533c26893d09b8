/*
 * Shows a fixed walking route on a Google map, follows the device position through the fused
 * location provider, and reports a remaining distance: a fixed total minus the distance along the
 * route from its first vertex to the vertex nearest the user. The route comes from one encoded
 * polyline, which every distance helper and drawRoute decode again on each call. Amenity lists
 * arrive through Firebase Realtime Database listeners registered in onMapReady, and each list is
 * plotted only while its toggle button is on. updateLocationUI is the single redraw path and
 * clears the map first, so the route, the position and every overlay are re-added on each fix,
 * toggle, resume or settings result. Tracking runs in a fixed order: permission through Dexter,
 * then a location settings check, then updates whose callback redraws.
 */
package com.cyremex.baidyanath;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnMapReadyCallback so that getMapAsync in onCreate hands the map to onMapReady; most
 * drawing here waits on that callback.
 */
public class PaidalPath extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "PaidalPath";

    /**
     * Record for one child of RouteAmenities/Lodging. Firebase getValue fills these public fields
     * by matching child key names, which needs the implicit no-argument constructor and these
     * exact field spellings.
     */
    public static class lodging {
        /**
         * Text holding longitude then latitude, separated by a comma; the plot method reads index
         * 1 as latitude, so the stored order must not be swapped.
         */
        public String LnLa;
        public String Type;
        public String LocationName;
        public double Lat;
        public double Lon;
        public int Charged;
        public int Phone;
    }

    /**
     * Record for one child of RouteAmenities/Boarding, shown with the restaurant icon while the
     * food toggle is on; filled by field name like lodging.
     */
    public static class boarding {
        public String LnLa;
        public String LocationName;
        public double Lat;
        public double Lon;
        public int Charged;
    }

    /**
     * Record for one child of RouteAmenities/Toilets; plotting reads only LnLa and LocationName.
     */
    public static class toilet {
        public String LnLa;
        public String LocationName;
        public double Lat;
        public double Lon;
    }

    /**
     * Record for one child of RouteAmenities/Medical, plotted with the first-aid icon while the
     * health toggle is on.
     */
    public static class hospital {
        public String LnLa;
        public String LocationName;
        public double Lat;
        public double Lon;
        public int Phone;
    }

    /**
     * Record for one child of RouteAmenities/MajorLocations; its marker title comes from Name
     * rather than LocationName.
     */
    public static class majorLocations {
        public int Km;
        public String LnLa;
        public String Name;
        public String State;
        public int OrderSeq;
    }
    /**
     * Each list stays null until its listener's first onDataChange and is then replaced as a whole
     * on every change, never edited in place; the plot methods treat null as not loaded yet.
     */
    private ArrayList<majorLocations> m_loc;
    private ArrayList<boarding> m_board;
    private ArrayList<lodging> m_lodging;
    private ArrayList<hospital> m_medical;
    private ArrayList<toilet> m_toilet;

    /**
     * Fetched from dbUtils by whichever loader runs first and then shared by all five loaders.
     */
    private FirebaseDatabase cDatabase;
    /**
     * Overwritten by each loader in turn; only the child references below must stay tied to their
     * listeners.
     */
    DatabaseReference rootRef;
    DatabaseReference rAmenities;
    /**
     * The five child references are kept so onDestroy detaches each listener from the same path it
     * was added to.
     */
    DatabaseReference majorLoc;
    DatabaseReference board;
    DatabaseReference lodg;
    DatabaseReference hosp;
    DatabaseReference toil;
    DatabaseReference ppCode;
    /**
     * Kept so onDestroy can remove exactly the listener instances that were registered.
     */
    private ValueEventListener majorLocListener, boardListener, lodgListener, hospListener, toilListener;

    /*Google Maps Declarations*/
    double lat, lon;
    /**
     * Null until onMapReady; updateLocationUI does nothing and the plot methods only toast while
     * it is null.
     */
    private GoogleMap mMap;

    /**
     * In meters: updateLocationUI subtracts the along-route distance walked to the user's nearest
     * vertex, so at the first route vertex the shown remaining distance equals this whole value,
     * 94 k.m. 318 mtr.
     */
    private static final int TOTAL_DISTANCE = 94318;
    /**
     * Horizontal accuracy of the latest fix in meters, used both as the circle radius in
     * drawMarker and in the off-route threshold.
     */
    private double accu;
    private double distToMandir;
    private LatLng userLoc;
    private int len;

    /*Floating Action Buttons*/
    private FloatingActionButton fb;
    private FloatingActionButton sos;
    private FloatingActionButton fod;
    private FloatingActionButton tlet;
    private FloatingActionButton ldg;
    private FloatingActionButton lc;
    private FloatingActionButton hl;
    /**
     * Overlay toggles flipped by the category buttons; updateLocationUI re-plots each category
     * whose flag is true after every clear.
     */
    private Boolean lc_btn, ldg_btn, food_btn, hl_btn, tol_btn;
    /**
     * True once the off-route toast has been shown, so it is not repeated on every fix until the
     * user comes back within range.
     */
    private Boolean isOnKanwariaPathReminder;
    private Boolean isOnPaidalPath;
    /**
     * True from a successful settings check in startLocationUpdates until the removal task in
     * stopLocationUpdates completes; the position block in updateLocationUI runs only while it is
     * true, and drawMarker picks the marker title from it.
     */
    private Boolean locationUpdateStatus;

    private FirebaseAuth fAuth;

    /**
     * Holds the last remaining-distance text; it keeps that text while the user is off route.
     */
    TextView tv;

    /**
     * State of the GPS button: set true only by the permission grant in doDexter and set false
     * when the user switches tracking off.
     */
    private Boolean presentGPSstate;

    /**
     * Wires the buttons, asks for the map and prepares the location objects. init must run before
     * restoreValuesFromBundle, because init resets mRequestingLocationUpdates to false and would
     * otherwise overwrite the restored value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paidal_path);
        // With Up enabled, the arrow reaches the default branch of onOptionsItemSelected, which
        // calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fAuth = FirebaseAuth.getInstance();

        // These flags are Boolean objects compared with == true, so they must hold a value before
        // any click handler unboxes them.
        lc_btn = ldg_btn = food_btn = hl_btn = food_btn = tol_btn = false;
        locationUpdateStatus = false;
        isOnKanwariaPathReminder = false;
        isOnPaidalPath = false;

        tv = findViewById(R.id.pp_qInfo);

        presentGPSstate = false;

        fb = findViewById(R.id.fab);
        fb.setRippleColor(Color.WHITE);
        lc = findViewById(R.id.locs);
        lc.setRippleColor(Color.WHITE);
        hl = findViewById(R.id.hlt);
        hl.setRippleColor(Color.WHITE);
        ldg = findViewById(R.id.lodg);
        ldg.setRippleColor(Color.WHITE);
        fod = findViewById(R.id.food);
        fod.setRippleColor(Color.WHITE);
        tlet = findViewById(R.id.toilet);
        tlet.setRippleColor(Color.WHITE);

        // Each category button flips its flag and redraws through updateLocationUI, which clears
        // the map and re-plots every category still on; switching a flag off therefore removes its
        // markers at that redraw.
        fod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                food_btn = !food_btn;

                Toast.makeText(getApplicationContext(), "Restaurant & Eatery on Paidal Marg", Toast.LENGTH_SHORT).show();
                updateLocationUI();
            }
        });

        tlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tol_btn = !tol_btn;

                Toast.makeText(getApplicationContext(), "Washrooms & Toilets on Paidal Marg", Toast.LENGTH_SHORT).show();
                updateLocationUI();
            }
        });

        ldg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ldg_btn = !ldg_btn;

                Toast.makeText(getApplicationContext(), "Hotels/Lodges/Dharmshalas on Paidal Marg", Toast.LENGTH_SHORT).show();
                updateLocationUI();
            }
        });

        hl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hl_btn = !hl_btn;

                Toast.makeText(getApplicationContext(), "Health Centers on Paidal Marg", Toast.LENGTH_SHORT).show();
                updateLocationUI();
            }
        });

        // Unlike the other toggles this one needs mMap to be non-null, since it clears the map
        // itself before the redraw.
        lc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lc_btn = !lc_btn;

                Toast.makeText(getApplicationContext(), "Major Locations on Paidal Marg", Toast.LENGTH_SHORT).show();
                if (mMap != null) {
                    mMap.clear();
                    updateLocationUI();
                }
            }
        });

        // Toggles tracking. When on, it stops updates and redraws only the route plus, if toggled,
        // the major locations; when off, it asks for permission, and tracking starts only from the
        // grant callback.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presentGPSstate == true) {
                    presentGPSstate = false;
                    // Switched off by the user: onResume must not start it again.
                    mRequestingLocationUpdates = false;
                    fb.setImageResource(R.drawable.baseline_gps_not_fixed_black_18dp);
                    // stopLocationUpdates resets locationUpdateStatus only when its removal task
                    // completes; the direct clear and route redraw that follow add no user marker
                    // whatever that flag holds.
                    stopLocationUpdates();
                    mMap.clear();
                    drawRoute();
                    if (lc_btn == true)
                        plotMajorLocations();

                } else {
                    Toast.makeText(getApplicationContext(), "Trying to get Location data... Please Wait.", Toast.LENGTH_SHORT).show();
                    // No flags change here; presentGPSstate and mRequestingLocationUpdates become
                    // true only when permission is granted.
                    doDexter();


                }
            }
        });
        // The map is delivered later to onMapReady; until then mMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.pp_map);
        mapFragment.getMapAsync(this);

        init();
        restoreValuesFromBundle(savedInstanceState);


    }

    /**
     * Asks for fine location through Dexter. A grant turns tracking on and starts the settings
     * check; a permanent denial shows a toast and opens the app's settings page; an ordinary
     * denial changes nothing, so the button can simply be pressed again.
     */
    private void doDexter() {
        Dexter.withActivity(this).withPermission("android.permission.ACCESS_FINE_LOCATION").withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                mRequestingLocationUpdates = true;
                presentGPSstate = true;
                fb.setImageResource(R.drawable.baseline_gps_fixed_black_18dp);
                startLocationUpdates();
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                if (permissionDeniedResponse.isPermanentlyDenied()) {
                    Toast.makeText(getApplicationContext(), "GPS must be enabled to obtain Location Data.", Toast.LENGTH_SHORT).show();
                    fb.setImageResource(R.drawable.baseline_gps_not_fixed_black_18dp);
                    openSettings();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Continues straight to the system dialog without showing any explanation first.
                permissionToken.continuePermissionRequest();
            }
        }).check();

    }

    /**
     * Formatted time of the latest fix, saved and restored with the instance state.
     */
    private String mLastUpdateTime;

    /**
     * Bundle keys shared by onSaveInstanceState and restoreValuesFromBundle; both sides must use
     * the same strings.
     */
    private static final String KEY_REQ_LOC_UPDATES = "is_requesting_updates";
    private static final String KEY_LAST_LOCATION = "last_known_location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last_updated_on";

    private FusedLocationProviderClient mFusedLocationClient;

    private SettingsClient mSettingsClient;

    private LocationRequest mLocationRequest;

    private LocationSettingsRequest mLocationSettingsRequest;

    private LocationCallback mLocationCallback;

    private Location mCurrentLocation;

    /**
     * Whether tracking should run while the activity is visible: onPause stops updates and
     * onResume restarts them without clearing this flag, and it survives recreation through the
     * bundle.
     */
    private Boolean mRequestingLocationUpdates;

    /**
     * Updates are requested every 10 s, while the fastest interval lets fixes arrive as often as
     * every 5 s when they are available sooner.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000L;

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;

    /**
     * Request code that routes the settings-resolution answer back to onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Builds the location client, settings client, callback and request once. startLocationUpdates
     * and stopLocationUpdates both use the same mLocationCallback instance, because removal
     * matches the callback that was registered.
     */
    private void init() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of a batch is kept, and each delivery triggers a full map
                // redraw.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };

        // Default before restoring; a saved value, if present, replaces it.
        mRequestingLocationUpdates = false;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Wraps the request so checkLocationSettings can test whether the device settings allow
        // high-accuracy updates.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * The bundle is null on a first launch, leaving init's defaults, and each key is read only if
     * present. The closing redraw draws nothing while mMap is still null.
     */
    private void restoreValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_REQ_LOC_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQ_LOC_UPDATES);
            }

            if (savedInstanceState.containsKey(KEY_LAST_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LAST_LOCATION);
            }

            if (savedInstanceState.containsKey(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }
        }
        updateLocationUI();
    }

    /**
     * mRequestingLocationUpdates is unboxed here, which init keeps non-null. mCurrentLocation may
     * be null, and the restore then puts null back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_REQ_LOC_UPDATES, mRequestingLocationUpdates);
        outState.putParcelable(KEY_LAST_LOCATION, mCurrentLocation);
        outState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // mMap is set only in onMapReady; a type picked before then is ignored.
            case R.id.normal_map:
                if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.hybrid_map:
                if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.satellite_map:
                if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.terrain_map:
                if (mMap != null) mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            // Any other item, including the Up arrow, leaves the screen through onBackPressed
            // before the superclass sees it.
            default:
                onBackPressed();
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adds a titled marker and an accuracy circle at point and animates the camera there at zoom
     * 11 with no tilt. mMap must be non-null; nothing is removed first, so callers clear the map
     * to avoid stacking markers.
     */
    private void drawMarker(LatLng point) {
        String msg = "Last Known Location";

        if (locationUpdateStatus == true)
            msg = "Your Location";

        // Adding marker on the Google Map
        mMap.addMarker(new MarkerOptions().position(point).title(msg));

        CameraPosition.Builder build = CameraPosition.builder();
        build.target(point);
        build.zoom(11);
        build.tilt(0);

        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(build.build());
        mMap.animateCamera(camera);


        // The radius is accu in meters, so a fix with 25 m accuracy draws a circle 50 m across;
        // the fill uses alpha 20 of 255, about 8% opacity.
        CircleOptions circleOptions = new CircleOptions();

        // Specifying the center of the circle
        circleOptions.center(point);

        // Radius of the circle
        circleOptions.radius(accu);

        // Fill color of the circle
        circleOptions.fillColor(ColorUtils.setAlphaComponent(Color.BLUE, 20));

        // Border color of the circle
        circleOptions.strokeColor(Color.BLUE);

        // Border width of the circle
        circleOptions.strokeWidth(2f);

        // Adding the circle to the GoogleMap
        mMap.addCircle(circleOptions);

    }

    /**
     * Redraws the whole map from state: clear, red route, then the position block, then every
     * toggled overlay. Overlays come last because drawGreenRoute clears the map again, and
     * anything plotted earlier would be erased. Without a map nothing happens, not even the
     * distance text.
     */
    public void updateLocationUI() {

        int approxDist = 0;
        if (mMap != null) {
            mMap.clear();
            drawRoute();
            // Runs only with a fix and after a successful settings check, so a restored or old fix
            // is not drawn while tracking is off.
            if (mCurrentLocation != null && locationUpdateStatus == true) {

                lat = mCurrentLocation.getLatitude();
                lon = mCurrentLocation.getLongitude();
                LatLng userPos = new LatLng(lat, lon);
                accu = mCurrentLocation.getAccuracy();
                drawMarker(userPos);

                // Straight-line meters from the fixed temple coordinate to the first route vertex.
                approxDist = getRoutelength();

                // Measured to the route's vertices only, not to the straight segments between
                // them.
                Double distx = GetShortestDistance(userPos);
                // The nearest vertex; the remaining distance and the green overlay are both
                // computed from it, not from the raw fix.
                LatLng mapSeg = GetNearestPosition(userPos);
                // Example: if the nearest vertex lies 12,500 m along the route from its first
                // vertex, dist_to_BDH is 94,318 minus 12,500, which is 81,818, shown as 81 k.m.
                // 818 mtr.
                int dist_to_BDH = TOTAL_DISTANCE - distanceToBabadham(mapSeg);

                int km = dist_to_BDH / 1000;
                int mt = dist_to_BDH % 1000;

                // !isOnKanwariaPathReminder shows notification only when status changed
                if (distx.doubleValue() > accu+200) {
                    // Off route means farther than accuracy plus 200 m from every vertex; with
                    // accu 15 the limit is 215 m, so a nearest vertex 230 m away counts as off
                    // route.
                    isOnPaidalPath = false;
                    if (!isOnKanwariaPathReminder) {
                        Toast.makeText(this, "You are not on Kanwaria Paidal Marg.\nआप कांवरिया पैदल पथ पर नहीं हैं ! ", Toast.LENGTH_LONG).show();
                        isOnKanwariaPathReminder = true;
                    }
                } else {        // within GPS accuracy + 200 meters of the route
                    // Clearing the reminder lets the off-route toast show again at the next
                    // departure.
                    isOnKanwariaPathReminder = false;
                    isOnPaidalPath = true;
                    if (km < 3) {       // Less than 3 km away from Baidyanath Dham
                        // With dist_to_BDH at 2,450 m, km is 2 and this branch shows 2 k.m. 450
                        // mtr.; both branches repeat their long toast on every fix while the user
                        // is on route.
                        String n;
                        n = "बाबा बैद्यनाथधाम (शिवगंगा)से शेष दूरी : " + km + " k.m. " + mt + " mtr.";
                        Toast.makeText(this, "BOL BAM, Welcome to BAIDYANATHDHAM.\nबोल बम, बैद्यनाथधाम में आपका स्वागत है !!", Toast.LENGTH_LONG).show();
                        tv.setText(n);
                    } else {
                        String n;
                        n = "बाबा बैद्यनाथधाम से शेष दूरी : " + km + " k.m. " + mt + " mtr.";
                        Toast.makeText(this, "Distance from Baidyanath Dham.\nबाबा बैद्यनाथधाम से शेष दूरी : " + km + " k.m. " + mt + " mtr.", Toast.LENGTH_LONG).show();
                        tv.setText(n);
                    }

                    // Clears the map and redraws the route, then adds the green prefix and a
                    // marker at the snapped vertex, so the marker drawn above at the raw fix is
                    // replaced.
                    drawGreenRoute(mapSeg);
                }

            }
            if (lc_btn == true)
                plotMajorLocations();
            if (food_btn == true)
                plotBoardingLocations();
            if (ldg_btn == true)
                plotLodgingLocations();
            if (hl_btn == true)
                plotHospitals();
            if (tol_btn == true)
                plotToilets();

        }
    }

    /**
     * Length in meters, truncated to int, of the route prefix from the first vertex to userPos. It
     * is called with a route vertex, so GetMapSegment ends exactly on it and the result is the
     * along-route distance walked to that vertex.
     */
    private int distanceToBabadham(LatLng userPos) {
        List<LatLng> mtl = GetMapSegment(userPos);
        double tDistx = SphericalUtil.computeLength(mtl);

        return (int) tDistx;
    }

    /**
     * Straight-line distance in meters, truncated, between the fixed temple coordinate and the
     * first route vertex; it does not follow the route.
     */
    public int getRoutelength() {
        LatLng mandir = new LatLng(24.496602, 86.702937);  // Baidyanath temple
        double tval = SphericalUtil.computeDistanceBetween(mandir, GetRoute().get(0));
        return (int) tval;
    }

    public void drawRoute() {

        PolylineOptions pLo = null;
        pLo = new PolylineOptions();

        List<LatLng> plist = GetRoute();

        pLo.width(7).color(Color.RED);
        for (int i = 0; i < plist.size(); i++) {
            pLo.add(plist.get(i));
        }
        mMap.addPolyline(pLo);
    }


    /**
     * Given a route vertex, draws the route prefix up to it in green next to the full red route.
     * It clears the map itself, forces the normal map type over any menu choice, and puts the
     * position marker and accuracy circle at userPos.
     */
    public void drawGreenRoute(LatLng userPos) {
        PolylineOptions pLo = null;
        pLo = new PolylineOptions();
        pLo.width(7).color(Color.GREEN);

        List<LatLng> mapSeg = GetMapSegment(userPos);
        double d = SphericalUtil.computeLength(mapSeg);

        for (int i = 0; i < mapSeg.size(); i++) {
            pLo.add(mapSeg.get(i));
        }

        mMap.clear();
        drawRoute();
        mMap.addPolyline(pLo);

        // Runs on every on-route fix, so a map type picked from the menu does not last while
        // tracking.
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        drawMarker(userPos);

    }

    /**
     * Linear scan over every vertex of a freshly decoded route. Ties keep the earlier vertex
     * because only a strictly smaller distance replaces it. The route must be non-empty; the (0,0)
     * starting value is replaced by the first vertex before the loop.
     */
    public LatLng GetNearestPosition(LatLng src) {
        LatLng nearest = new LatLng(0.0, 0.0);
        List<LatLng> route = GetRoute();

        double tDistx = Double.POSITIVE_INFINITY;

        tDistx = SphericalUtil.computeDistanceBetween(src, route.get(0));
        nearest = route.get(0);

        for (int i = 1; i < route.size(); i++) {
            double df = SphericalUtil.computeDistanceBetween(src, route.get(i));

            if (df < tDistx) {
                tDistx = df;
                nearest = route.get(i);
            }
        }

        return nearest;
    }

    /**
     * Same scan as GetNearestPosition but returns the smallest distance in meters instead of the
     * vertex; each method decodes its own copy of the route.
     */
    public double GetShortestDistance(LatLng src) {

        List<LatLng> route = GetRoute();

        double mdFit = Double.POSITIVE_INFINITY;


        mdFit = SphericalUtil.computeDistanceBetween(src, route.get(0));


        for (int i = 1; i < route.size(); i++) {
            double df = SphericalUtil.computeDistanceBetween(src, route.get(i));

            if (df < mdFit) {
                mdFit = df;
            }
        }

        return mdFit;

    }


    /**
     * Builds the route prefix from the first vertex up to the vertex nearest src, with src
     * standing in for that vertex. Example: nearest at index 3 gives r0, r1, r2, src; nearest at
     * index 0 gives only r0.
     */
    public List<LatLng> GetMapSegment(LatLng src) {
        List<LatLng> route = GetRoute();
        List<LatLng> str = new ArrayList<LatLng>();

        double tDistx = Double.POSITIVE_INFINITY;
        LatLng nearest = route.get(0);

        str.add(route.get(0));

        tDistx = SphericalUtil.computeDistanceBetween(src, route.get(0));

        for (int i = 1; i < route.size(); i++) {
            double df = SphericalUtil.computeDistanceBetween(src, route.get(i));

            if (df < tDistx) {
                tDistx = df;
                nearest = route.get(i);
            }
        }

        // Route points up to the nearest one, ending at the given position; none when the first
        // point is the nearest
        for (int i = 1; i < route.size() && nearest != route.get(0); i++) {
            // Identity comparison matches because nearest was taken from this same decoded list;
            // it stops at the nearest vertex's own index.
            if (route.get(i) == nearest) {
                str.add(src);
                break;
            } else {
                str.add(route.get(i));
            }
        }

        return str;

    }

    /**
     * Decodes the embedded encoded polyline into a new list on every call; the distance helpers
     * and drawRoute rely on it being non-empty and ordered from the route's first vertex.
     */
    public List<LatLng> GetRoute() {

        List<LatLng> list = PolyUtil.decode("ofcyCmkkpOGMKo@Mk@KoABw@Dq@Hk@FkAAk@Aa@Ac@Dg@Da@J@h@Nj@Dz@@V?^Hl@ZXX`@Xb@X\\Pl@Zn@Rl@PXDn@R`@Lv@V^RXL`@PKNM`@EZEl@CV^T`@Nh@Pf@J`@Db@DZFRHNDVAb@Gh@KRAb@?V?l@@VCTE@n@Br@Bn@LhA?`AHpATtAJl@VhAPj@Xt@Z|@h@jBT|@T|@`@rAb@tBLnAHp@Jb@N\\ZZ\\HX?f@Ch@Gj@I|@Mr@Sp@O`@Uf@Oh@_@f@]h@Od@Ej@Ep@Cj@Ed@AbAHn@PbATjAXvAf@XF`AXRDRA|@VhA\\bAZt@PbAXlD|@hA\\xA`@bBb@fAb@v@JvAb@~A`@xA^jA\\v@RdAX|A`@hAZrA^xBj@rBd@`A\\|DhAtA^vBn@bA^b@Jf@DVFr@Nd@L\\Pt@Tl@N~@ThA\\|Bj@jCp@jCv@n@PfA\\j@F|@PbAXn@XbAZz@XjAT~Ad@dAVrA^jBd@~@XtA^h@RZJd@Hd@Dj@JdBf@bAZr@Zn@ThAVp@PdA`@`AX\\HX}@FKh@Ht@Vx@TzA^bCp@lBn@dAZp@Pz@PbAXhA`@bAV~@XfAT`B^tBj@lBj@hAXv@Pz@TjA^dAZh@Pf@Jt@RdAZx@VrA`@p@Nb@JpAZbBd@bBd@~@XxA^r@PdAX`ATbATf@FJAZDl@TbARnA`@`B`@n@Pl@Pl@XhAb@`AVdA`@jA^rAb@`B\\zA`@rBf@vAb@vBh@rBj@rBl@jCv@lBb@xA^hA^tAh@ZRJTF^B?rCt@hCn@pBj@dAXvA`@fAZv@T~@e@~@Or@CVEpCGj@Ar@A`@Ef@Ad@@n@?xA?|AChAAbBE~@A|A?vBOn@Oh@Md@BfADxBDp@BzA@l@C\\?TLFNHJv@LfATfAb@j@^~Ar@hAf@n@VdA^lAf@zAf@vAl@tBx@jAb@hA`@v@Xr@\\r@`@pAr@|Av@vAt@xAz@fAf@zBhA~BjAfAf@tAp@jDdBlBbAlCvAlBbApBbAt@^tBz@f@TdCjAzAn@dCx@jDhAfC|@`Bn@f@LlBb@d@HfC\\lCd@nCd@xBZl@LfCVn@FvC^nAPRHn@Lh@Xh@Tn@TXPTVdAbAdA~@`B`B|@fAj@r@Zb@p@`@zAv@~A|@lBlAxA|@p@d@zA|@`Bz@LPHf@XXlFlEf@f@XPhBdAzEfCtBbA~BlAjAn@PJXP^LXDx@Db@BTFVP^NTFXDpA\\`B`@d@JZJd@JX?^At@CV?D@pANv@P|@ZZFVBr@Cd@EP@bANh@BZIlAa@\\AzAXhAZh@L\\C\\A^Fl@Px@P^H|@Fl@Nd@@@?f@Ch@MZE\\Cp@Jr@NvARrALrAT`ALp@d@f@t@PRZRx@LpB\\|D@bBG`BK|Ac@~@Wl@CrANfA`@p@Xd@ZbA\\rAP`A@j@DlAp@|Ah@v@d@v@d@fAZv@Rt@N\\G~@C\\Ll@Xh@X~AIlAKf@Cl@Tl@^l@j@|@f@|@f@v@VrAh@pBv@p@Hz@r@fAp@bAd@\\Pl@^pAdAn@XdAXl@d@Z^h@t@p@l@TZ^Vd@Pf@H~@Dr@Np@V^R\\LVDv@HtANh@Jv@^z@r@p@x@T\\ZVv@Vr@BbA?j@Rv@\\l@h@Vd@PTTHd@B`AFt@H|@Np@^^Z`A`AdAhAz@t@r@f@f@Zv@XbB`@~CRjAVh@Dp@RxBj@hB`@~A^zBb@p@FxALdABr@FdAZt@`@p@Tp@@x@L|AAv@?p@?r@Bt@Jx@Nn@NjARRVf@ZdBd@v@^|@`@l@X|@Zx@f@r@t@xAjBp@z@h@nAd@tAXb@`A|@d@XjAh@j@RRXl@v@f@~@NXhAlB~A|ClAvBz@bB`@l@d@d@~@l@l@b@xAj@|A\\h@RXRNd@VHxB@p@Sd@KTCj@BrAHbAH\\DbBRbAL|A^rBn@hC~@vAh@vAh@zAd@`Bt@lC|@~CnA`@L^PVDpAf@bC~@pCdAnC`ArCfAhBr@vB`ALGPFp@VlAZ|DzApFpBtBx@rCbAbCbAlBn@zCfAfC`AlA`@fAh@f@^j@Px@RnB`@`BTrAJZ?VEPCdBH~ALVA\\@\\DxCHnCJnCJb@?X@fBHtEPPBLGNAhAF|CPfCL|BDpEJl@DbBAbBDhBCjBJ^XZh@|B|C`@`@n@d@l@P|@J`BF~EH|FL`FH~EHlENj@NrB`@xCj@hGlArAZ~BZpDt@hGnAbEx@pCp@JT?jADp@HXTXfAH|ALb@@THb@f@n@hArB~CnAbBfAhBjAbBrAnBbA|AxAvB~@~AXh@JLL@^[xAi@fA[hAOjAC`AHtCf@jCb@hEv@dEx@`G`AzEz@`Cb@tB^hCXbB^nBb@jBf@lAXfEx@dAPtA\\tDb@fDp@xAV`ALtCn@nDh@rCh@|Dv@nDr@~B\\|Dv@hCf@~Dv@h@JdFx@~Dv@fDn@fF|@hDn@xBb@vCd@`Cd@hAVbBXbDj@dB\\|AZzAPzA\\|Bb@~Bd@^N|@TlABtABnAF`@@PW~AR`A?rBFnB?rDLjBBfBDt@FdARpA\\nAr@x@t@n@~@VZv@|@tArBbAvA~@lA\\f@PRp@e@VWn@e@v@k@^OTFt@j@z@j@vAp@nAp@xAp@b@L`@S^o@j@uB\\aAl@mBRm@Lc@Z?TB\\}@Xo@lAl@r@Pb@SZK`Bb@dCbBfBbAhBjAl@j@HPdEaGpE_GVk@tBSnCEpCGx@EfDUbDObCOvAIrAErAGdE]vAGrAKhBMhBK~@EZCPId@Yv@m@v@o@d@_@l@]v@c@dB_AbAk@`@OTEjAI~BIdCIXEPMp@k@z@i@PKdAGtAKjAKlAElAIb@ININ{@La@PCHAFOd@kBZw@Xe@pAaBnA{AdAkAnAyArA}AlB_C|@iA~@eAv@_An@w@l@s@fAsA~BqChAwAt@_AfAqAr@_AVOVCjAK`BMhAGfCMlCOdBOnAGdCWdAGrBMrAMrCS`AGtAK~CWhCSjAGv@GpAOfAGt@GbAC~@ObAu@hAcAx@o@\\[B?@?t@o@dA{@v@s@z@s@fA_A|@u@DIx@uAb@{@b@y@f@aAt@uA\\u@`@m@`@o@Xs@@_@Ba@v@y@|@aAt@w@|@c@LcANmAXi@p@s@jAaAfBsAl@i@h@m@Tg@^y@Fa@`@g@v@eAd@m@p@LfADz@EfAQfCaAt@W`Bo@hAWfAe@^Gb@M^]Zg@`@q@d@a@`@[h@Rn@LdATN?lAH`BNzANjCTpE`@nDV`DZnBNxANnATpBZpAN|BPfBHx@Ff@C\\?p@Fv@Rj@Rp@JbAGZChAM|AYf@W~Aq@bAe@`A_@bAY`AYPBdAMv@SdBi@dBg@jBo@lAYbBg@tBk@xA_@lAShAQp@[\\Ml@K|@FrAXl@LTA`@Iv@UXC\\HV\\FV@VFZJPTRj@Nl@Fh@Bl@Cf@G\\EVKTa@n@y@h@s@v@}@z@mAj@q@RUHO?MASDMJWLHJ?LGJ_@Js@VkALSVa@DEDBDBNZBLFDNA\\Kf@AVAX?XBXF\\JVF?@b@BJIT?RJZDT?`@NNDJ@PEVa@Vg@PI\\RTPRD\\@j@Ll@J@?x@?j@@l@?|@Dl@M^In@QB?|@Ej@Db@H`@LXLVRXNd@Lh@Fj@CfAMj@K~@Mv@ILOr@_@h@Sv@_@l@a@`@g@To@Le@R[\\]t@_@n@_@h@Mj@c@n@e@n@KTBf@Jx@Jb@Br@Kj@Id@C`@Aj@Rl@NVAXBp@Rn@^h@FZD^PTOz@Kf@Ah@Rj@Bj@@\\Cx@Or@Kv@Ql@Ol@Sh@Ol@Oh@UBAB?~@Mn@Ez@?h@Qd@QJEPIZIb@I\\Af@@p@Lr@Nz@Pl@Jp@L@@z@FZ@r@C`@?^Av@Ef@Gd@GRS\\a@d@i@TUTKT@\\JXPRPVRNAZg@Tk@P[d@i@b@m@t@g@j@Ud@Dp@JRJPTT^LLd@\\RPRLZFb@?\\N^NLC\\[\\M\\Aj@^z@LhAD@?x@Fl@Bb@BZFj@?f@?p@Ad@E`@?`@AVAl@Cj@Mb@Mn@I`@Gb@En@C\\Ab@Eb@Ef@Kb@Il@Il@KRARS^Kf@K|@_@p@M@Ap@Gf@Dp@LhAZd@Dd@N`@BX?l@MZGb@If@PNJ`@Lp@EBAx@Er@IVC\\OTYDUHa@AIPYLAZN\\R\\XTRXHb@@h@@hAEbAA~@?bACnAAtB@@@bB?r@@h@Dr@Fx@Rr@Vv@b@j@`@b@`@j@\\d@Tx@Vv@Rb@Vn@f@f@Vv@X`@P`@N^TZZ\\d@X`@z@~@b@^`@ZZRf@Rh@PbAd@~@j@r@j@j@\\t@f@h@b@x@f@l@Xb@Ln@B~@Hh@@p@DPA`@Af@Ij@EbAMz@GnAIjAB|@Xv@Nb@FZCZE`@QRWTUVU~@]jAe@tAe@dA]nA_@n@]fAc@hAk@lAs@x@Y~@Yh@Ud@Of@Ub@Q^EXEXUVOb@Db@NNHXA\\E^Kf@K^Cr@?~@F\\D^Fl@IdAEp@?v@@lAA|@Er@Cn@Bh@?b@B|@L\\J@@\\Fl@Lj@ARC\\Eb@Gb@IVETAD]j@Oj@[d@Qn@U~@i@p@a@b@a@d@[n@e@h@_@LKLARBP@N@JGDS@c@BWDYDO`@IXO^YPORWRMTIj@[RQH_@NS`@c@\\[XSXEh@Ij@GZET?VFVJ^B^Gb@a@l@m@^i@^e@NAb@GVEVUPa@Xq@Tw@`@m@f@aA`@y@Te@b@g@VY^c@l@c@TMb@GNFZ?d@[n@Mn@Oz@Sh@QRG`@KXA?A\\?XA@?`@O^U@?^EHAp@KVQNQV[\\Wd@WPIh@W`@CTGNOP_@d@W~@]d@Ol@I`@AX@d@Ab@K\\m@\\m@f@u@Vi@Tu@^y@`@s@Ze@R]Va@f@{@Xm@\\u@Xi@P]HYJULMZ]^_@b@Qd@O\\Yd@{@Tq@XWb@Y\\Q`@WLYHa@LOXYV[L_@Lm@Lq@Rk@RJ^Jd@Od@M\\UTOXMTUb@e@V_@n@LRBNg@Pe@`@]t@[b@QXBTEn@YVIXCv@Kp@Of@Sp@Yn@Uv@_@x@c@h@Wv@Un@Gh@Gf@Oh@Qb@A|@Bt@Dp@Bj@Nd@NRD^K|@Gf@M`@[b@]t@{@p@q@j@a@r@g@J]Lk@HMRGx@Ex@C~@Cd@In@e@d@]NQ^KvAEz@Gh@St@Wh@Ub@Ud@M`@K~@Qx@@bAD~@GxAOhAKh@?T?ZEn@Ab@Ep@Sv@QZCN@RA`@KLMl@[VIn@HT?NCz@]dAW`B[l@MnAO|@Gx@Ep@If@WD@~@WhASbASfAWxA[h@Q^Qb@Eb@I\\Gf@Kd@AV?f@?v@G\\EVQXMVAZF`@Aj@Df@Dh@?bABt@?vABz@At@Bv@Oz@UfAMz@I`BEbA?lAQZE|AYbA[hAUhAOx@IbAUr@Kd@Mf@IfAI~AKp@IdAGj@ElAIhAMxBYdCa@rAWvAUpBMlA[vA_@pA[rAW|AWbB}@|@]jAm@bAs@v@a@x@g@dAo@n@Yb@Ip@Cv@MnASt@Cj@?d@Gx@I^KZGf@GVKhAm@TYhAkAn@k@n@k@t@m@x@q@p@i@vAcAv@e@p@a@b@Wr@SLG~Au@zByAfA}@z@{@pA_AfAu@fAy@hAcAhAu@nAw@x@c@`Ai@r@i@\\U`@Qh@[NRj@h@TNRFXFh@DVEb@MN@hA@v@Jn@Dl@DTM`@QRF`@\\d@Hn@Bn@Dp@A^Gr@_@v@_@r@]h@M^]NMRY`AcAv@w@hAiAnAgApBkBfBiBnCaCt@k@r@u@vAeAxAgAlAgAp@q@vBmApBeApAo@bA[j@M\\I^OZa@f@y@Xm@Vq@L]KWEWDIZQZ[n@g@l@c@t@_@Z@f@Ff@@t@Cv@Kn@IhAGp@Cv@A|@BjAVp@Jp@Tl@T~@`@p@Lj@Vr@^|AVdAPp@F^@jATl@Tt@PhAR^An@Ar@Fl@@`@GFGLONIrAYj@S`@]r@Y~A[`B]XAdATnAVdAVdARv@F~@F^O~@Ur@?z@AbAJh@Jn@Pr@RdAZr@Fh@Ll@Nj@Nd@Dj@LdALx@Rl@Td@Nr@Jf@?NEz@In@Cj@G^J`@LVHZJVBr@@fAIrAKnAC|AGbAEn@?h@Jr@Bx@TVHf@`@|@d@zAh@~An@`ATb@BNA~@Bx@DxAA^?|@@j@Ed@W^e@ZWd@]@?\\Bb@@b@LZLl@Fj@Hj@L^HbAd@XPj@j@v@Tf@LjBXhA`@hAVr@NV?z@z@nAjAp@p@hBpBn@r@f@t@bAjAj@l@b@j@f@h@l@^bA^`ANlAD`AD`@?~@BfA@x@Fp@Bf@Nf@Zh@\\h@b@h@\\j@ZXNl@Pj@Pd@R\\\\XN`@NVTTJZJ^@\\CX?x@RvAd@hB\\^JR@\\Ip@SRATHf@P^?n@Kl@Kl@Ah@CXCl@E~@Iv@Ct@GtACRITOZBND~@WdBWxBQXGV@PJRPR?rAMjA@vAHZFVHXDREb@EVCX@NHV?TC\\BZLPHNFXF^Rb@Td@Lv@Nz@FvAF\\DhBHd@Dj@Dz@Hj@J`@D^On@Wl@U`AWfA_@dA[pBo@bBg@j@MTMDYNo@Vg@R[l@JTCJc@JWd@Fp@J^D@@n@Hl@Ht@Nb@Nf@DdATjATx@PXD\\L^VHPHNPDPAj@IVELGh@WRMTHFEx@uAj@}@j@{@Zi@\\Uf@Qb@IvAAbACn@Ax@El@Aj@Ad@JZP`@Tr@b@z@j@ZTf@VdAn@z@f@p@`@n@`@f@Vb@Zz@d@d@Xf@\\`@V\\ZR\\FLBNNG`@Gh@Ir@Gh@Ed@?p@Bl@Lf@DXD`AXdAd@d@^d@`@Zh@XRt@`@l@Zt@b@b@XRLLDf@Nl@PjAZf@H`@Lx@Vp@XHBHCZNj@Vf@Pv@^|@d@r@^p@Tl@R?@hATp@L~@Fr@HvATl@Lf@HlANv@Fx@@~@B^?n@EbAK|@Kv@S|@S~@[r@c@h@c@t@g@^Kd@Dn@?l@Ir@MjAUh@a@j@?d@Ln@A|@E^Bf@J^R`@LVPZ\\XP^V^LZTZPZ?j@Iv@Wf@Qf@Yf@U^Ir@Ch@Ah@Ar@It@Iv@Kj@En@Of@Oj@i@t@w@l@q@b@k@f@}@j@u@l@e@l@_@^Kv@In@Qd@Wp@[r@Un@Qr@a@|@a@bAm@bAk@fAu@d@]f@_@`@e@^[~@Sz@a@t@[hAo@h@]d@YXUPCh@A\\?d@Cr@K~@St@QhAYn@Sr@Ct@Gv@Qb@Ix@Cb@Cj@Kp@@h@Bx@It@St@Sr@Qh@Qx@Az@Gr@En@Cp@Gt@In@Ed@Eb@Er@Av@Fd@Gl@Kl@O`@Kv@[|@Wh@Ul@Qj@GNKZ@d@Ab@@ZBX@`@H`@At@E|@En@?~@C~@@n@DZ?\\Cv@Fb@Bf@@f@?d@CJGZS\\Ib@Gf@C\\ETFb@@^Af@Aj@FVBXCPKNQFq@F_@BWHIFChABfA@z@@XB^DZHd@J\\Dp@FXHRTPPl@Tl@Tl@J~@Jd@Vz@Xl@Vb@It@Gn@Kt@@l@Dn@Fz@DfABbARlALr@Qx@E~@b@`AL`AD`A?pB\\rB\\~AKf@QV?`@Er@Ob@Yh@Yd@e@j@u@d@k@TSXCT@n@Hv@Xx@Xj@Hd@Cp@Ib@Kb@Et@Ll@Fr@K`AIt@GnAMhAMz@IbBW~@QbASpAW|AOdAGf@SR@p@L~@RdARlBl@fAh@pB~@jAVdBTlBZpBf@~@\\bA^?BhAl@z@x@bB|Ah@f@z@l@d@Zb@Rl@JbANlAX|@Fn@Bb@LZ@x@YvAW|@QhAQt@G|@Gz@B|@JzARhANxCXtBZ`BRrBLt@Gv@Dl@@t@Vp@ZxAz@l@Vp@Tz@^fAb@|@JbAP|@JtAZnAVpAX`ARv@P|@N~@Tz@Lz@Pj@JZDJEP?`@Hv@Hl@@X?j@LfA@B@v@Dr@Hz@Hz@Dn@AZCPGj@Bn@FjADfADbAApACbAA|@Fp@Lf@HNQf@Sn@Uv@]r@[z@[x@YjAa@v@_@r@Wt@K|@?z@Ft@Rv@Vr@J\\JXEb@Od@Kl@Mh@M^GVQ^Wn@Ov@?tA?v@?r@Gh@D~@Ar@Dj@?p@Ar@Fv@?l@Pl@Xf@Fv@H~@GnAY~@S|@]fA_@x@g@^SZA\\Sn@c@r@g@t@k@v@q@b@a@|@m@dAaAb@_@\\MV[VSlAeAl@g@t@o@n@k@j@a@|@m@\\[p@m@`@Qj@D`@J\\Rb@A\\Ad@If@Ob@Sh@_@^OdASb@Kb@Sh@Yh@_@d@Yt@e@z@m@dA{@JKPEr@Dj@Fn@DjAFv@Hh@B^@`@BNFJ@HEHKLMJAPBRLVAb@KZQd@QZO`@Sl@M^AXId@_@TUXUZEVA`AI~@@x@Gh@Af@Df@Fx@Nt@Fd@?|@G~@IrAMdBIz@CVA\\L`@Pl@V`@Rl@Nh@TbAJ|@Dj@Hp@Dx@At@H~AZp@NdAXv@TjA^h@R~@R~@T~@XjAZv@T`AF`AD^Lf@N^T\\RV?P?RLh@Vj@X`@Hf@Hh@Jb@J^FZJXAn@X`@LVA`@B`@B\\L`@Vn@Zl@Xl@h@h@n@b@Zn@Nf@B\\Hh@B`@@b@C`@@v@LP?NOLQHULKLAH@JARCj@Nf@Nj@Lr@HbAHnAZb@PjAEhABt@DvAFfAC`BSnAKnBUhAOlAErAKlA?d@Bx@FhAHnAL|AFxBFjAP`B\\nA`@jBt@lCj@~ANdC`@rDl@vBX~GjAfEShFUvAJdB?dA]tBeApBoAl@[nAZ|@RlDlAlDpAhD|AfCjAhA^z@Xj@Ll@Fp@Hj@Cn@Et@Cd@?r@H`ANbAXl@Nb@FnA?HmAXyATqAVoATqAXqATkAVsAXcBdATr@Pv@Rp@Zp@`@v@p@j@f@n@j@l@f@bA|@");
        return list;
    }

    /**
     * Stores the map, draws the red route and animates to a fixed starting view at zoom 11 with no
     * tilt before the loaders start.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        LatLng kanwaria = new LatLng(25.253252, 86.735542);
        drawRoute();

        CameraPosition.Builder build = CameraPosition.builder();
        build.target(kanwaria);
        build.zoom(11);
        build.tilt(0);

        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(build.build());
        mMap.animateCamera(camera);

        // The loaders start only once the map exists, and each listener stays registered until
        // onDestroy.
        getMajorLocations();
        getBoarding();
        getLodging();
        getHopital();

        getToilets();

    }

    /**
     * Registers a listener kept until onDestroy, and each change replaces m_toilet wholesale. The
     * map is not redrawn when data arrives. onCancelled leaves the list as it was, which is null
     * if nothing has loaded yet.
     */
    public void getToilets() {
        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        rAmenities = rootRef.child("RouteAmenities");
        toil = rAmenities.child("Toilets");
        // Assigning the field inside the call keeps the exact instance that onDestroy later
        // removes.
        toil.addValueEventListener(toilListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<toilet> toilets = new ArrayList<toilet>();

                    // Each child becomes one record by public field name; the loop keeps the
                    // database's child order.
                    for (DataSnapshot sp : dataSnapshot.getChildren()) {
                        toilet tilts = sp.getValue(toilet.class);
                        toilets.add(tilts);
                    }

                    m_toilet = toilets;
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Adds one marker per loaded toilet without clearing first, so it belongs right after a clear
     * as in updateLocationUI. It toasts instead when the map or the list is missing; an empty list
     * plots nothing and shows no toast.
     */
    public void plotToilets() {
        if (mMap != null) {
            if (m_toilet != null) {
                for (int i = 0; i < m_toilet.size(); i++) {
                    toilet j = m_toilet.get(i);

                    // LnLa holds longitude first: "86.70, 24.49" yields lat 24.49 and lon 86.70
                    // after trimming. A value without a comma makes coords[1] throw
                    // ArrayIndexOutOfBoundsException, and non-numeric text throws
                    // NumberFormatException.
                    String []coords = j.LnLa.split(",");

                    double paramLat = Double.parseDouble(coords[1].trim());
                    double paramLon = Double.parseDouble(coords[0].trim());

                    LatLng pos = new LatLng(paramLat, paramLon);

                    mMap.addMarker(new MarkerOptions().position(pos).title(j.LocationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.toilets_inclusive)));
                }
            } else {
                Toast.makeText(this, "Please check Internet Conncetivity...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please wait for Map to Load...", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same pattern as getToilets for RouteAmenities/Medical: one listener kept until onDestroy,
     * the whole list replaced on each change, no redraw on arrival, and the list left as it was on
     * cancellation.
     */
    private void getHopital() {
        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        rAmenities = rootRef.child("RouteAmenities");
        hosp = rAmenities.child("Medical");
        hosp.addValueEventListener(hospListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<hospital> hospitals = new ArrayList<hospital>();

                    for (DataSnapshot sp : dataSnapshot.getChildren()) {
                        hospital hp = sp.getValue(hospital.class);
                        hospitals.add(hp);
                    }
                    m_medical = hospitals;
                    Log.d("Hosp", "Total Elements in hosp: " + m_medical.size());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Same as plotToilets for m_medical, with the first-aid icon and LocationName as the title.
     */
    private void plotHospitals() {
        if (mMap != null) {
            if (m_medical != null) {
                for (int i = 0; i < m_medical.size(); i++) {
                    hospital j = m_medical.get(i);

                    String []coords = j.LnLa.split(",");

                    double paramLat = Double.parseDouble(coords[1].trim());
                    double paramLon = Double.parseDouble(coords[0].trim());

                    LatLng pos = new LatLng(paramLat, paramLon);

                    mMap.addMarker(new MarkerOptions().position(pos).title(j.LocationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.firstaid)));
                }
            } else {
                Toast.makeText(this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please wait for Map to Load...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same loader pattern for RouteAmenities/Lodging, replacing m_lodging and logging its size on
     * each change.
     */
    private void getLodging() {
        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        rAmenities = rootRef.child("RouteAmenities");
        lodg = rAmenities.child("Lodging");
        lodg.addValueEventListener(lodgListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<lodging> lodges = new ArrayList<lodging>();

                    for (DataSnapshot sp : dataSnapshot.getChildren()) {
                        lodging lg = sp.getValue(lodging.class);
                        lodges.add(lg);
                    }
                    m_lodging = lodges;
                    Log.d("Lodges", "Total Elements in lodging: " + m_lodging.size());
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Plots m_lodging like plotToilets with the lodging icon; positions come from LnLa, not from
     * the Lat and Lon fields.
     */
    private void plotLodgingLocations() {
        if (mMap != null) {
            if (m_lodging != null) {
                for (int i = 0; i < m_lodging.size(); i++) {
                    lodging j = m_lodging.get(i);

                    String []coords = j.LnLa.split(",");

                    double paramLat = Double.parseDouble(coords[1].trim());
                    double paramLon = Double.parseDouble(coords[0].trim());

                    LatLng pos = new LatLng(paramLat, paramLon);

                    mMap.addMarker(new MarkerOptions().position(pos).title(j.LocationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.lodging)));
                }
            } else {
                Toast.makeText(this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please wait for Map to Load...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loader for RouteAmenities/Boarding into m_board, logging the count on each change; the else
     * branch logs only when the snapshot itself is null.
     */
    private void getBoarding() {
        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        rAmenities = rootRef.child("RouteAmenities");
        board = rAmenities.child("Boarding");
        board.addValueEventListener(boardListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<boarding> food = new ArrayList<boarding>();

                    for (DataSnapshot sp : dataSnapshot.getChildren()) {
                        boarding meals = sp.getValue(boarding.class);
                        food.add(meals);
                    }
                    m_board = food;
                    Log.d("Element Count", "Total Elements in boarding: " + m_board.size());
                } else {
                    Log.d("boarding is NULL", "No Values");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Driven by the food toggle; same parsing and null handling as the other plot methods, with
     * the restaurant icon.
     */
    private void plotBoardingLocations() {
        if (mMap != null) {
            if (m_board != null) {
                for (int i = 0; i < m_board.size(); i++) {
                    boarding j = m_board.get(i);

                    String []coords = j.LnLa.split(",");

                    double paramLat = Double.parseDouble(coords[1].trim());
                    double paramLon = Double.parseDouble(coords[0].trim());

                    LatLng pos = new LatLng(paramLat, paramLon);

                    mMap.addMarker(new MarkerOptions().position(pos).title(j.LocationName).icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant)));
                }
            } else {
                Toast.makeText(this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please wait for Map to Load...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loader for RouteAmenities/MajorLocations into m_loc; besides the counts it logs every Name
     * as it reads the children.
     */
    private void getMajorLocations() {
        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        rAmenities = rootRef.child("RouteAmenities");
        majorLoc = rAmenities.child("MajorLocations");
        majorLoc.addValueEventListener(majorLocListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<majorLocations> mlx = new ArrayList<majorLocations>();

                    for (DataSnapshot sp : dataSnapshot.getChildren()) {
                        majorLocations loc = sp.getValue(majorLocations.class);
                        mlx.add(loc);
                        Log.d("Got a Value", "Name: " + loc.Name);
                    }
                    m_loc = mlx;
                    Log.d("Element Count", "Total Elements in mlx: " + mlx.size());
                    Log.d("Element Countx", "Total Elements in m_loc: " + m_loc.size());
                } else {
                    Log.d("Datasnapshot is NULL", "No Values");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Also called from the GPS button's off branch outside updateLocationUI; markers are titled
     * with Name and use the small-city icon.
     */
    private void plotMajorLocations() {
        if (mMap != null) {
            if (m_loc != null) {
                for (int i = 0; i < m_loc.size(); i++) {
                    majorLocations j = m_loc.get(i);

                    String []coords = j.LnLa.split(",");

                    double paramLat = Double.parseDouble(coords[1].trim());
                    double paramLon = Double.parseDouble(coords[0].trim());

                    LatLng pos = new LatLng(paramLat, paramLon);

                    mMap.addMarker(new MarkerOptions().position(pos).title(j.Name).icon(BitmapDescriptorFactory.fromResource(R.drawable.smallcity)));
                }
            } else {
                Toast.makeText(this, "Please check Internet Connectivity...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please wait for Map to Load...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the device location settings first; only on success does it mark tracking active,
     * register mLocationCallback and redraw. On RESOLUTION_REQUIRED it opens the system dialog,
     * whose answer reaches onActivityResult. The listeners are bound to this activity and are
     * dropped when it stops.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        Toast.makeText(getApplicationContext(), "Started location tracking!", Toast.LENGTH_SHORT).show();
                        locationUpdateStatus = true;

                        // Callbacks arrive on the looper of the calling thread; this success
                        // listener runs on the main thread, so the location callback and its
                        // redraw run there too.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast expects the failure to be an ApiException; status codes other
                        // than the two handled below go straight to the redraw with no message.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Tracking is not started here; after RESULT_OK, onResume
                                    // starts it because mRequestingLocationUpdates is still true.
                                    rae.startResolutionForResult(PaidalPath.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(PaidalPath.this, errorMessage, Toast.LENGTH_LONG).show();
                        }

                        updateLocationUI();
                    }
                });
    }


    /**
     * Unregisters mLocationCallback; locationUpdateStatus turns false only in the completion
     * listener, so a redraw in between still treats tracking as active. onPause calls it whenever
     * mRequestingLocationUpdates is true.
     */
    public void stopLocationUpdates() {

        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(getApplicationContext(), "Location tracking stopped!", Toast.LENGTH_SHORT).show();

                        locationUpdateStatus = false;
                    }
                });
    }

    /**
     * Handles only the settings-resolution answer. Agreement changes nothing here; a refusal
     * clears mRequestingLocationUpdates, so the following onResume does not start the settings
     * check again.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.e(TAG, "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.e(TAG, "User chose not to make required location settings changes.");
                        mRequestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    /**
     * Opens this app's system details page, where a permanently denied permission can be granted;
     * the package name is written out as a literal.
     */
    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package",
                "com.cyremex.baidyanath", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Restarts tracking after a pause if it was on and permission still holds, then redraws;
     * without permission the flag stays set and updates stay off.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mRequestingLocationUpdates && checkPermissions()) {
            startLocationUpdates();
        }

        updateLocationUI();
    }

    /**
     * Stops updates while the screen is hidden but leaves mRequestingLocationUpdates true, so
     * onResume restarts them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The five loaders are started together in onMapReady.
        if (toilListener != null) {
            // Removing from the same references with the same instances stops database callbacks
            // from replacing lists on this destroyed activity.
            majorLoc.removeEventListener(majorLocListener);
            board.removeEventListener(boardListener);
            lodg.removeEventListener(lodgListener);
            hosp.removeEventListener(hospListener);
            toil.removeEventListener(toilListener);
        }
    }

    /**
     * Holder for a latitude and longitude pair with public fields.
     */
    public static class lnp {
        public double lat;
        public double lng;
    }



    /**
     * Runtime check of fine location only; onResume uses it, so updates never restart after the
     * permission has been revoked in settings.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

}
