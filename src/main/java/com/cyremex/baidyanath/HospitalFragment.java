/*
 * Shows the entries under the "Hospitals" database node both as markers on a map and as a list.
 * The fragment passes its lifecycle calls on to the MapView. The MapView's onMapReady sets hMap,
 * frames the camera and only then starts the database listener, so hMap is set before any snapshot
 * is handled. Each snapshot replaces items, which the adapter, the tap handler (opens the dialer)
 * and the long-press handler (zooms to the entry) all read by position. The options menu switches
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

public class HospitalFragment extends Fragment implements OnMapReadyCallback {

    /**
     * rootRef and itemRef are set in getAllItems; onDestroyView uses itemRef, with itemListener,
     * to detach the listener.
     */
    DatabaseReference rootRef, locRef, itemRef,testHotel, basuRef;
    ValueEventListener itemListener;

    private FirebaseDatabase cDatabase;
    MapView hMapView;
    private GoogleMap hMap;
    /**
     * Null until the first onDataChange; each later one swaps in a freshly built list and sorts it
     * by name.
     */
    private ArrayList<HospitalItem> items;
    /**
     * Kept from onCreateView so the database callback, which has no view of its own, can find the
     * list.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_hospital, container, false);
        // Without this call onCreateOptionsMenu is never invoked and the map-type menu does not
        // appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The items of map_options are the four ids matched in onOptionsItemSelected.
        inflater.inflate(R.menu.map_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item)
    {

        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        // A matched id returns true to mark the selection handled; any other id goes to the base
        // class.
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

        // If the layout lacks this view, getMapAsync is never called, so onMapReady never runs and
        // no data is loaded either.
        hMapView = view.findViewById(R.id.hospital_map_id);
        if (hMapView !=null){
            // Null is passed, so the MapView keeps no saved state across recreation; onMapReady
            // sets the camera afresh each time.
            hMapView.onCreate(null);
            hMapView.onResume();
            // onMapReady is called back on the main thread once the map is ready.
            hMapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // A failure here only shows a toast; the method goes on to use the map regardless.
        try {
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), "Google Play services not available...",
                    Toast.LENGTH_SHORT).show();
        }

        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Fixed starting point for the camera.
        LatLng target = new LatLng(24.4763, 86.6913 );

        CameraPosition.Builder camberaPosBuilder = new CameraPosition.Builder();
        camberaPosBuilder.target(target);
        // Zoom 12 shows a wide area; bearing 135 turns the map so the top of the screen faces
        // southeast; tilt 0 looks straight down.
        camberaPosBuilder.zoom(12);
        camberaPosBuilder.bearing(135);
        camberaPosBuilder.tilt(0); //0 - 90
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camberaPosBuilder.build());
        // animateCamera moves there in a short animation instead of jumping.
        hMap.animateCamera(cameraUpdate);
        // Loading starts only once the map exists, because each load adds a marker for each
        // entry.
        getAllItems();

    }

    @Override
    public void onResume() {
        // The MapView needs its host's resume, destroy and low-memory calls passed on; hMapView is
        // set in onViewCreated.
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
            // itemRef still points at the node the listener was added to, so this detaches that
            // same listener.
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        hMapView.onLowMemory();
    }

    /**
     * Creates the database instance once, then listens on "Hospitals". The listener fires with the
     * current data and again on every change, until onDestroyView removes it. Each time it
     * rebuilds and re-sorts the list, its markers and a new adapter.
     */
    public void getAllItems() {

        // The instance is fetched once and reused on later calls.
        if (cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("Hospitals");


        // Assigning inside the call keeps the handle that onDestroyView needs to detach the
        // listener.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                if ((snapshot != null)){

                    ArrayList<HospitalItem> h_list = new ArrayList<>();
                    for (DataSnapshot dsp : snapshot.getChildren()) {
                        // getValue copies each child's keys onto the HospitalItem fields of the
                        // same name; for example, a key "Phone" fills Phone.
                        HospitalItem hitem = dsp.getValue(HospitalItem.class);
                        h_list.add(hitem);
                    }
                    items = h_list;
                    Collections.sort(items, new Comparator<HospitalItem>() {
                        @Override
                        public int compare(HospitalItem lhs, HospitalItem rhs) {
                            // String.compareTo is case-sensitive and compares character codes, so
                            // "Zeta" (Z = 90) sorts before "apollo" (a = 97).
                            return lhs.Name.compareTo(rhs.Name);
                        }
                    });

                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    for (HospitalItem h : items) {
                        // Each marker's title is the entry's name, shown when the marker is
                        // tapped.
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    // Runs after sorting, so list rows line up with the order of items.
                    setupList(items);

                }

            }

            // The parameter is not read. The adapter and handlers read items, so they always see
            // the newest snapshot.
            public void setupList(ArrayList<HospitalItem> list)
            {
                // Looked up on each change; setting a new adapter redraws every row from the
                // current items.
                ListView hLV = view.findViewById(R.id.hospital_fragment_list_id);
                hLV.setAdapter(new CAdapter());

                hLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes items directly; this matches because the adapter
                        // draws items in the same order. ACTION_DIAL fills in the number without
                        // placing the call.
                        Uri call = Uri.parse("tel:" + items.get(position).Phone);
                        Intent surf = new Intent(Intent.ACTION_DIAL, call);
                        startActivity(surf);
                    }
                });

                hLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                    {

                        // Same position-to-item mapping as the tap handler.
                        HospitalItem hospitalItem = items.get(position);
                        LatLng hspLoc = new LatLng(hospitalItem.Lat, hospitalItem.Lon );

                        CameraPosition.Builder camberaPosBuilder = new CameraPosition.Builder();
                        camberaPosBuilder.target(hspLoc);
                        // Zoom 17 is much closer than the opening 12 and shows the streets around
                        // one entry.
                        camberaPosBuilder.zoom(17);
                        camberaPosBuilder.bearing(135);
                        camberaPosBuilder.tilt(0); //0 - 90
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camberaPosBuilder.build());
                        hMap.animateCamera(cameraUpdate);
                        // Returning true consumes the long press, so no tap, and no dialer,
                        // follows it.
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
     * Draws rows straight from items, so its count and contents match the latest snapshot whenever
     * setupList has set it.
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
            // The handlers above read items by position and do not go through getItem or the row
            // id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows use the hotellist layout, the same one the hotel screens use.
            View itemView = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView Phone = itemView.findViewById(R.id.hotel_phone_id);

            TextView Name = itemView.findViewById(R.id.hotelname_id);
            TextView Address = itemView.findViewById(R.id.hoteladdress_id);
            HospitalItem hpitem =items.get(position);

            String name = hpitem.Name;
            String phone = hpitem.Phone;
            String address = hpitem.Address;

            Name.setText(name);
            Address.setText(address);
            // For Phone "12345" the row reads "Phone: 12345 (Long press to get Location on Map)".
            Phone.setText("Phone: "+phone+" (Long press to get Location on Map)");

            return itemView;
        }
    }
    /**
     * Static, with public fields and an implicit no-argument constructor, so Firebase can build it
     * from a child node; field names must match the stored keys exactly, capitals included.
     */
    public static class HospitalItem
    {
        public String Name;
        public String Phone;
        public String PhotoUrl;
        public String Address;
        public double Lat;
        public double Lon;

    }
}
