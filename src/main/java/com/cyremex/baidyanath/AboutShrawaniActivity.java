/*
 * Hosts a navigation drawer beside a single fragment container and swaps that container's fragment
 * to match the drawer item chosen. onCreate installs the toolbar as the action bar, links the
 * drawer to it through a toggle, and registers this activity as the drawer's item listener. Only
 * on a fresh start does it place ShrawaniFragment and check its item. Each later drawer choice
 * replaces the fragment and closes the drawer. Back closes an open drawer before doing its usual
 * work.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

@SuppressWarnings("ALL")
public class AboutShrawaniActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_shrawani);
        Toolbar toolbar = findViewById(R.id.toolbar_shrawani);
        setSupportActionBar(toolbar);
        DrawerLayout drawerShrawani = findViewById(R.id.drawer_layout_shrawani);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when it
        // is tapped; the two strings describe those actions for accessibility.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerShrawani, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerShrawani.addDrawerListener(toggle);
        // syncState sets the icon to match whether the drawer is open right now; without it the
        // icon can show the wrong state after creation.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view_shrawani);
        navigationView.setNavigationItemSelectedListener(this);

        // After recreation, such as a rotation, the fragment manager restores the shown fragment
        // itself, so replacing it here would discard the user's last choice.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new ShrawaniFragment()).commit();
            navigationView.setCheckedItem(R.id.nav_camera_shrawani);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer2 = findViewById(R.id.drawer_layout_shrawani);
        if (drawer2.isDrawerOpen(GravityCompat.START)) {
            drawer2.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.about_shrawani, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings_shrawani) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each item id is checked in its own if. The ids differ, so at most one replacement runs,
        // and an unmatched id leaves the current fragment in place while the drawer still closes.
        if (id == R.id.nav_camera_shrawani) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new ShrawaniFragment()).commit();
        }

        if (id == R.id.melaop_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new OPFragment()).commit();
        }

        if (id == R.id.soochana_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new SoochnaFragment()).commit();
        }
        if (id == R.id.healthop_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new HealthCampFragment()).commit();
        }
        if (id == R.id.parking_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new MelaParkingFragment()).commit();
        }
        if (id == R.id.tent_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new MelaTentCityFragment()).commit();
        }
        if (id == R.id.imcr_id) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_shrawani,new ImcrFragment()).commit();
        }

        DrawerLayout drawerShrawani = findViewById(R.id.drawer_layout_shrawani);
        drawerShrawani.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the selected one in the navigation view.
        return true;
    }
}
