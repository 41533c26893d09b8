/*
 * Lists hospitals from the database's HospitalOld node, and a tap on a row opens the dialer.
 * onCreate turns on the Up arrow and calls getAllChild, which attaches a value listener to that
 * node. Each time the data arrives or changes, the listener builds a new items list and setuplist
 * sets a fresh adapter and click handler. The adapter and the handler both read the shared items
 * field. onDestroy removes the listener from hospitalRef.
 */
package com.cyremex.baidyanath;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class HospitalActivity extends AppCompatActivity {
    
    private FirebaseDatabase cDatabase;
    DatabaseReference rootRef,contactRef,hospitalRef;
    /**
     * Kept so that onDestroy can remove exactly this listener.
     */
    ValueEventListener hospitalListener;
    private ArrayList<hosp> items;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        // getSupportActionBar needs the theme to supply an action bar. The Up arrow then arrives
        // in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getAllChild();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in onCreate goes with the screen.
        hospitalRef.removeEventListener(hospitalListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, is handled as Back, and the result is always true.
        onBackPressed();
        return true;
    }

    /**
     * Filled by the database client from each child by matching public field names. The empty
     * constructor is needed for that mapping. Lat and Lon are boxed Long, so a missing key leaves
     * null rather than 0.
     */
    public static class hosp{
        public String Address;
        public Long Lat,Lon;
        public String Name,Phone;

        public hosp() {
        }
    }

    public void getAllChild(){
        if(cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        // hospitalRef is stored because onDestroy removes the listener from this same reference.
        hospitalRef = rootRef.child("HospitalOld");

        // Fires with the current data and again on each change, until onDestroy.
        hospitalRef.addValueEventListener(hospitalListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<hosp> h_list = new ArrayList<>();
                // Each child becomes one hosp, in snapshot order.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    hosp post = postSnapshot.getValue(hosp.class);
                    h_list.add(post);
                }
                // setuplist runs once the list is built, so an empty node empties the list.
                items = h_list;
                setuplist(h_list);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    public void setuplist(ArrayList<hosp> roots){
        ListView listView = findViewById(R.id.hospitallist_id);
        // A new adapter is set on every change, which is what makes the list show the new rows and
        // count.
        listView.setAdapter(new HospitalAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes items because rows are rendered in its order.
                String ph = items.get(position).Phone;
                // Example: Phone "12345" gives tel:12345. ACTION_DIAL opens the dialer with it
                // filled in but places no call.
                Uri number = Uri.parse("tel:"+ph);
                Intent callIntent = new Intent(Intent.ACTION_DIAL,number);
                startActivity(callIntent);

            }
        });


    }
    class HospitalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // items is already assigned whenever this adapter exists, because setuplist runs after
            // the assignment.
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

            // A new row is inflated from hotellist per call. Unlike the fragment lists, this row
            // sets the phone icon and shows the raw Phone with no extra text.
            View row = getLayoutInflater().inflate(R.layout.hotellist,null);
            ImageView phoneimg = row.findViewById(R.id.hotelphone_id);
            TextView name = row.findViewById(R.id.hotelname_id);
            TextView addessT = row.findViewById(R.id.hoteladdress_id);
            TextView phoneT = row.findViewById(R.id.hotel_phone_id);

            hosp item = items.get(position);
            String name_hotel = item.Name;
            phoneimg.setImageResource(R.drawable.phoneicon);
            addessT.setText(item.Address);
            name.setText(name_hotel);
            phoneT.setText(item.Phone);
            return row;
        }
    }
}
