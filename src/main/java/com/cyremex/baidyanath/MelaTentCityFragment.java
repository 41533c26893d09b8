/*
 * Shows a map and a list of entries read from the MelaTentCity node of a Firebase Realtime
 * Database. The view is inflated first, onViewCreated starts the MapView, and onMapReady sets the
 * camera before getAllItems attaches a value listener to that node. Every change rebuilds the
 * shared items list, clears and redraws the markers, and resets the ListView with a new CAdapter.
 * A tap opens the dialler for the row's phone number, a long press moves the camera onto the row's
 * location, and menu items set the map type.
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

public class MelaTentCityFragment extends Fragment  implements OnMapReadyCallback {

    /**
     * Stays null until onMapReady; menu selections, marker drawing and long presses all use it.
     */
    private GoogleMap hMap;
    MapView hMapView;
    /**
     * Saved so the listener can look up the ListView in this layout after onCreateView has
     * returned.
     */
    private View view;
    DatabaseReference rootRef;
    DatabaseReference testHotel,basuRef,locRef,itemRef;
    ValueEventListener itemListener;
    private FirebaseDatabase cDatabase;
    /**
     * Null before the first load, then replaced as a whole on each change; row positions index
     * straight into it.
     */
    private ArrayList<MelaTentCityItem> items;

    public MelaTentCityFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_tentcity, container, false);
        // Needed for onCreateOptionsMenu to run, so the map-type menu is shown.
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
        // A matching id returns true as handled; anything else goes to the superclass.
        switch (item.getItemId())
        {
            case R.id.normal_map: hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.terrain_map: hMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
            case R.id.hybrid_map: hMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.satellite_map: hMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hMapView = view.findViewById(R.id.tentcity_map_id);
        if (hMapView != null) {
            // The MapView gets its lifecycle calls from this fragment: onCreate and onResume here,
            // then onResume, onDestroy and onLowMemory from the overrides below. With no saved
            // state passed, the camera is set only in onMapReady.
            hMapView.onCreate(null);
            hMapView.onResume();
            // onMapReady on this fragment is called once the map is ready.
            hMapView.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A failure here shows a toast, and the code then goes on to use the map it was handed.
        try {
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast t = Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT);
            t.show();

        }
        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        LatLng defaultLoc = new LatLng(24.47630 , 86.69130);
        // Opening camera: the fixed coordinate above, zoom 12, bearing 135 degrees clockwise from
        // north and tilt 0, so the view looks straight down.
        CameraPosition.Builder cPosition = CameraPosition.builder();
        cPosition.target(defaultLoc);
        cPosition.zoom(12);
        cPosition.bearing(135);
        cPosition.tilt(0);

        CameraPosition cameraPosition = cPosition.build();

        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);

        hMap.animateCamera(cu);

        // This must follow the hMap assignment, because each load adds markers to hMap.
        getAllItems();

    }

    @Override
    public void onResume() {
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
            // getAllItems sets itemRef together with itemListener, so itemRef is set whenever the
            // listener is.
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        hMapView.onLowMemory();
    }

    /**
     * Firebase copies each child key into the public field of the same name using the implicit
     * no-argument constructor; absent keys leave null for strings and 0.0 for Lat and Lon.
     */
    public static class MelaTentCityItem {

        public String Name;
        public String Address;
        public double Lat;
        public double Lon;
        public String Phone;
    }

    public void getAllItems(){

        if(cDatabase == null){
            // The database handle is fetched once and reused; the root and child references are
            // rebuilt on each call.
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("MelaTentCity");

        // The listener stays attached until onDestroyView and fires for the current data and for
        // every change after it.
        itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<MelaTentCityItem> hList = new ArrayList<MelaTentCityItem>();
                // Children arrive ordered by key, so list rows and marker order follow the keys:
                // keys "a" and "b" give "a" row 0.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    MelaTentCityItem h = child.getValue(MelaTentCityItem.class);
                    hList.add(h);
                    // An entry without Name is logged as "null".
                    Log.d("OP", String.valueOf(h.Name));
                }
                // The field is assigned before setupList so that the adapter and handlers see the
                // new entries.
                items = hList;
                // One marker an entry, drawn afresh on each change.
                hMap.clear();
                for (MelaTentCityItem h : items) {
                    hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                }
                // A new adapter on each change makes the ListView redraw every row from the new
                // list.
                setupList(items);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            // Looks up the ListView in the saved layout, gives it a new CAdapter and sets the tap
            // and long-press handlers, which read the outer items field rather than this
            // parameter.
            public void setupList(ArrayList<MelaTentCityItem> items)
            {
                ListView hotelListView= view.findViewById(R.id.tent_fragment_list_id);
                hotelListView.setAdapter(new MelaTentCityFragment.CAdapter());
                hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter shows items.get(i) at row i, so position gives the tapped
                        // entry; a Phone of "123" makes the URI "tel:123".
                        String phone=MelaTentCityFragment.this.items.get(position).Phone;
                        Uri u = Uri.parse("tel:"+phone);
                        // ACTION_DIAL fills the number into the dialler without calling it, so no
                        // call permission is needed.
                        Intent i = new Intent(Intent.ACTION_DIAL, u);
                        startActivity(i);
                    }
                });

                hotelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        MelaTentCityItem currentHotel=MelaTentCityFragment.this.items.get(position);
                        LatLng currentHotelLoc = new LatLng(currentHotel.Lat ,currentHotel.Lon);
                        CameraPosition.Builder cPosition = CameraPosition.builder();
                        cPosition.target(currentHotelLoc);
                        // Zooms in to 17 from the start view's 12, keeping the same bearing and
                        // tilt.
                        cPosition.zoom(17);
                        cPosition.bearing(135);
                        cPosition.tilt(0);
                        CameraPosition cameraPosition = cPosition.build();
                        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        hMap.animateCamera(cu);
                        // Consuming the long press keeps the tap handler from firing as well.
                        return true;
                    }
                });
            }
        };itemRef.addValueEventListener(itemListener) ;

    }


    /**
     * Builds one row per entry in items.
     */
    class CAdapter extends BaseAdapter
    {


        @Override
        public int getCount() {
            // Read at call time; items is assigned before any adapter is attached, so the count
            // follows the latest load.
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
            LayoutInflater inflater = getLayoutInflater();
            // Each call inflates a new row with no parent; convertView is not used.
            View row = inflater.inflate(R.layout.hotellist, null);

            TextView hotelPhone = row.findViewById(R.id.hotel_phone_id);
            TextView hotelName = row.findViewById(R.id.hotelname_id);
            TextView hotelAddress= row.findViewById(R.id.hoteladdress_id);

            MelaTentCityItem currentHotel=items.get(position);
            String hName = currentHotel.Name;
            String hPhone = currentHotel.Phone;
            String hAddress = currentHotel.Address;

            hotelName.setText(hName);
            hotelAddress.setText(hAddress);
            // For Phone "123" this shows "Phone: 123 (Long press to get Location on Map)".
            hotelPhone.setText("Phone: "+hPhone+" (Long press to get Location on Map)");

            return row;
        }
    }
}
