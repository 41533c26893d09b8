/*
 * Shows ATM entries read live from the ATM node of a Firebase Realtime Database, both as markers
 * on a Google map and as a list below it. onCreateView inflates the view, onViewCreated starts the
 * MapView and asks for its map, and onMapReady stores the map, points the camera at a fixed start
 * and only then begins loading data. Each data change rebuilds the name-sorted items list, redraws
 * every marker and attaches a new list adapter. A tap opens the dialer with the entry's phone, a
 * long press zooms to the entry, and the options menu switches the map type.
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

@SuppressWarnings("ALL")
public class AtmFragment extends Fragment implements OnMapReadyCallback
        {
    /**
     * Shape of each child under "ATM", filled by getValue(AtmItem.class). Firebase matches database
     * keys to these public field names, so the keys must be spelled exactly PhotoUrl, Name, Phone,
     * Address, Lat and Lon.
     */
    public static class AtmItem {
        public String PhotoUrl;
        public String Name;
        /**
         * The value NA marks an entry with no number; tapping such a row opens no dialer.
         */
        public String Phone;
        public String Address;
        /**
         * Both are primitives, so an entry lacking either key keeps 0.0 there and its marker sits
         * at latitude or longitude zero.
         */
        public double Lat; public double Lon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_atm, container, false);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the map type
        // items would not appear.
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
        // Each of the four map items sets its type and consumes the click; any other item goes to
        // the default handling below.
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
        }

        return super.onOptionsItemSelected(item);
    }

    MapView hMapView;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hMapView = view.findViewById(R.id.atm_map_id);
        if (hMapView != null) {
            // A MapView must be driven by its host's lifecycle calls. Passing null to onCreate
            // restores no saved map state, onResume starts drawing at once, and getMapAsync later
            // calls onMapReady on this fragment with the ready map.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }
    }


    private View view;
    private GoogleMap hMap;
    @Override
    public void onMapReady(GoogleMap mMap) {
        try {
            MapsInitializer.initialize(getContext());
        } catch (Exception e)
        {
            // A failure here only shows this toast; the steps below still run with the map that
            // was passed in.
            Toast.makeText(getContext(),"Google Play services not available...",
                    Toast.LENGTH_SHORT).show();
        }
        hMap = mMap;
        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // latitude and longitude
        double lat0 = 24.4763;
        double lon0 = 86.6913;

        // camera position: use tilt angle 0, 30, or 45
        LatLng home = new LatLng(lat0, lon0);
        // Zoom 12 gives a wide view, bearing 135 turns the map so its top faces south-east, and
        // tilt 0 looks straight down; animateCamera glides there rather than jumping.
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(home);
        builder.zoom(12);
        builder.bearing(135);  // We can also set tilt(30) for 3D effect
        builder.tilt(0);

        CameraPosition camera = builder.build();

        CameraUpdate update_camera = CameraUpdateFactory.newCameraPosition(camera);
        hMap.animateCamera(update_camera);

        // The list is loaded only after hMap is assigned, because each load adds markers to it.
        getAllItems();
    }

    /**
     * Fetched once by getAllItems and then reused, so a later view of the same fragment does not
     * fetch it again.
     */
    private FirebaseDatabase cDatabase;
    /**
     * rootRef and itemRef are set anew by every getAllItems call; itemRef is kept so onDestroyView
     * can detach the listener from that same node.
     */
    DatabaseReference rootRef, itemRef, basuRef,locRef,testHotel;
    ValueEventListener itemListener;

    @Override
    public void onResume() {
        // Forwards the resume to the MapView so the map resumes drawing along with the fragment.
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

    /**
     * Replaced whole on every data change rather than changed in place; the adapter and both click
     * handlers read whichever list is current.
     */
    private ArrayList<AtmItem> items ;
    public void getAllItems()
    {
        if(cDatabase == null)
            cDatabase = dbUtils.getDatabase();
        rootRef = cDatabase.getReference();
        itemRef = rootRef.child("ATM");

        // This listener stays registered until onDestroyView. onDataChange runs for the first load
        // and again on every later change, rebuilding the list and adapter each time.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot != null)
                {
                    // Create a new list
                    ArrayList<AtmItem> clist = new ArrayList<AtmItem>();

                    // Populate all items from database into in memory list
                    for(DataSnapshot value : snapshot.getChildren()) {
                        // getValue fills one AtmItem per child from its keys; the children arrive
                        // in the database's key order, which the sort below then replaces.
                        clist.add(value.getValue(AtmItem.class));
                    }

                    items = clist;

                    // Sort by name
                    Collections.sort(items, new Comparator<AtmItem>() {
                        @Override
                        public int compare(AtmItem o1, AtmItem o2) {
                            return o1.Name.compareTo(o2.Name);
                        }
                    });

                    // One marker an entry, drawn afresh on each change.
                    hMap.clear();
                    // Each marker carries the entry's name as its title, which the map shows when
                    // the marker is tapped.
                    for (AtmItem h : items) {
                        hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                    }
                    setupList(items);
                }
            }

            // Attaches a fresh CAdapter, which reads the items field, and sets both click handlers
            // on the list; it runs after every data change and replaces the previous adapter.
            public void setupList(ArrayList<AtmItem> clist) {
                ListView hospitalListView = view.findViewById(R.id.atm_fragment_list_id);
                BaseAdapter adapter = new CAdapter();
                hospitalListView.setAdapter(adapter);
                hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View click, int position, long arg3) {
                        // position indexes items directly; the list view has no header
                        // rows.
                        AtmItem singleProduct = items.get(position);
                        String phoneNumber = singleProduct.Phone;
                        if(!"NA".equals(phoneNumber)) {
                            Uri number = Uri.parse("tel:" + phoneNumber);
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user must still place the call, and no call permission is needed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                            startActivity(callIntent);
                        }

                    }

                });
                hospitalListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                        AtmItem singleProduct = items.get(position);
                        // move camera to the item's location
                        LatLng hospitalLatLng = new LatLng(singleProduct.Lat, singleProduct.Lon);
                        CameraPosition.Builder builder = CameraPosition.builder();
                        builder.target(hospitalLatLng);
                        // Zoom 17 is much closer than the starting 12; bearing and tilt match the
                        // start, so only the centre and the distance change.
                        builder.zoom(17);
                        builder.bearing(135);  // We can also set tilt(30) for 3D effect
                        builder.tilt(0);

                        CameraPosition camera = builder.build();

                        CameraUpdate update_camera = CameraUpdateFactory.newCameraPosition(camera);
                        hMap.animateCamera(update_camera);

                        // Returning true consumes the long press, so the tap handler does not also
                        // run and open the dialer.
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
     * Lists the current items in order. getItem and getItemId return fixed values because the
     * click handlers look entries up in items by position instead.
     */
    class CAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            // The adapter is attached only after items is assigned, so the list is not null
            // here.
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
            // Each call inflates a new row from the hotellist layout, whose three text fields are
            // filled from the entry at this position.
            View hotelView = inflater.inflate(R.layout.hotellist, null);
            TextView hotelPhone2 = hotelView.findViewById(R.id.hotel_phone_id);
            TextView hotelName2 = hotelView.findViewById(R.id.hotelname_id);
            TextView hotelAddress2 = hotelView.findViewById(R.id.hoteladdress_id);

            AtmItem singleProduct = items.get(position);

            String currentHotelName = singleProduct.Name;
            String currentHotelPhone = singleProduct.Phone;
            String currentHotelAddr = singleProduct.Address;
            hotelName2.setText(currentHotelName);
            hotelAddress2.setText(currentHotelAddr);
            // For a Phone of 12345 the row reads: Phone: 12345 (Long press to get Location on
            // Map).
            hotelPhone2.setText("Phone: "+ currentHotelPhone + " (Long press to get Location on Map)");

            return hotelView;

        }
    }





}
