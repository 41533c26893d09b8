/*
 * Shows fuel stations from the database's Fuel node both as map markers and as a list.
 * onViewCreated drives the MapView by hand and asks for the map asynchronously. onMapReady stores
 * hMap, moves the camera and only then calls getAllItems, which registers a value listener. On
 * each data change the listener rebuilds items, redraws the markers and sets a fresh list adapter.
 * Tapping a row opens the dialer and long-pressing it zooms the map there. The listener, the
 * adapter and the click handlers share the fields items, hMap and view. The options menu switches
 * the map type.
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

public class FuelFragment extends Fragment implements OnMapReadyCallback{

    /**
     * hMap is null until onMapReady. Everything that draws on it runs from that callback or later.
     */
    private GoogleMap hMap;
    MapView hMapView;

    private FirebaseDatabase cDatabase;
    DatabaseReference rootRef,itemRef;
    DatabaseReference locRef,basuRef,testHotel;
    ValueEventListener itemListener;
    /**
     * items holds the latest snapshot as a list. The adapter's count and rows and both click
     * handlers read it. It is only ever replaced with a new list, never edited in place.
     */
    private ArrayList<FuelItem> items;
    /**
     * view is the root inflated in onCreateView. It is kept so that setupList can find the
     * ListView from inside the database callback.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fuel,container,false);
        // Without this call onCreateOptionsMenu is not invoked, and the map-type menu never
        // appears.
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
        // The MapView gets no lifecycle of its own. This fragment forwards onCreate, onResume,
        // onDestroy and onLowMemory to it. onCreate receives null, so no saved map state is
        // restored.
        hMapView = view.findViewById(R.id.fuel_map_id);
        if(hMapView != null){
            hMapView.onCreate(null);
            hMapView.onResume();
            // getMapAsync later calls onMapReady on this fragment with the ready GoogleMap.
            hMapView.getMapAsync(this);
        }

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        try{
            // If initialization fails, the only effect is a toast. The method still goes on to use
            // googleMap.
            MapsInitializer.initialize(getContext());

        }
        catch(Exception e){
            Toast.makeText(getContext(),"Google Play services not available...",Toast.LENGTH_SHORT).show();
        }
        hMap = googleMap;

        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Starting camera: zoom 12, with a bearing of 135 degrees clockwise from north and a tilt
        // of 0, which looks straight down.
        LatLng position = new LatLng(24.4763,86.6913);
        CameraPosition.Builder positionBuilder = CameraPosition.builder();
        positionBuilder.target(position);
        positionBuilder.zoom(12);
        positionBuilder.bearing(135);
        positionBuilder.tilt(0);
        CameraUpdate cameraUpdate =  CameraUpdateFactory.newCameraPosition(positionBuilder.build());
        hMap.animateCamera(cameraUpdate);

        // Loading starts only after hMap is set, because each load calls hMap.addMarker.
        getAllItems();
    }
    @Override
    public void onResume() {
        // Forwards to the map view that onViewCreated assigned. onViewCreated runs before the
        // fragment's onResume.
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

    public static class FuelItem{
        public String Address,Name,Phone,PhotoUrl;

        public double Lat,Lon;

        public FuelItem() {
        }


    }
    public void getAllItems(){


        // The database handle is fetched once and reused if getAllItems runs again after a new
        // view.
        if(cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        // itemRef is stored in a field so that onDestroyView removes the listener from the same
        // reference it was added to.
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("Fuel");

        // A value listener fires with the current data and again on every change until
        // onDestroyView. Each time, the whole list and its adapter are rebuilt.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot != null){
                    ArrayList<FuelItem> h_list = new ArrayList<>();
                    // Each child of Fuel becomes one FuelItem, in snapshot order. An empty or
                    // missing node gives an empty list, so the markers and rows are cleared.
                    for(DataSnapshot child : dataSnapshot.getChildren()){
                        FuelItem data = child.getValue(FuelItem.class);
                        h_list.add(data);
                    }
                    // The adapter and click handlers read items, not the argument, so it must be
                    // assigned before setup.
                    items = h_list;
                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (FuelItem h : items) {
                        // Each marker sits at the entry's Lat and Lon, and its title is the
                        // entry's Name.
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    // The adapter is replaced, not updated. Setting it again is what makes the
                    // list redraw with the new count and rows.
                    setupList(h_list);
                }



            }

            public void setupList(ArrayList<FuelItem> hotels){
                // This is the fragment's root field, read when the data arrives. Inside
                // onItemClick below, the parameter named view shadows it and refers to the clicked
                // row instead.
                final ListView listView = view.findViewById(R.id.fuel_fragment_list_id);
                listView.setAdapter(new FuelAdapter());
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows follow items order, so the clicked position indexes it directly.
                        FuelItem item = items.get(position);
                        // "NA" marks an entry without a phone number
                        if(!"NA".equals(item.Phone)){
                            // Example: Phone "12345" becomes tel:12345. ACTION_DIAL opens the
                            // dialer with the number filled in and does not place the call.
                            Uri number = Uri.parse("tel:"+item.Phone);
                            Intent callIntent = new Intent(Intent.ACTION_DIAL,number);
                            startActivity(callIntent);

                        }

                    }
                });
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // A long press moves the camera to this entry at zoom 17, closer than the
                        // starting zoom of 12, keeping the same bearing and tilt.
                        FuelItem item = items.get(position);
                        LatLng position1 = new LatLng(item.Lat,item.Lon);
                        CameraPosition.Builder positionBuilder = CameraPosition.builder();
                        positionBuilder.target(position1);
                        positionBuilder.zoom(17);
                        positionBuilder.bearing(135);
                        positionBuilder.tilt(0);
                        CameraUpdate cameraUpdate =  CameraUpdateFactory.newCameraPosition(positionBuilder.build());
                        hMap.animateCamera(cameraUpdate);

                        // Returning true consumes the long press, so the row's normal click, which
                        // would dial, does not also fire.
                        return true;
                    }
                });


            }
            // Errors are ignored here. The list and markers keep whatever was last shown.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * getItem and getItemId are never used. The handlers index items themselves.
     */
    class FuelAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // items is already set when this runs, because the adapter is created in setupList,
            // which runs only after items is assigned.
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
            // A fresh row is inflated from hotellist on every call and convertView is not used.
            // The row's ids are shared with the other list screens.
            View row = getLayoutInflater().inflate(R.layout.hotellist,null);
            TextView phone = row.findViewById(R.id.hotel_phone_id);
            TextView name = row.findViewById(R.id.hotelname_id);
            TextView address = row.findViewById(R.id.hoteladdress_id);

            FuelItem single_hotel = items.get(position);
            String name_hotel = single_hotel.Name;
            String ph = single_hotel.Phone;
            String place = single_hotel.Address;

            name.setText(name_hotel);
            address.setText(place);
            // Example: Phone "NA" shows as "Phone: NA (Long press to get Location on Map)". The
            // row text stays the same even though tapping that row does not dial.
            phone.setText("Phone: "+ph+" (Long press to get Location on Map)");

            return row;
        }
    }

}
