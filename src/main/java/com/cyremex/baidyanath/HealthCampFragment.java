/*
 * Lists health camps from the database's HealthCamp node on a map and in a list. onViewCreated
 * starts the MapView by hand and requests the map. onMapReady keeps hMap, moves the camera and
 * then calls getAllItems to attach a value listener. Each data change replaces items, redraws one
 * marker per entry and sets a new adapter with handlers. Tapping a row dials the camp and a long
 * press zooms to it. The options menu changes the map type.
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

public class HealthCampFragment extends Fragment implements OnMapReadyCallback {

    /**
     * hMap stays null until onMapReady has run.
     */
    private GoogleMap hMap;
    MapView hMapView;

    private FirebaseDatabase cDatabase;
    DatabaseReference rootRef,itemRef;
    DatabaseReference locRef,basuRef,testHotel;
    ValueEventListener itemListener;
    /**
     * items is shared by the adapter and both click handlers. Each change assigns a new list to it
     * rather than changing the old one.
     */
    private ArrayList<HealthCampItem> items;
    /**
     * view is the root from onCreateView. setupList uses it to reach the ListView from the
     * database callback.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_healthcamp,container,false);
        // This call is required for onCreateOptionsMenu to run and add the map-type menu.
        setHasOptionsMenu(true);

        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_options,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        switch(item.getItemId()){
            case R.id.normal_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.satellite_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.terrain_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            case R.id.hybrid_map:
                hMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hMapView = view.findViewById(R.id.healthcamp_map_id);
        if(hMapView != null){
            // The map view's lifecycle is forwarded from this fragment. It starts with a null
            // bundle, so no earlier map state comes back.
            hMapView.onCreate(null);
            hMapView.onResume();
            // onMapReady on this fragment runs once the map is ready.
            hMapView.getMapAsync(this);
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            // A failure only raises a toast. googleMap is used afterwards either way.
            MapsInitializer.initialize(getContext());

        }
        catch(Exception e){
            Toast.makeText(getContext(),"Google Play services not available...",Toast.LENGTH_SHORT).show();
        }
        hMap = googleMap;

        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Initial camera: zoom 12, bearing 135 degrees clockwise from north, and tilt 0, which is
        // a straight-down view.
        LatLng position = new LatLng(24.4763,86.6913);
        CameraPosition.Builder positionBuilder = CameraPosition.builder();
        positionBuilder.target(position);
        positionBuilder.zoom(12);
        positionBuilder.bearing(135);
        positionBuilder.tilt(0);
        CameraUpdate cameraUpdate =  CameraUpdateFactory.newCameraPosition(positionBuilder.build());
        hMap.animateCamera(cameraUpdate);
        // Loading waits for hMap because each load adds markers to it.
        getAllItems();
    }
    @Override
    public void onResume() {
        // hMapView was set in onViewCreated, which precedes onResume.
        hMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    public static class HealthCampItem{
        public String Address,Name,Phone;

        public double Lat,Lon;

        public HealthCampItem() {
        }
    }
    public void getAllItems(){


        // The database handle is looked up only the first time and kept for later calls.
        if(cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        // itemRef is kept in a field because onDestroyView must remove the listener from this same
        // reference.
        itemRef = rootRef.child("HealthCamp");

        // Fires with the current data and again on every change until onDestroyView, rebuilding
        // list and adapter each time.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<HealthCampItem> h_list = new ArrayList<>();
                // One HealthCampItem per child, in snapshot order. A node with no children empties
                // the markers and the list.
                for(DataSnapshot child : dataSnapshot.getChildren()){
                    HealthCampItem data = child.getValue(HealthCampItem.class);
                    h_list.add(data);
                    // Logs each name under the tag OP. String.valueOf writes "null" when Name is
                    // missing.
                    Log.d("OP",String.valueOf(data.Name));

                }
                // The adapter and handlers read items rather than the argument, so it is set
                // before setup.
                items = h_list;
                // One marker an entry, drawn afresh on each change.
                hMap.clear();
                for (HealthCampItem h : items) {
                    // Each marker is placed at the entry's Lat and Lon and titled with its Name.
                    hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                }
                // Setting a new adapter is what refreshes the rows to the new items and count.
                setupList(h_list);


            }

            public void setupList(ArrayList<HealthCampItem> sites){
                final ListView listView = view.findViewById(R.id.healthcamp_fragment_list_id);
                // view in this method is the fragment's root field. In onItemClick the parameter
                // view shadows it and means the clicked row.
                listView.setAdapter(new HealthCampAdapter());

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String ph = items.get(position).Phone;
                        // Every row click dials Phone as stored. For example, "12345" gives
                        // tel:12345, and ACTION_DIAL fills in the dialer without calling.
                        Uri number = Uri.parse("tel:"+ph);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL,number);
                        startActivity(callIntent);

                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        HealthCampItem item = items.get(position);
                        LatLng position1 = new LatLng(item.Lat,item.Lon);
                        CameraPosition.Builder positionBuilder = CameraPosition.builder();
                        positionBuilder.target(position1);
                        // Zoom 17 brings the camera much closer than the starting 12, at the same
                        // bearing and tilt.
                        positionBuilder.zoom(17);
                        positionBuilder.bearing(135);
                        positionBuilder.tilt(0);
                        CameraUpdate cameraUpdate =  CameraUpdateFactory.newCameraPosition(positionBuilder.build());
                        hMap.animateCamera(cameraUpdate);

                        // true marks the long press as handled, so the tap handler that dials does
                        // not run as well.
                        return true;
                    }
                });


            }
            // Errors are dropped, and the last list and markers stay on screen.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    class HealthCampAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // items is non-null here, since this adapter is only created after items is assigned.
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
            // A new row is inflated per call.
            View row = getLayoutInflater().inflate(R.layout.hotellist,null);
            TextView phone = row.findViewById(R.id.hotel_phone_id);
            TextView name = row.findViewById(R.id.hotelname_id);
            TextView address = row.findViewById(R.id.hoteladdress_id);

            HealthCampItem single_hotel = items.get(position);
            String name_hotel = single_hotel.Name;
            String ph = single_hotel.Phone;
            String place = single_hotel.Address;

            name.setText(name_hotel);
            address.setText(place);
            // Example: Phone "12345" shows as "Phone: 12345 (Long press to get Location on Map)".
            phone.setText("Phone: "+ph+" (Long press to get Location on Map)");

            return row;
        }
    }

}
