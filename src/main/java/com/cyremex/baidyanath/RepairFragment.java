/*
 * Shows records from the Repair node of the Realtime Database both as map markers and as a list,
 * where a tap opens the dialer and a long press zooms the map to that entry. Control runs from
 * onViewCreated, which starts the MapView and asks for the map, to onMapReady, which keeps the map
 * in hMap, centers the camera and only then attaches the database listener. Each data change
 * rebuilds items, redraws the markers and installs a new adapter and click handlers, all of which
 * read the shared items field. The listener is removed in onDestroyView.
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

public class RepairFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Found in onViewCreated; onResume, onDestroy and onLowMemory forward to it, since a MapView
     * needs its host's lifecycle calls.
     */
    MapView hMapView;
    /**
     * Null until the first onDataChange and replaced whole on each later one, so a row position in
     * the list is also an index here.
     */
    private ArrayList<RepairItem> items;
    private View view;
    private GoogleMap hMap;

    /**
     * Firebase fills these public fields from the same-named child keys of each record under
     * Repair, using the implicit no-argument constructor; a key that is absent leaves its field at
     * 0 or null.
     */
    public static class RepairItem {
        public double Lat, Lon;
        public String Name, Address, Phone, PhotoUrl;
    }

    private FirebaseDatabase cDatabase;
    DatabaseReference basuRef, rootRef, itemRef, testHotel, locRef;
    ValueEventListener itemListener;

    public RepairFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_repair, container, false);
        // Makes onCreateOptionsMenu run, so the map type items from map_options appear.
        setHasOptionsMenu(true);
        return view;
    }
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.map_options, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // hMap is set only in onMapReady; an item picked before then is passed on.
        if (hMap == null) return super.onOptionsItemSelected(item);
        // Each map type item switches hMap and returns true to mark it handled; any other id goes
        // to the superclass.
        switch (item.getItemId()){
            case R.id.normal_map:
                hMap.setMapType((GoogleMap.MAP_TYPE_NORMAL));
                return true;
            case R.id.satellite_map:
                hMap.setMapType((GoogleMap.MAP_TYPE_SATELLITE));
                return true;
            case R.id.terrain_map:
                hMap.setMapType((GoogleMap.MAP_TYPE_TERRAIN));
                return true;
            case R.id.hybrid_map:
                hMap.setMapType((GoogleMap.MAP_TYPE_HYBRID));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hMapView = view.findViewById(R.id.repair_map_id);
        if(hMapView!=null){
            // The view exists only now, so its onCreate and onResume are called by hand here; null
            // means no saved map state is restored. getMapAsync later calls onMapReady with the
            // map.
            hMapView.onCreate(null);
            hMapView.onResume();
            hMapView.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        try{
            // Any exception here is caught and shown as a toast, and setup carries on after it.
            MapsInitializer.initialize(this.getContext());
        } catch (Exception e){
            Toast.makeText(this.getContext(),"Google Play services not available...", Toast.LENGTH_SHORT).show();
        }

        hMap = googleMap;

        hMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Fixed start view: this point at zoom 12, bearing 135 degrees and no tilt, animated
        // rather than jumped to.
        LatLng dast = new LatLng(24.4763, 86.6913);
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(dast);
        builder.zoom(12);
        builder.bearing(135);
        builder.tilt(00);
        CameraUpdate cup = CameraUpdateFactory.newCameraPosition(builder.build());
        hMap.animateCamera(cup);
        // Must come after the hMap assignment, because each load adds markers to hMap.
        getAllItems();

    }

    @Override
    public void onResume() {
        // hMapView was set in onViewCreated, which runs before onResume.
        hMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        hMapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener added in onMapReady goes with the view; a new view adds its own.
        if (itemListener != null) {
            // itemRef is assigned together with itemListener in getAllItems, so it is set whenever
            // this branch runs.
            itemRef.removeEventListener(itemListener);
        }
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        hMapView.onLowMemory();
    }

    public void getAllItems(){
        if (cDatabase == null) {
            // Kept in the field, so a later call on the same instance reuses it.
            cDatabase = dbUtils.getDatabase(); // only for first time run
        }
        rootRef = cDatabase.getReference();
        // Listens on the Repair child of the root, not on the root itself.
        itemRef  = rootRef.child("Repair");

        // Fires once with the current data and again on every change until onDestroyView. Each call
        // rebuilds the list and sets a new adapter.
        itemRef.addValueEventListener(itemListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // With no snapshot the method returns at once, and the list and markers keep their
                // last state.
                if (dataSnapshot == null) {
                    return;
                }

                ArrayList<RepairItem> locations = new ArrayList<>();
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    // Each child becomes one entry, in child order and with none skipped, so list
                    // rows follow this order.
                    RepairItem loc = shot.getValue(RepairItem.class);
                    locations.add(loc);

                }
                // Assigned before setupList because the adapter and both listeners read
                // items, not the locations argument.
                items = locations;
                // One marker an entry, drawn afresh on each change.
                hMap.clear();
                for (RepairItem h : items) {
                    hMap.addMarker(new MarkerOptions().position(new LatLng(h.Lat, h.Lon)).title(h.Name));
                }
                // Runs after the markers are drawn, so map and list show the same items.
                setupList(locations);
            }

            public void setupList(ArrayList<RepairItem> locations) {

                // Uses the view kept from onCreateView, which holds both the list and the map.
                ListView lv = view.findViewById(R.id.repair_fragment_list_id);
                CAdapter adapter = new CAdapter();
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // i is the row position, the same as the index in items because the
                        // adapter reads items in order.
                        RepairItem item = items.get(i);
                        // An entry whose phone is exactly NA opens nothing; any other value goes
                        // after tel: and ACTION_DIAL fills it into the dialer without placing the
                        // call.
                        if(!"NA".equals(item.Phone)){
                            Uri number = Uri.parse("tel"+":"+item.Phone);
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                            startActivity(callIntent);
                        }
                    }
                });
                lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Zooms to 17 over the entry with the same bearing as the start view;
                        // returning true consumes the long press, so no tap and dialer follow it.
                        RepairItem item = items.get(i);
                        LatLng hupp = new LatLng(item.Lat, item.Lon);
                        CameraPosition.Builder builder = CameraPosition.builder();
                        builder.target(hupp);
                        builder.zoom(17);
                        builder.bearing(135);
                        builder.tilt(0);
                        CameraUpdate cup = CameraUpdateFactory.newCameraPosition(builder.build());
                        hMap.animateCamera(cup);

                        return true;
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Rows are read by position straight from items. The handlers here never call getItem or
     * getItemId.
     */
    class CAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // setupList installs this adapter only after items is assigned, so items is set when
            // this is read.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated from the hotellist layout on each call, and its name, address
            // and phone views are filled from the entry at i.
            View mView = getLayoutInflater().inflate(R.layout.hotellist, null);
            TextView tvPhone = mView.findViewById(R.id.hotel_phone_id);
            TextView tvName = mView.findViewById(R.id.hotelname_id);
            TextView tvAdd = mView.findViewById(R.id.hoteladdress_id);

            RepairItem item = items.get(i);
            String name=item.Name;
            String number=item.Phone;
            String add=item.Address;
            tvName.setText(name);
            tvAdd.setText(add);
            // The phone line also carries the long-press hint, pointing the user to the map zoom.
            tvPhone.setText("Phone: " + number + " (Long press to get Location on Map)");
            return mView;
        }
    }

}
