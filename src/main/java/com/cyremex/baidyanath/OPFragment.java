/*
 * Shows a map and a list of entries read from the "MelaOP" node of a Firebase Realtime Database,
 * with one marker and one row for each entry. onCreateView inflates the layout and onViewCreated
 * starts the MapView. onMapReady centres the camera and only then calls getAllItems, which
 * attaches a value listener. Each data event replaces the shared items list, redraws the markers
 * and installs a fresh CAdapter that reads items directly. A tap on a row opens the dialer for
 * that entry, a long press zooms the map onto it, and the options menu switches the map type.
 */
package com.cyremex.baidyanath;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class OPFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Set in onViewCreated. onResume, onDestroy and onLowMemory forward to it with no null check,
     * so they need the layout to contain melaop_map_id.
     */
    MapView hMapView;
    private GoogleMap hMap;
    private FirebaseDatabase cDatabase;
    /**
     * The latest entries from the database, replaced as a whole on each data event. CAdapter and
     * both row listeners index into it, so a row position in the list view is the same position
     * here.
     */
    private ArrayList<OPItem> items;
    /**
     * The root from onCreateView. It is kept so that setupList can find the list view later, when
     * the database listener fires.
     */
    private View view;
    DatabaseReference rootRef;
    DatabaseReference itemRef;
    DatabaseReference testHotel;
    DatabaseReference basuRef;
    DatabaseReference locRef;
    /**
     * Holds the exact instance that getAllItems registered, so that onDestroyView can detach that
     * same listener.
     */
    ValueEventListener itemListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_melaop, container, false);
        // Without this call the host never calls onCreateOptionsMenu, and the map-type menu does
        // not appear.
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
        // Each known id sets one map type and returns true to consume the selection. Any other id
        // goes to the superclass.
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
        hMapView = view.findViewById(R.id.melaop_map_id);

        if(hMapView != null){
            // A MapView needs its host to forward lifecycle calls. onCreate with a null bundle
            // restores no earlier map state, onResume starts drawing at once, and getMapAsync
            // calls onMapReady later.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // A failure here only shows a toast. The setup below goes on with the map that was
            // handed in.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT).show();
        }
        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The camera starts at a fixed point at zoom 12, bearing 135 and no tilt. The long-press
        // handler uses the same bearing and tilt at zoom 17 to close in on one entry.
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
        // Forwards the resume to the MapView, which only draws while it is resumed.
        hMapView.onResume();
        super.onResume();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the MapView after the fragment itself has been destroyed.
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
        // The database handle is fetched once and reused on later calls.
        if(cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }
        rootRef =cDatabase.getReference();
        itemRef = rootRef.child("MelaOP");

        // A value listener fires once with the current data and again on every change under
        // "MelaOP" until onDestroyView. Each call rebuilds the list and sets a new adapter.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                    // A new list is filled and only then swapped into items, so readers of the
                    // field never see a half-built list.
                    ArrayList<OPItem> xitems = new ArrayList<>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // Each child is mapped onto OPItem's public fields by key name. Children
                        // are added in snapshot order, which sets both the row order and the
                        // marker order.
                        OPItem i = ds.getValue(OPItem.class);
                        xitems.add(i);
                            Log.d("OP",String.valueOf(i.Name));
                        }
                        items = xitems;
                        // One marker an entry, drawn afresh on each change.
                        hMap.clear();
                        for (OPItem h : items) {
                            hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                        }
                        setupList(items);
                    }

            // Looks up the list through the saved root view. It attaches a new CAdapter, which
            // reads the items field, then adds tap and long-press handlers that index into the
            // same field.
            public void setupList(ArrayList<OPItem> xitems) {
                ListView clist = view.findViewById(R.id.melaop_fragment_list_id);
                clist.setAdapter(new CAdapter());
                clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // i is the row position, which equals the index in items. ACTION_DIAL only
                        // fills in the dialer and places no call.
                        Uri number = Uri.parse("tel:" + items.get(i).Phone);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                });
                clist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Zooms to 17 on this entry with the same bearing as the opening view.
                        // Returning true consumes the long press, so no tap is also delivered.
                        OPItem h = items.get(position);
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
     * The shape of one child under MelaOP. Firebase fills these public fields by matching key
     * names and builds the object through the empty constructor, so the field names must match the
     * stored keys.
     */
    public static class OPItem {
        public String Address;
        public String Name;
        public String Phone;
        public double Lat;
        public double Lon;
        public OPItem() {

        }
    }

    /**
     * Serves rows straight from the items field. getCount reads its size, so items must be set
     * before the adapter is attached, which onDataChange does.
     */
    class CAdapter extends BaseAdapter {
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Each call inflates a new row from hotellist and fills its three text views from the
            // entry at this position.
            v = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView phoneText = v.findViewById(R.id.hotel_phone_id);
            TextView nameText = v.findViewById(R.id.hotelname_id);
            TextView addressText = v.findViewById(R.id.hoteladdress_id);
            OPItem city = items.get(position);
            String name = city.Name;
            String phone = city.Phone;
            String address = city.Address;

            nameText.setText(name);
            addressText.setText(address);
            // The phone line also tells the user about the long-press map action, e.g. "Phone: 123
            // (Long press to get Location on Map)".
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
