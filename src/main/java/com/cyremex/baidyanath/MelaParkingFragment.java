/*
 * Shows a map and a list of entries read from the MelaParking node of a Firebase Realtime
 * Database. onCreateView inflates the layout, onViewCreated starts the MapView and asks for the
 * map, and onMapReady centres the camera and then calls getAllItems to attach a value listener.
 * Each data change replaces the shared items list, redraws one marker per entry and gives the
 * ListView a fresh CAdapter that reads that list. Tapping a row opens the dialler with its phone
 * number, a long press zooms the map to its location, and the options menu switches the map type.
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

public class MelaParkingFragment extends Fragment  implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the menu handler, the data listener and the long-press handler
     * all draw on it.
     */
    private GoogleMap hMap;
    MapView hMapView;
    /**
     * Kept so that setupList, which runs later from the data listener, can find the ListView in
     * this layout.
     */
    private View view;
    DatabaseReference rootRef;
    DatabaseReference testHotel,basuRef,locRef,itemRef;
    ValueEventListener itemListener;
    private FirebaseDatabase cDatabase;
    /**
     * Null until the first onDataChange; each change swaps in a whole new list, and the adapter
     * and both click handlers index into it by row position.
     */
    private ArrayList<MelaParkingItem> items;

    public MelaParkingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_melaparking, container, false);
        // Without this the fragment's onCreateOptionsMenu is not called and the map-type items
        // never appear.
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
        // Each known id returns true to mark the selection as handled; any other id falls through
        // to the superclass.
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

        hMapView = view.findViewById(R.id.melaparking_map_id);
        if (hMapView != null) {
            // MapView needs its host's lifecycle calls passed on: onCreate and onResume here,
            // onResume again from this fragment's onResume, and onDestroy and onLowMemory below.
            // No saved state is given, so the camera comes only from onMapReady.
            hMapView.onCreate(null);
            hMapView.onResume();
            // The map arrives later through onMapReady on this fragment.
            hMapView.getMapAsync(this);
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // If initialisation throws, a toast is shown and the method carries on with the map it was
        // given.
        try {
            MapsInitializer.initialize(getContext());
        } catch (Exception e) {
            Toast t = Toast.makeText(getContext(), "Google Play services not available...", Toast.LENGTH_SHORT);
            t.show();

        }
        hMap = googleMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);


        LatLng defaultLoc = new LatLng(24.47630 , 86.69130);
        // Start camera: the fixed coordinate above at zoom 12, rotated 135 degrees clockwise from
        // north, with tilt 0 for a straight-down view.
        CameraPosition.Builder cPosition = CameraPosition.builder();
        cPosition.target(defaultLoc);
        cPosition.zoom(12);
        cPosition.bearing(135);
        cPosition.tilt(0);

        CameraPosition cameraPosition = cPosition.build();

        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);

        hMap.animateCamera(cu);

        // This must run after hMap is assigned, because each load adds markers to hMap.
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
            // itemRef and itemListener are both set in getAllItems, so a non-null listener means
            // itemRef is set too.
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        hMapView.onLowMemory();
    }

    /**
     * Firebase fills these public fields by matching child keys to their exact names, through the
     * implicit no-argument constructor; a key that is absent leaves its field null or 0.0.
     */
    public static class MelaParkingItem {

        public String Name;
        public String Address;
        public double Lat;
        public double Lon;
        public String Phone;
    }

    public void getAllItems(){

        // The database handle is kept across calls, while the references below are rebuilt on each
        // call.
        if(cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("MelaParking");

        // The listener stays attached until onDestroyView. It fires once with the current data and
        // again on every later change, and each time it rebuilds the list.
        itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                ArrayList<MelaParkingItem> hList = new ArrayList<MelaParkingItem>();
                // Children come in key order, so keys "a" and "b" put "a" at row 0 with its marker
                // added first.
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    MelaParkingItem h = child.getValue(MelaParkingItem.class);
                    hList.add(h);
                    // String.valueOf logs "null" when an entry has no Name.
                    Log.d("OP", String.valueOf(h.Name));
                }
                // The field is set before setupList so that the adapter and handlers see the new
                // entries.
                items = hList;
                // One marker an entry, drawn afresh on each change.
                hMap.clear();
                for (MelaParkingItem h : items) {
                    hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                }
                // Setting a new adapter on every change makes the ListView rebuild all its rows
                // from the new list.
                setupList(items);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            // Finds the ListView in the saved layout, attaches a new CAdapter and wires both
            // handlers, which read the outer items field through MelaParkingFragment.this.
            public void setupList(ArrayList<MelaParkingItem> items)
            {
                ListView hotelListView= view.findViewById(R.id.melaparking_fragment_list_id);
                hotelListView.setAdapter(new MelaParkingFragment.CAdapter());
                hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row i shows items.get(i), so position picks the tapped entry; its Phone
                        // goes into a tel: URI, for example "tel:123" for "123".
                        String phone=MelaParkingFragment.this.items.get(position).Phone;
                        Uri u = Uri.parse("tel:"+phone);
                        // ACTION_DIAL only opens the dialler with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        Intent i = new Intent(Intent.ACTION_DIAL, u);
                        startActivity(i);
                    }
                });

                hotelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        MelaParkingItem currentHotel=MelaParkingFragment.this.items.get(position);
                        LatLng currentHotelLoc = new LatLng(currentHotel.Lat ,currentHotel.Lon);
                        CameraPosition.Builder cPosition = CameraPosition.builder();
                        cPosition.target(currentHotelLoc);
                        // Zoom 17 is far closer than the start view at 12; bearing and tilt match
                        // it, so only the target and zoom change.
                        cPosition.zoom(17);
                        cPosition.bearing(135);
                        cPosition.tilt(0);
                        CameraPosition cameraPosition = cPosition.build();
                        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
                        hMap.animateCamera(cu);
                        // Returning true consumes the long press, so the tap handler does not also
                        // fire.
                        return true;
                    }
                });
            }
        };itemRef.addValueEventListener(itemListener) ;

    }


    /**
     * Builds one row per entry in items. An empty list yields no rows.
     */
    class CAdapter extends BaseAdapter
    {


        @Override
        public int getCount() {
            // Reads the field at call time; items is set before any adapter is attached, so the
            // count matches the latest load.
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
            // A fresh row is inflated on each call with no parent; convertView is not used.
            View row = inflater.inflate(R.layout.hotellist, null);

            TextView hotelPhone = row.findViewById(R.id.hotel_phone_id);
            TextView hotelName = row.findViewById(R.id.hotelname_id);
            TextView hotelAddress= row.findViewById(R.id.hoteladdress_id);

            MelaParkingItem currentHotel=items.get(position);
            String hName = currentHotel.Name;
            String hPhone = currentHotel.Phone;
            String hAddress = currentHotel.Address;

            hotelName.setText(hName);
            hotelAddress.setText(hAddress);
            // A Phone of "123" shows as "Phone: 123 (Long press to get Location on Map)".
            hotelPhone.setText("Phone: "+hPhone+" (Long press to get Location on Map)");

            return row;
        }
    }
}
