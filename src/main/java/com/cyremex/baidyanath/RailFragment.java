/*
 * Lists the entries under the "Rail" node of a Firebase Realtime Database and puts a marker on the
 * map for each one. The fragment must hand lifecycle calls to its MapView. When onMapReady fires,
 * it frames the area and only then subscribes to the node. Every data event swaps in a new items
 * list, clears and redraws the markers and binds a new CAdapter over that list. A tap dials the
 * entry's phone unless it is NA, a long press zooms the map onto it, and the options menu sets the
 * map type.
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
import androidx.annotation.Nullable;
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

public class RailFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Assigned in onViewCreated. The onResume, onDestroy and onLowMemory overrides call it with no
     * null check, so the layout must contain rail_map_id.
     */
    MapView hMapView;
    private GoogleMap hMap;
    private FirebaseDatabase cDatabase;
    /**
     * Replaced as a whole on each data event. The adapter and both row handlers read it by
     * position, which keeps rows, markers and taps in line.
     */
    private ArrayList<RailItem> items;
    /**
     * The inflated root, kept so that setupList can reach the list view when the listener fires
     * later.
     */
    private View view;
    DatabaseReference rootRef;
    DatabaseReference itemRef;
    DatabaseReference testHotel;
    DatabaseReference basuRef;
    DatabaseReference locRef;
    /**
     * Keeps the registered listener so that onDestroyView can remove that same instance.
     */
    ValueEventListener itemListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_rail, container, false);
        // Opts this fragment into the options menu, so that the map-type items are inflated into
        // it.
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
        // Known ids each pick one map type and consume the event. Unmatched ids fall through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.normal_map:{
                hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;}
            case R.id.satellite_map:{
                hMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;}
            case R.id.hybrid_map:{
                hMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;}
            case R.id.terrain_map:{
                hMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;}
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hMapView = view.findViewById(R.id.rail_map_id);

        if(hMapView != null){
            // The MapView needs its lifecycle forwarded. onCreate with no saved state and an
            // immediate onResume start it, and getMapAsync later calls onMapReady.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // If this throws, only a toast is shown, and the map that was passed in is still set
            // up.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT).show();
        }
        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Opens at a fixed point at zoom 12, bearing 135 and flat tilt. A long press reuses the
        // bearing and tilt at zoom 17.
        LatLng camPos = new LatLng(24.4763, 86.6913);
        CameraPosition.Builder pos_bulider = CameraPosition.builder();
        pos_bulider.target(camPos);
        pos_bulider.zoom(12);
        pos_bulider.bearing(135);
        pos_bulider.tilt(0);
        CameraPosition cpos = pos_bulider.build();
        CameraUpdate cupdate = CameraUpdateFactory.newCameraPosition(cpos);
        hMap.animateCamera(cupdate);
        // Started only after the map is ready, because each load adds markers to hMap.
        getAllItems();
    }
    @Override
    public void onResume(){
        // The MapView draws only while resumed, so the resume is passed on to it.
        hMapView.onResume();
        super.onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Frees the MapView once the fragment is destroyed.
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
        hMapView.onLowMemory();
    }
    public void getAllItems(){
        if(cDatabase == null) {
            // Looked up on the first call only and then reused.
            cDatabase = dbUtils.getDatabase();
        }
        rootRef =cDatabase.getReference();
        itemRef = rootRef.child("Rail");

        // Fires once with the current data and again on every change under "Rail" until
        // onDestroyView. Each call rebuilds the list and sets a new adapter.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A null snapshot leaves the list, the markers and the adapter as they were.
                if (dataSnapshot != null) {
                    ArrayList<RailItem> xitems = new ArrayList<>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // Firebase maps each child's keys onto RailItem's public fields. Snapshot
                        // order decides both row order and marker order.
                        RailItem i = ds.getValue(RailItem.class);
                        xitems.add(i);
                    }
                    // Assigned only after the loop, so readers of the field see either the old
                    // list or the full new one.
                    items = xitems;
                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (RailItem h : items) {
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    setupList(items);
                }
            }

            public void setupList(ArrayList<RailItem> xitems) {
                // Finds the list view under the saved root. It binds a new CAdapter that reads the
                // items field and attaches handlers that look up entries by position.
                ListView clist = view.findViewById(R.id.rail_fragment_list_id);
                clist.setAdapter(new CAdapter());
                clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        RailItem h = items.get(i);
                        // An entry whose Phone is exactly NA does nothing on tap. Any other value,
                        // including na in lower case, is passed to the dialer. Calling equals on
                        // the literal means a null Phone does not throw at this check.
                        if(!"NA".equals(h.Phone)) {
                            Uri number = Uri.parse("tel:" + h.Phone);
                            // ACTION_DIAL opens the dialer with the number filled in and places no
                            // call itself.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                            startActivity(callIntent);
                        }
                    }
                });
                clist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Zooms to 17 on the pressed entry. Returning true consumes the long
                        // press, so the tap handler does not also run.
                        RailItem h = items.get(position);
                        LatLng camPos = new LatLng(h.Lat, h.Lon);
                        CameraPosition.Builder pos_bulider = CameraPosition.builder();
                        pos_bulider.target(camPos);
                        pos_bulider.zoom(17);
                        pos_bulider.bearing(135);
                        pos_bulider.tilt(0);
                        CameraPosition cpos = pos_bulider.build();
                        CameraUpdate cupdate = CameraUpdateFactory.newCameraPosition(cpos);
                        hMap.animateCamera(cupdate);
                        return true;
                    }
                });
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
    /**
     * One child under Rail. Firebase builds it through the empty constructor and fills the public
     * fields whose names match the stored keys, so renaming a field stops that value from loading.
     */
    public static class RailItem {
        public String Address;
        public String Name;
        public String Phone;
        public double Lat;
        public double Lon;
        public String PhotoUrl;
        public RailItem() {

        }
    }
    /**
     * Serves rows from the items field by position. getCount calls its size, so items must be set
     * before the adapter is attached, which onDataChange does.
     */
    class CAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates a new hotellist row on each call and fills the name, address and phone
            // views from the entry at this position.
            v = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView phoneText = v.findViewById(R.id.hotel_phone_id);
            TextView nameText = v.findViewById(R.id.hotelname_id);
            TextView addressText = v.findViewById(R.id.hoteladdress_id);
            RailItem city = items.get(position);
            String address = city.Address;
            String name = city.Name;
            String phone = city.Phone;

            nameText.setText(name);
            addressText.setText(address);
            // An NA entry still shows a row, as "Phone: NA (Long press to get Location on Map)",
            // although tapping it does nothing.
            phoneText.setText("Phone: " + phone+" (Long press to get Location on Map)");
            return v;
        }
        @Override
        public int getCount() {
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
    }
}
