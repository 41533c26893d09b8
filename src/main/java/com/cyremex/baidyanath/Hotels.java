/*
 * Lists the entries under "HotelsOld" with name, address and phone, without a map. onCreate
 * attaches a database listener that lasts until onDestroy. Each snapshot replaces items and sets a
 * new HotelAdapter, and tapping a row opens the dialer with that entry's number. Any options item,
 * the up arrow included, goes back.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Hotels extends AppCompatActivity {

    /**
     * Only rootRef and hotelRef are set, both in getAllChild.
     */
    DatabaseReference hotelRef, babaRef, rootRef;
    ValueEventListener hotelListener;

    private FirebaseDatabase cDatabase;
    private ArrayList<HotelItem> items;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotels);

        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow that onOptionsItemSelected handles.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getAllChild();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in onCreate goes with the screen.
        hotelRef.removeEventListener(hotelListener);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item)
    {
        // Every item is handled this way, so the up arrow behaves like the back button.
        onBackPressed();

        return true;
    }
    /**
     * Creates the database instance once and listens for the current data and every later change,
     * until onDestroy.
     */
    public void getAllChild() {

        if (cDatabase == null){
            cDatabase = dbUtils.getDatabase();
        }
        rootRef = cDatabase.getReference();
        // The same node the hotel map fragment reads.
        hotelRef = rootRef.child("HotelsOld");

        hotelRef.addValueEventListener(hotelListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                ArrayList<HotelItem> h_list = new ArrayList<>();
                // The list is set once built, so a node with no children empties it.
                for (DataSnapshot dsp : snapshot.getChildren()){
                    // Not sorted: rows keep the order in which the snapshot returns its children.
                    h_list.add(dsp.getValue(HotelItem.class));
                }
                items =h_list;
                setuplist(h_list);

            }

            @Override
            public void onCancelled(DatabaseError error)
            {

            }
        });
    }


    /**
     * The parameter is not read; the adapter and tap handler use items.
     */
    public void setuplist(ArrayList<HotelItem> h_list1){

        ListView listHotel = findViewById(R.id.hotelList_id);
        // A new adapter on each change redraws all rows from items.
        listHotel.setAdapter(new HotelAdapter());

        listHotel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Phone "12345" gives "tel:12345"; ACTION_DIAL opens the dialer with it filled in
                // and places no call.
                Uri call = Uri.parse("tel:" + items.get(position).Phone);
                Intent surf = new Intent(Intent.ACTION_DIAL, call);
                startActivity(surf);
            }
        });
    }



    /**
     * Reads items directly for the count and each row.
     */
    class HotelAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int position)
        {
            // The tap handler indexes items itself and does not use getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView = getLayoutInflater().inflate(R.layout.hotellist, null);
            ImageView visorPhone = itemView.findViewById(R.id.hotelphone_id);
            TextView hotelName = itemView.findViewById(R.id.hotelname_id);
            TextView hotelAdddress = itemView.findViewById(R.id.hoteladdress_id);
            TextView hotelPhone = itemView.findViewById(R.id.hotel_phone_id);


            HotelItem hitem =items.get(position);
            String htlname = hitem.Name;



            // Every row shows the same phone icon.
            visorPhone.setImageResource(R.drawable.phoneicon);
            hotelAdddress.setText(hitem.Address);
            hotelName.setText(htlname);

            // The bare number is shown, with no label.
            hotelPhone.setText(hitem.Phone);

            return itemView;
        }
    }

    /**
     * Firebase fills these public fields by matching key names; Lat and Lon are not read in this
     * activity.
     */
    public static class HotelItem
    {
        public String Name;
        public Long Lat;
        public Long Lon;
        public String Phone;
        public String Address;

    }
}
