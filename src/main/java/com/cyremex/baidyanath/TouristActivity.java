/*
 * Shows a fixed list of fourteen tourist places as rows in a ListView. onCreate fills Tloc from
 * four parallel arrays of pictures, names, descriptions and distance labels, then attaches
 * TListAdapter. The adapter reads Tloc for its row count and for each row's content, so Tloc must
 * be filled before setAdapter. Any options item, including the action-bar up arrow, acts as the
 * back button.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class TouristActivity extends AppCompatActivity {

    /**
     * One row's data: three display strings and a drawable resource id for the thumbnail.
     */
    public static class touristLocation {
        public String locationName;
        public String locationDesc;
        public String locationDistance;
        public int locationThumb;
    }

    /**
     * Created and filled once in onCreate; the adapter only reads it.
     */
    private List<touristLocation> Tloc;

    /**
     * An inner class, so it can use the activity's Tloc and getLayoutInflater without holding its
     * own copies.
     */
    class TListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Tloc.size();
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
            // Each call inflates a fresh row, with no parent, and ignores convertView, so rows are
            // not reused while scrolling.
            View v = getLayoutInflater().inflate(R.layout.tourist_list_view, null);
            ImageView iv = v.findViewById(R.id.placeimage_id);
            TextView name = v.findViewById(R.id.placename_id);
            TextView desc = v.findViewById(R.id.placedescription_id);
            TextView dist = v.findViewById(R.id.placedistance_id);
            // position runs from 0 to getCount() - 1, so it always indexes a filled entry of Tloc.
            touristLocation loc = Tloc.get(position);
            iv.setImageResource(loc.locationThumb);
            name.setText(loc.locationName);
            desc.setText(loc.locationDesc);
            dist.setText(loc.locationDistance);
            return v;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the event handled whichever item was picked.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist);
        // Shows the up arrow; its tap arrives in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tloc = new ArrayList<>();
        // n counts the rows still to build and s is the shared index into the four arrays; n must
        // not exceed the length of any array.
        int n = 14;
        int s = 0;
        // The four arrays are matched by position: index 2, for example, gives t_satsang, "Satsang
        // Ashram", "Satsang Nagar" and "Distance from Baba Mandir: 4k.m.".
        int[] mImg = new int[] {R.drawable.t_babamandir, R.drawable.t_shivganga,
                R.drawable.t_satsang, R.drawable.t_tapovan, R.drawable.t_nandanpahar,
                R.drawable.t_navlakha, R.drawable.t_trikuti, R.drawable.t_devsangha,
                R.drawable.t_pagalbaba, R.drawable.t_rikhia, R.drawable.t_pathrolkali,
                R.drawable.t_mirzagunj, R.drawable.t_burhai, R.drawable.t_harlajori };
        String[] mTitle = new String[]{"Baba Baidyanath Temple", "Shiv Ganga" , "Satsang Ashram",
                "Tapovan" , "Nandan Pahar", "Navlakha Temple" , "Trikut Ropeway" , "Devsangha",
                "Pagal Baba Ashram", "Rikhia Yogashram", "Pathrol Kalika", "Sun Temple", "Burhai", "Harlajori"};
        String[] mDesc = new String[]{
        "Seat of the most revered of all Jyotirlingam, the Kamnalingam as well as Shakti peetah of Maa Parvati",
        "The holy Shiva Ganga, near Baba Baidyanath Temple",
        "Satsang Nagar",
        "Maharshi Balananda Tapobhumi.",
        "Amusement Park & Nandi Temple",
        "An Architectural Masterpiece, and a place of Solitude",
        "Enjoy the scenic view from the mountain top.",
        "The Navdurga temple at Devsangha.",
         " 24 x 7 x 365, Krishna Bajans at this Ashram, leaves you mesmerized.",
        "Established by : Paramhansa Swami Satyananda Saraswati.",
        "The Kali temple at Pathrol, is flocked by devotees of Maa Kali round the year.",
        "Beautifully Designed as a Blooming lotus in the middle of a picturesque pond.",
        "Cave temples at Burhai, have a very mysterious aura surrounding it.",
        "The place where Ravan placed the Jyotirlingam on the ground, never to be moved again. Home of Haritkinath Swayambhu Shivalingam."};
        String[] mDist = new String[]{
        "Distance from Baba Mandir: 0k.m.",
        "Distance from Baba Mandir: 0.5k.m.",
        "Distance from Baba Mandir: 4k.m.",
        "Distance from Baba Mandir: 10k.m.",
        "Distance from Baba Mandir: 5k.m.",
        "Distance from Baba Mandir: 7k.m.",
        "Distance from Baba Mandir: 20k.m.",
        "Distance from Baba Mandir: 4k.m.",
        "Distance from Baba Mandir: 7k.m.",
        "Distance from Baba Mandir: 12k.m.",
        "Distance from Baba Mandir: 35k.m.",
        "Distance from Baba Mandir: 65k.m.",
        "Distance from Baba Mandir: 30k.m.",
        "Distance from Baba Mandir: 15k.m."};
        // Runs fourteen times, with s going from 0 to 13, adding one touristLocation per pass in
        // array order.
        while(n>0) {
            touristLocation loc = new touristLocation();
            loc.locationName = mTitle[s];
            loc.locationDesc = mDesc[s];
            loc.locationDistance = mDist[s];
            loc.locationThumb = mImg[s];
            Tloc.add(loc);
            n--;
            s++;
        }
        ListView TloView = findViewById(R.id.touristplaces_list_id);
        TloView.setAdapter(new TListAdapter());
    }

}
