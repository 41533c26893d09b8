/*
 * Shows the entries under the "HotelsOld" database node as map markers and as a list. Lifecycle
 * calls are passed to the MapView. Its onMapReady stores hMap, frames the camera close in and then
 * attaches the database listener, so hMap is set before any data arrives. Every snapshot rebuilds
 * items, logs each name, sorts the list, redraws all markers and sets a new adapter. A tap opens
 * the dialer, a long press zooms to the entry, and the options menu changes the map type.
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

public class HotelFragment extends Fragment implements OnMapReadyCallback {

    /**
     * rootRef and itemRef are set in getAllItems; onDestroyView uses itemRef and itemListener to
     * remove the listener.
     */
    DatabaseReference rootRef, locRef, itemRef,testHotel, basuRef;
    ValueEventListener itemListener;

    private FirebaseDatabase cDatabase;
    MapView hMapView;
    private GoogleMap hMap;
    /**
     * Null until the first snapshot; then replaced by a new list on each change and sorted by
     * name.
     */
    private ArrayList<HotelItem> items;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the listener's setupList can reach the list view later.
        view = inflater.inflate(R.layout.fragment_hotel, container, false);

        // Required for onCreateOptionsMenu to be called and the map-type menu to show.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.map_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        // A recognized id returns true; any other id is left to the base class.
        switch (item.getItemId()) {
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this view no map callback arrives, and so no hotel data is ever loaded.
        hMapView = view.findViewById(R.id.hotel_map_id);
        if (hMapView !=null){
            // No saved state is given to the MapView; onMapReady always resets the camera.
            hMapView.onCreate(null);
            hMapView.onResume();
            // onMapReady runs on the main thread once the map can be used.
            hMapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        try {
            // If this throws, only a toast appears and setup carries on.
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Google Play services not available...",
                    Toast.LENGTH_SHORT).show();
        }

        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        LatLng target = new LatLng(24.4763, 86.6913 );

        CameraPosition.Builder camberaPosBuilder = new CameraPosition.Builder();
        camberaPosBuilder.target(target);
        // Opens at zoom 17, the same close level the long press uses; bearing 135 puts southeast
        // at the top of the screen.
        camberaPosBuilder.zoom(17);
        camberaPosBuilder.bearing(135);
        camberaPosBuilder.tilt(0); //0 - 90
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camberaPosBuilder.build());
        hMap.animateCamera(cameraUpdate);
        // Loading waits for the map, because each load adds markers to hMap.
        getAllItems();

    }

    @Override
    public void onResume() {
        // Each lifecycle call is forwarded to the MapView, which cannot track them on its own.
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
            // Detaches the listener from the same node it was added to in getAllItems.
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        hMapView.onLowMemory();
    }

    /**
     * Creates the database instance once, then listens on "HotelsOld" until onDestroyView. It
     * runs with the current data and on every change, each time rebuilding and re-sorting the
     * list and its markers and setting a new adapter.
     */
    public void getAllItems() {

        // Fetched on the first call only; later calls reuse it.
        if (cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("HotelsOld");


        // The listener is stored as it is added, so onDestroyView can remove it.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {

                    ArrayList<HotelItem> h_list = new ArrayList<>();
                    // A node with no children yields nothing here, so items becomes empty and all
                    // markers are cleared.
                    for (DataSnapshot dsp : snapshot.getChildren()) {
                        HotelItem hitem = dsp.getValue(HotelItem.class);
                        h_list.add(hitem);

                        // String.valueOf logs a missing Name as "null" instead of throwing.
                        Log.d("Hotel", String.valueOf(hitem.Name));

                    }
                    items = h_list;
                Collections.sort(items, new Comparator<HotelItem>() {
                    @Override
                    public int compare(HotelItem lhs, HotelItem rhs) {
                        // Case-sensitive: uppercase names sort before lowercase ones, for example
                        // "Zen" before "aster".
                        return lhs.Name.compareTo(rhs.Name);
                    }
                });

                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (HotelItem h : items) {
                        // One marker per entry, titled with the hotel's name.
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    // Called after sorting so row positions match items.
                    setupList(items);

            }

            // The parameter is not read; the adapter and handlers use items.
            public void setupList(ArrayList<HotelItem> h_list1)
            {
                // Setting a new adapter on each change makes the list redraw from the current
                // items.
                ListView hLV = view.findViewById(R.id.hotelfragment_list_id);
                hLV.setAdapter(new CAdapter());

                hLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes items in the order the adapter draws it.
                        // ACTION_DIAL only fills in the number.
                        Uri call = Uri.parse("tel:" + items.get(position).Phone);
                        Intent surf = new Intent(Intent.ACTION_DIAL, call);
                        startActivity(surf);
                    }
                });

                hLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                    {

                         // Position maps straight to items, as in the tap handler.
                         HotelItem hotelItem = items.get(position);
                         LatLng hotelLocation = new LatLng(hotelItem.Lat, hotelItem.Lon );

                        CameraPosition.Builder camberaPosBuilder = new CameraPosition.Builder();
                        camberaPosBuilder.target(hotelLocation);
                        camberaPosBuilder.zoom(17);
                        camberaPosBuilder.bearing(135);
                        camberaPosBuilder.tilt(0); //0 - 90
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camberaPosBuilder.build());
                        hMap.animateCamera(cameraUpdate);
                        // Returning true marks the long press handled, so no tap event follows.
                        return true;
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    /**
     * Reads items on every call, so it reflects the snapshot current when rows are drawn.
     */
    class CAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // The handlers index items themselves and never call getItem or use the row id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated from hotellist.
            View itemView = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView Phone = itemView.findViewById(R.id.hotel_phone_id);

            TextView Name = itemView.findViewById(R.id.hotelname_id);
            TextView Address = itemView.findViewById(R.id.hoteladdress_id);
             HotelItem hitem =items.get(position);

            String name = hitem.Name;
            String phone = hitem.Phone;
            String address = hitem.Address;

            Name.setText(name);
            Address.setText(address);
            // For Phone "12345" the row shows "Phone: 12345 (Long press to get Location on Map)".
            Phone.setText("Phone: "+phone+" (Long press to get Location on Map)");

            return itemView;
        }
    }
    /**
     * Static with public fields so Firebase can create it and fill it by key name; each field must
     * match its stored key exactly.
     */
    public static class HotelItem
    {
        public String Name;
        public String Phone;
        public String Address;
        public double Lat;
        public double Lon;

    }
}
