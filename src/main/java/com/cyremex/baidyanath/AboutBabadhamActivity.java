/*
 * Builds the Baba Dham screen: a toolbar with a drawer toggle, and a navigation drawer whose items
 * each swap one fragment into the same container. onNavigationItemSelected maps a menu id to a
 * fresh fragment, show replaces the container's contents, and the drawer then closes.
 * onBackPressed first closes the drawer before leaving the screen.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

/**
 * Baba Dham screen: a drawer of the temple page and the town's services, each a fragment shown in
 * one container. MandirFragment shows first.
 */
public class AboutBabadhamActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    private DrawerLayout drawerBabadham;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_babadham);
        Toolbar toolbar = findViewById(R.id.toolbar_babadham);
        setSupportActionBar(toolbar);
        drawerBabadham = findViewById(R.id.drawer_layout_babadham);
        // The toggle ties the toolbar's menu button to the drawer, and the two string ids are its
        // accessibility labels for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerBabadham, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerBabadham.addDrawerListener(toggle);
        // syncState sets the toggle icon to the drawer's current open or closed state, which the
        // toggle does not pick up on its own after creation.
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view_babadham);
        navigationView.setNavigationItemSelectedListener(this);

        // The fragment manager restores the shown fragment after a configuration change.
        if (savedInstanceState == null)
        {
            show(new MandirFragment());
            navigationView.setCheckedItem(R.id.nav_mandir_babadham);
        }
    }

    /**
     * replace removes whatever fragment the container holds, so only one service shows at a time
     * and its view, along with anything tied to that view, goes away. commit is asynchronous, so
     * the new fragment is only in place after the main looper runs its pending transactions.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_babadham, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer.
        if (drawerBabadham.isDrawerOpen(GravityCompat.START)) {
            drawerBabadham.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each selection creates a new fragment instead of reusing one, so reselecting the shown
        // item rebuilds it. An id with no case leaves the current fragment in place, but the
        // drawer still closes.
        switch (item.getItemId()) {
            case R.id.nav_mandir_babadham: show(new MandirFragment()); break;
            case R.id.nav_hospital_babadham: show(new HospitalFragment()); break;
            case R.id.nav_hotel_babadham: show(new HotelFragment()); break;
            case R.id.nav_atm_babadham: show(new AtmFragment()); break;
            case R.id.nav_bank_babadham: show(new BankFragment()); break;
            case R.id.nav_bus_babadham: show(new BusFragment()); break;
            case R.id.nav_rail_babadham: show(new RailFragment()); break;
            case R.id.nav_fuel_babadham: show(new FuelFragment()); break;
            case R.id.nav_repair_babadham: show(new RepairFragment()); break;
        }
        drawerBabadham.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as the checked one in the drawer.
        return true;
    }
}
