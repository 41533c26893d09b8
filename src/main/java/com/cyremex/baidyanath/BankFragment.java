/*
 * Shows bank entries from the database both as markers on a map and as a tappable list. Once the
 * view exists, onViewCreated starts the MapView and asks for the map. onMapReady stores the map in
 * hMap, points the camera at a fixed spot and only then calls getAllItems, which listens on the
 * Banks node. Each data change rebuilds items sorted by name, redraws the markers and resets the
 * list adapter, whose rows and click handlers all index into that same items list. The options
 * menu switches hMap's map type, and onDestroyView detaches the database listener.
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
import java.util.Collections;
import java.util.Comparator;

/**
 * Implementing OnMapReadyCallback lets getMapAsync(this) hand the finished map to onMapReady on
 * this fragment.
 */
public class BankFragment extends Fragment implements OnMapReadyCallback {

    /**
     * The inflated root is kept because setupList runs later, inside the database callback, and
     * must find the ListView in it.
     */
    private View view;

    MapView hMapView;
    private GoogleMap hMap;
    /**
     * Replaced as a whole on each data change; the adapter and both click handlers read it by
     * position, so they always see the latest list.
     */
    private ArrayList<BankItem> items;
    private FirebaseDatabase cDatabase;

    DatabaseReference rootRef;
    DatabaseReference basuRef;
    DatabaseReference itemRef;
    DatabaseReference testHotel;
    DatabaseReference locRef;
    /**
     * Kept so onDestroyView can remove the very instance that was added to itemRef.
     */
    ValueEventListener itemListener;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public BankFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_bank, container, false);
        // Without this the host never calls onCreateOptionsMenu, so the map-type items would not
        // appear or reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the map_options entries whose ids onOptionsItemSelected switches on.
        inflater.inflate(R.menu.map_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        // Each of the four ids sets one map type and returns true to mark the pick handled; any
        // other id falls through to the superclass.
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

        // If the layout has no view with this id, the map is never requested and, since loading
        // starts in onMapReady, no data is loaded either.
        hMapView = view.findViewById(R.id.bank_map_id);

        if (hMapView != null) {
            // A MapView needs its lifecycle calls forwarded by hand; onCreate(null) starts it with
            // no saved state to restore, and onResume must come before the map can draw.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            // A failure here only shows a toast; the method goes on to use the map it was given.
            MapsInitializer.initialize(getContext());
        } catch (Exception ex) {
            Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT).show();
        }

        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Fixed starting target; the camera is animated there at zoom 12 with bearing 135 and no
        // tilt.
        double lat = 24.4763;
        double lon = 86.6913;

        LatLng tourLatling = new LatLng(lat, lon);
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(tourLatling);
        builder.zoom(12);
        builder.bearing(135);
        builder.tilt(0);
        CameraPosition cameraPosition = builder.build();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        hMap.animateCamera(cameraUpdate);

        // Data is loaded only after hMap is set, because each load adds markers to it.
        getAllItems();

    }

    @Override
    public void onResume() {
        // Forwards the resume to the MapView, which does not follow the fragment lifecycle on its
        // own.
        hMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is torn down after the fragment's own onDestroy has run.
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
        // Forwarded so the map can release memory when the system runs low.
        hMapView.onLowMemory();
    }


    /**
     * Reuses cDatabase once fetched, then adds a fresh listener on the Banks node; it is called
     * from onMapReady, so hMap is set before any callback uses it.
     */
    public void getAllItems() {

        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }

        rootRef = cDatabase.getReference();
        // Each child under Banks is expected to hold one bank entry that maps onto BankItem.
        itemRef = rootRef.child("Banks");
        // A value listener fires once with the current data and again on every change, so the list
        // and its adapter are rebuilt each time, until onDestroyView removes it.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    ArrayList<BankItem> list = new ArrayList<>();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        // getValue fills a BankItem from the child's keys by field name; children
                        // are added in the order the snapshot returns them.
                        list.add(snapshot.getValue(BankItem.class));
                    }
                    items = list;

                    // String.compareTo orders by character code and is case-sensitive, so a bank
                    // named "Zeta" sorts before one named "alpha"; Collections.sort is stable, so
                    // equal names keep snapshot order.
                    Collections.sort(items, new Comparator<BankItem>() {
                        @Override
                        public int compare(BankItem s1, BankItem s2) {
                            return s1.Name.compareTo(s2.Name);
                        }
                    });

                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (BankItem h : items) {
                        // One marker at the entry's Lat and Lon, with Name as the title shown when
                        // the marker is tapped.
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    // Called after items is sorted, so list rows, markers and click positions all
                    // follow the same order.
                    setupList(items);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }

            // Looks the ListView up in the fragment's saved view and sets a new CAdapter on each
            // call, so the rows always show the current items; the click listeners are replaced
            // each time as well.
            public void setupList(ArrayList<BankItem> list) {

                ListView lView = view.findViewById(R.id.bank_fragment_list_id);
                lView.setAdapter(new CAdapter());
                lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position is the index into items, because the adapter builds
                        // row n from items.get(n).
                        BankItem bInfo = items.get(position);
                        // Entries whose Phone is "NA" do nothing on tap; otherwise a Phone of
                        // "12345" becomes "tel:12345", and ACTION_DIAL opens the dialer with the
                        // number filled in, leaving the call to the user.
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
                        BankItem bInfo = items.get(position);
                        LatLng tourLatling = new LatLng(bInfo.Lat, bInfo.Lon);
                        CameraPosition.Builder builder = CameraPosition.builder();
                        builder.target(tourLatling);
                        // Zoom 17 shows the single entry far closer than the starting zoom of 12,
                        // keeping the same bearing.
                        builder.zoom(17);
                        builder.bearing(135);
                        builder.tilt(0);
                        CameraPosition cameraPosition = builder.build();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        hMap.animateCamera(cameraUpdate);

                        // Returning true consumes the long press, so the tap handler above does
                        // not also fire for it.
                        return true;
                    }
                });
            }
        });


    }

    /**
     * Rows are read straight from items by position, and the listeners use the same index.
     */
    class CAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes straight from items, which is why items must be set before this
            // adapter is attached.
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
            // A fresh row is inflated from the hotellist layout on every call; its three text
            // views are reused here for bank fields.
            View view = getLayoutInflater().inflate(R.layout.hotellist, null);

            TextView phoneText = view.findViewById(R.id.hotel_phone_id);
            TextView nameText = view.findViewById(R.id.hotelname_id);
            TextView addrText = view.findViewById(R.id.hoteladdress_id);

            BankItem bInfo = items.get(position);

            String name = bInfo.Name;
            String phone = bInfo.Phone;
            String addr = bInfo.Address;

            nameText.setText(name);
            addrText.setText(addr);
            // For a Phone of "12345" this reads "Phone: 12345 (Long press to get Location on
            // Map)".
            phoneText.setText("Phone: "+ phone +"" + " (Long press to get Location on Map)");

            return view;
        }

    }

    /**
     * Public fields and the implicit no-argument constructor let DataSnapshot.getValue fill an
     * instance; the database keys must match these field names for values to be copied in.
     */
    public static class BankItem {
        public String Address;
        public String PhotoUrl;
        public String Name;
        public String Phone;
        public double Lat;
        public double Lon;
    }


}
