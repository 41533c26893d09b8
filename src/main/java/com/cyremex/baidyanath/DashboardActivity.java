/*
 * Shows a grid of eight cards and opens a different screen for each one. The activity itself is
 * the single click listener for every card. onCreate finds each card by id and attaches the
 * listener. onClick switches on the clicked view's id and starts the matching activity with an
 * explicit Intent. Two ids, adminphone_id and melaphone_id, both lead to ContactsActivity.
 */
package com.cyremex.baidyanath;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class DashboardActivity extends AppCompatActivity implements
        View.OnClickListener{
    /**
     * Each card is held only long enough for onCreate to attach the listener. Every id must exist
     * in activity_dashboard; otherwise findViewById returns null and setOnClickListener throws.
     */
    private CardView mandirCard,locationCard,routeCard,hospitalCard,hotelCard,contactsCard,shrawaniCard,melaCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        mandirCard = findViewById(R.id.mandir_id);
        locationCard = findViewById(R.id.queue_id);
        hotelCard =  findViewById(R.id.hotel_id);
        routeCard = findViewById(R.id.route_id);
        hospitalCard =  findViewById(R.id.hospital_id);
        contactsCard =  findViewById(R.id.adminphone_id);
        melaCard = findViewById(R.id.melaphone_id);

        // The mela_id card is kept in shrawaniCard and opens AboutShrawaniActivity. The
        // melaphone_id card is kept in melaCard and opens ContactsActivity.
        shrawaniCard = findViewById(R.id.mela_id);
        shrawaniCard.setOnClickListener(this);

        // All cards share this one listener. Adding a card therefore needs both a
        // setOnClickListener call here and a matching case in onClick.
        mandirCard.setOnClickListener(this);
        locationCard.setOnClickListener(this);
        hotelCard.setOnClickListener(this);
        routeCard.setOnClickListener(this);
        hospitalCard.setOnClickListener(this);
        contactsCard.setOnClickListener(this);
        melaCard.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // An id with no case matches nothing, so the click does nothing. Case labels in a switch
        // must be compile-time constants, so the R.id values used here have to be final.
        switch(view.getId()){
            case R.id.mandir_id:
                startActivity(new Intent(this, AboutBabadhamActivity.class));
                break;
                case R.id.queue_id:
                startActivity(new Intent(this,MapsActivity.class));
                break;
                case R.id.route_id:
                startActivity(new Intent(this,PaidalPath.class));
                break;
                case R.id.hotel_id:
                startActivity(new Intent(this,Hotels.class));
                break;
                case R.id.hospital_id:
                startActivity(new Intent(this,HospitalActivity.class));
                break;
                case R.id.adminphone_id:
                startActivity(new Intent(this,ContactsActivity.class));
                break;
                case R.id.mela_id:
                startActivity(new Intent(this,AboutShrawaniActivity.class));
                break;
                case R.id.melaphone_id:
                startActivity(new Intent(this,ContactsActivity.class));
                break;
        }

    }
}
