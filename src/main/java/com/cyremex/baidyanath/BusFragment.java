/*
 * Shows bus entries from the database as map markers and as a list that can dial a number or zoom
 * the map to an entry. onViewCreated starts the MapView and requests the map; onMapReady keeps it
 * in hMap, animates the camera to a fixed start and then calls getAllItems to listen on the Bus
 * node. Each data change replaces items, redraws all markers and attaches a new adapter, and the
 * row handlers look entries up in items by position. The options menu changes the map type once
 * hMap exists, and onDestroyView removes the database listener.
 */
package com.cyremex.baidyanath;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * getMapAsync(this) relies on this interface to deliver the map to onMapReady.
 */
public class BusFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Held so setupList, which runs later from the database callback, can reach the list inside
     * this layout.
     */
    private View view;

    MapView hMapView;
    private GoogleMap hMap;
    /**
     * Swapped for a new list on every data change; getCount, getView and both click handlers read
     * it, so they all follow the newest data.
     */
    private ArrayList<BusItem> items;
    private FirebaseDatabase cDatabase;

    DatabaseReference rootRef;
    DatabaseReference basuRef;
    DatabaseReference itemRef;
    DatabaseReference testHotel;
    DatabaseReference locRef;
    /**
     * Stored so the same listener object can be removed from itemRef in onDestroyView.
     */
    ValueEventListener itemListener;

    /**
     * The system re-creates fragments through a public no-argument constructor, so one must exist.
     */
    public BusFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_bus, container, false);

        // Needed for the host to call onCreateOptionsMenu and pass menu picks to
        // onOptionsItemSelected.
        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        // The four map ids each set a map type and return true; other ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.normal_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.hybrid_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.satellite_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.terrain_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no bus_map_id view, no map is requested, and since loading starts in onMapReady,
        // nothing is loaded.
        hMapView = view.findViewById(R.id.bus_map_id);

        if (hMapView != null) {
            // The MapView's lifecycle must be driven by hand: onCreate(null) starts it without
            // saved state, onResume lets it draw, and getMapAsync then calls back onMapReady.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // If initialization throws, only a toast is shown and the map passed in is still used.
            MapsInitializer.initialize(getContext());
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT).show();
        }
        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Fixed start point for the camera, animated there at zoom 12, bearing 135 and no tilt.
        double lat = 24.4763;
        double lon = 86.6913;

        LatLng BusLatling = new LatLng(lat, lon);
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(BusLatling);
        builder.zoom(12);
        builder.bearing(135);
        builder.tilt(0);
        CameraPosition cameraPosition = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        hMap.animateCamera(cameraUpdate);

        // Loading waits until hMap is set, because each load adds the markers to it.
        getAllItems();

    }

    @Override
    public void onResume() {
        // Forwards the resume so the MapView keeps drawing after the fragment returns.
        hMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the MapView after the fragment's own onDestroy.
        hMapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener added in onMapReady goes with the view; a new view adds its own.
        if (itemListener != null) {
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the low-memory signal on so the map can free what it holds.
        hMapView.onLowMemory();
    }


    /**
     * Keeps cDatabase after the first fetch and adds a new listener under the Bus node; onMapReady
     * calls this only after hMap is assigned.
     */
    public void getAllItems() {

        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }

        rootRef = cDatabase.getReference();
        // Every child of the Bus node should describe one entry that maps onto BusItem.
        itemRef = rootRef.child("Bus");

        // This runs on the first read and on every later change until onDestroyView, each time
        // replacing items and the adapter.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<BusItem> list = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // getValue copies the child's keys into BusItem fields by name.
                        list.add(snapshot.getValue(BusItem.class));
                    }
                    items = list;
                    // Unlike the bank list, this one is not sorted, so rows keep the order in
                    // which the snapshot returns its children.
                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (BusItem h : items) {
                        // Each entry gets one marker at its Lat and Lon, titled with its Name.
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    // list and items are the same object at this point, so passing either gives
                    // the adapter the same rows.
                    setupList(list);

                }
            }

            // Finds the ListView in the fragment's stored view and attaches a fresh CAdapter on
            // each call, replacing both click listeners so they read the latest items.
            public void setupList(ArrayList<BusItem> list) {
                ListView lView = view.findViewById(R.id.bus_fragment_list_id);

                lView.setAdapter(new CAdapter());

                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row position equals the index in items, as the adapter builds row n from
                        // items.get(n).
                        BusItem bInfo = items.get(position);
                        // A Phone of "NA" makes the tap do nothing; any other value, say "12345",
                        // is dialled as "tel:12345", and ACTION_DIAL only opens the dialer without
                        // placing the call.
                        if (!"NA".equals(bInfo.Phone)) {
                            Uri uri = Uri.parse("tel:" + bInfo.Phone);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    }
                });

                lView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        BusItem bInfo = items.get(position);
                        LatLng tourLatling = new LatLng(bInfo.Lat, bInfo.Lon);
                        CameraPosition.Builder builder = CameraPosition.builder();
                        builder.target(tourLatling);
                        // Zooms in to 17 on the chosen entry, closer than the starting 12, with
                        // the same bearing.
                        builder.zoom(17);
                        builder.bearing(135);
                        builder.tilt(0);
                        CameraPosition cameraPosition = builder.build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        hMap.animateCamera(cameraUpdate);

                        // Consuming the long press with true keeps the tap handler from running as
                        // well.
                        return true;
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * Builds one row per entry in items by position, the same index the click handlers use.
     */
    class CAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is items' size, so items must be assigned before this adapter is
            // attached.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row from the hotellist layout and fills its three text
            // views with bus fields.
            View view = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView phoneText = view.findViewById(R.id.hotel_phone_id);
            TextView nameText = view.findViewById(R.id.hotelname_id);
            TextView addrText = view.findViewById(R.id.hoteladdress_id);

            BusItem bInfo = items.get(position);

            String name = bInfo.Name;
            String phone = bInfo.Phone;
            String addr = bInfo.Address;

            nameText.setText(name);
            addrText.setText(addr);
            // A Phone of "12345" shows as "Phone: 12345 (Long press to get Location on Map)".
            phoneText.setText("Phone: " + phone+ "" +" (Long press to get Location on Map)");

            return view;
        }
    }


    /**
     * DataSnapshot.getValue builds this through its implicit no-argument constructor and public
     * fields, so the database keys must match these field names.
     */
    public static class BusItem {
        public String Address;
        public String PhotoUrl;
        public String Name;
        public String Phone;
        public double Lat;
        public double Lon;
    }

}
