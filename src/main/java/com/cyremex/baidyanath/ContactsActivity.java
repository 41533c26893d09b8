/*
 * Lists contacts read from the database and opens the dialer for the one tapped. onCreate sets the
 * layout and calls getAllChild, which adds a value listener on the Contacts node; every delivery
 * rebuilds items and passes it to setuplist, which attaches a new CustomAdapter and a tap handler.
 * The adapter and the handler both read items by position, and onDestroy removes the listener.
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

public class ContactsActivity extends AppCompatActivity {

    DatabaseReference rootRef;
    DatabaseReference babaRef;
    DatabaseReference contactRef;
    /**
     * Kept so onDestroy can detach the exact listener that getAllChild added.
     */
    ValueEventListener contactListener;

    private FirebaseDatabase cDatabase;
    private ArrayList<ContactItem> items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // Shows the Up arrow in the action bar, which onOptionsItemSelected handles as going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must follow setContentView, because setuplist looks up contactList_id in this layout.
        getAllChild();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener added in onCreate goes with the screen.
        contactRef.removeEventListener(contactListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the Up arrow included, acts as going back and is reported as handled.
        onBackPressed();
        return true;
    }

    /**
     * Holds the three views of one contact row; getView attaches it to the row as its tag.
     */
    static class ViewHolder{
        TextView hotName;
        TextView hotDt;
        ImageView imageView;
    }

    /**
     * Reuses cDatabase once fetched and listens on the Contacts node; the listener delivers the
     * current data and then every change.
     */
    public void getAllChild(){

        if (cDatabase == null) {
            cDatabase = dbUtils.getDatabase();
        }

        rootRef = cDatabase.getReference();
        contactRef = rootRef.child("Contacts");

        contactRef.addValueEventListener(contactListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<ContactItem> list = new ArrayList<>();
                // setuplist runs once the list is built, so a node with no children empties it.
                for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                    // Each child is mapped onto a ContactItem by key name, in snapshot order.
                    list.add(snapshot.getValue(ContactItem.class));
                }
                // Set before setuplist, since the adapter and tap handler read items, not the list
                // argument.
                items = list;
                setuplist(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Sets a new adapter each time, so the rows follow the latest items, and replaces the tap
     * handler.
     */
    public void setuplist(ArrayList<ContactItem> list) {
        ListView lView = findViewById(R.id.contactList_id);
        lView.setAdapter(new CustomAdapter());
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row dials, with no check of the value; a Phone of "12345" becomes
                // "tel:12345", and ACTION_DIAL only opens the dialer with it filled in.
                Uri uri = Uri.parse("tel:"+items.get(position).Phone);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
    }
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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

            // A new row is inflated on every call, without reusing convertView.
            View v = getLayoutInflater().inflate(R.layout.contactlist, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = v.findViewById(R.id.contact_phone_id);
            holder.hotName = v.findViewById(R.id.contactname_id);
            holder.hotDt = v.findViewById(R.id.contactphone_id);
            v.setTag(holder);

            ContactItem info = items.get(position);
            String name = info.Name;

            holder.imageView.setImageResource(R.drawable.phoneicon);
            holder.hotName.setText(name);
            holder.hotDt.setText(info.Phone);

            return v;
        }
    }
    /**
     * Filled by DataSnapshot.getValue through public fields and the implicit constructor, so the
     * database keys must be named Name and Phone.
     */
    public static class ContactItem{
        public String Name;
        public String Phone;
    }
}
