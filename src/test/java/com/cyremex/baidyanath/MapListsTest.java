/*
 * Checks every map-and-list fragment of both drawer screens through one helper: check writes three
 * places to a node, selects the fragment's drawer item the way the drawer does, then checks list
 * order, markers, tap-to-dial, long-press camera moves and the map-type menu. changeNodes then
 * rewrites every node to show that only the fragment still on screen listens for changes. The
 * h1200dp qualifier makes the screen tall enough that all three rows are laid out, so getChildAt
 * returns a real row for each position.
 */
package com.cyremex.baidyanath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Each map-and-list fragment, shown from its drawer the way the app shows it, on a screen tall
 * enough for every row to be drawn and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MapListsTest {

    /**
     * Address is derived from the name, and Lat and Lon are stored as numbers, which the fragments
     * are expected to use as marker positions.
     */
    private static Map<String, Object> place(String name, String phone, double lat, double lon) {
        return Map.of("Name", name, "Address", name + " Road", "Phone", phone, "Lat", lat, "Lon", lon);
    }

    /**
     * The map arrives through a callback that runs only when the main looper idles. The array is a
     * holder that the lambda can write to.
     */
    private static GoogleMap mapOf(View mapView) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapView).getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /**
     * Shows the fragment of navId over three entries stored in key order Zeta, Alpha, Mid, Zeta
     * without a phone, and checks its list, one marker an entry, tap, long press and map type menu,
     * also picked before the map is ready. Returns its map.
     */
    private static GoogleMap check(FragmentActivity host, int navId, int containerId, String node, int mapId, int listId,
                              boolean sorted, boolean skipsNoPhone) {
        // The phone "NA" on Zeta Hall stands for an entry without a phone. Keys p1 to p3 fix the
        // stored order as Zeta, Alpha, Mid.
        dbUtils.getDatabase().getReference(node).setValue(Map.of(
                "p1", place("Zeta Hall", "NA", 24.41, 86.61),
                "p2", place("Alpha Stop", "9000000001", 24.42, 86.62),
                "p3", place("Mid Point", "9000000002", 24.43, 86.63)));
        // The two drawer screens have different navigation views, and the container id tells which
        // one is the host.
        NavigationView nav = host.findViewById(containerId == R.id.fragment_container_shrawani ? R.id.nav_view_shrawani : R.id.nav_view_babadham);
        ((NavigationView.OnNavigationItemSelectedListener) host).onNavigationItemSelected(nav.getMenu().findItem(navId));
        // show commits asynchronously, so pending transactions are run here to put the new
        // fragment in place before it is looked up.
        host.getSupportFragmentManager().executePendingTransactions();
        // Terrain is picked while the map may not be ready yet, which checks that an early choice
        // does not break the fragment. Satellite and hybrid are checked later on the ready map.
        shadowOf(host).clickMenuItem(R.id.terrain_map);
        // Idling a full second lets delayed main-looper work, such as map setup and database
        // callbacks, run before the view is inspected.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(containerId);
        GoogleMap map = mapOf(fragment.getView().findViewById(mapId));
        ListView list = fragment.getView().findViewById(listId);

        // Sorted fragments list by name (Alpha, Mid, Zeta). The others keep key order p1, p2, p3,
        // which gives Zeta, Alpha, Mid.
        List<String> names = sorted ? List.of("Alpha Stop", "Mid Point", "Zeta Hall") : List.of("Zeta Hall", "Alpha Stop", "Mid Point");
        assertEquals(node, 3, list.getAdapter().getCount());
        Set<String> titles = new HashSet<>();
        for (MarkerOptions marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(node, names.get(i), ((TextView) row.findViewById(R.id.hotelname_id)).getText().toString());
            assertTrue(node + " has no marker for " + names.get(i), titles.contains(names.get(i)));
        }
        assertEquals(node, 3, map.getMarkers().size());

        int alpha = names.indexOf("Alpha Stop");
        // getChildAt uses the same index as the adapter position only because every row is visible
        // on the tall screen.
        list.performItemClick(list.getChildAt(alpha), alpha, 0);
        assertEquals(node, "tel:9000000001", shadowOf(host).getNextStartedActivity().getData().toString());
        int zeta = names.indexOf("Zeta Hall");
        list.performItemClick(list.getChildAt(zeta), zeta, 0);
        Intent noPhone = shadowOf(host).getNextStartedActivity();
        // Some fragments skip entries whose phone is "NA" and start nothing, while the others dial
        // tel:NA as-is.
        if (skipsNoPhone) {
            assertNull(node, noPhone);
        } else {
            assertEquals(node, "tel:NA", noPhone.getData().toString());
        }

        int mid = names.indexOf("Mid Point");
        // The long press must consume the event (true) and centre the camera on Mid Point, 24.43
        // and 86.63, at zoom 17.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(mid), mid, 0));
        CameraPosition camera = map.getCameraPosition();
        assertEquals(node, 24.43, camera.target.latitude, 1e-9);
        assertEquals(node, 86.63, camera.target.longitude, 1e-9);
        assertEquals(node, 17f, camera.zoom, 0f);

        shadowOf(host).clickMenuItem(R.id.satellite_map);
        assertEquals(node, GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(host).clickMenuItem(R.id.hybrid_map);
        assertEquals(node, GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        return map;
    }

    /**
     * Changes the node of every fragment shown, the last one still on screen: only its map follows,
     * with just the one entry left; the others let go of their nodes with their views.
     */
    private static void changeNodes(Map<String, GoogleMap> shown, String onScreen) {
        // Each node is overwritten with the single entry Solo Gate, replacing all three places in
        // one write.
        for (String node : shown.keySet()) {
            dbUtils.getDatabase().getReference(node).setValue(Map.of("p1", place("Solo Gate", "NA", 24.4, 86.6)));
        }
        ShadowLooper.idleMainLooper();
        for (Map.Entry<String, GoogleMap> entry : shown.entrySet()) {
            List<MarkerOptions> markers = entry.getValue().getMarkers();
            if (entry.getKey().equals(onScreen)) {
                assertEquals(onScreen, 1, markers.size());
                assertEquals(onScreen, "Solo Gate", markers.get(0).getTitle());
            } else {
                // Fragments that were replaced keep their three markers, which shows they stopped
                // listening when their views went away.
                assertEquals(entry.getKey(), 3, markers.size());
            }
        }
    }

    @Test
    public void babadhamServicesListTheirPlacesOnTheMap() {
        AboutBabadhamActivity host = Robolectric.buildActivity(AboutBabadhamActivity.class).setup().get();
        int c = R.id.fragment_container_babadham;
        Map<String, GoogleMap> shown = new LinkedHashMap<>();
        // The order of calls matters: each check replaces the previous fragment, so the last
        // entry, Repair, is the one still on screen for changeNodes.
        shown.put("ATM", check(host, R.id.nav_atm_babadham, c, "ATM", R.id.atm_map_id, R.id.atm_fragment_list_id, true, true));
        shown.put("Banks", check(host, R.id.nav_bank_babadham, c, "Banks", R.id.bank_map_id, R.id.bank_fragment_list_id, true, true));
        shown.put("Bus", check(host, R.id.nav_bus_babadham, c, "Bus", R.id.bus_map_id, R.id.bus_fragment_list_id, false, true));
        shown.put("Fuel", check(host, R.id.nav_fuel_babadham, c, "Fuel", R.id.fuel_map_id, R.id.fuel_fragment_list_id, false, true));
        shown.put("Hospitals", check(host, R.id.nav_hospital_babadham, c, "Hospitals", R.id.hospital_map_id, R.id.hospital_fragment_list_id, true, false));
        shown.put("HotelsOld", check(host, R.id.nav_hotel_babadham, c, "HotelsOld", R.id.hotel_map_id, R.id.hotelfragment_list_id, true, false));
        shown.put("Rail", check(host, R.id.nav_rail_babadham, c, "Rail", R.id.rail_map_id, R.id.rail_fragment_list_id, false, true));
        shown.put("Repair", check(host, R.id.nav_repair_babadham, c, "Repair", R.id.repair_map_id, R.id.repair_fragment_list_id, false, true));
        changeNodes(shown, "Repair");
    }

    @Test
    public void shrawaniServicesListTheirPlacesOnTheMap() {
        AboutShrawaniActivity host = Robolectric.buildActivity(AboutShrawaniActivity.class).setup().get();
        int c = R.id.fragment_container_shrawani;
        Map<String, GoogleMap> shown = new LinkedHashMap<>();
        // On this screen no fragment sorts or skips "NA", so both flags are false throughout.
        shown.put("HealthCamp", check(host, R.id.healthop_id, c, "HealthCamp", R.id.healthcamp_map_id, R.id.healthcamp_fragment_list_id, false, false));
        shown.put("MelaParking", check(host, R.id.parking_id, c, "MelaParking", R.id.melaparking_map_id, R.id.melaparking_fragment_list_id, false, false));
        shown.put("MelaTentCity", check(host, R.id.tent_id, c, "MelaTentCity", R.id.tentcity_map_id, R.id.tent_fragment_list_id, false, false));
        shown.put("MelaOP", check(host, R.id.melaop_id, c, "MelaOP", R.id.melaop_map_id, R.id.melaop_fragment_list_id, false, false));
        shown.put("Soochna", check(host, R.id.soochana_id, c, "Soochna", R.id.melasoochna_map_id, R.id.melasoochna_fragment_list_id, false, false));
        changeNodes(shown, "Soochna");
    }
}
