/*
 * Checks the walking-route screen PaidalPath under Robolectric: the amenity buttons that add or
 * remove marker layers read from RouteAmenities, and the tracking button that follows simulated
 * GPS fixes along the route returned by GetRoute. Polylines are told apart by colour, red for the
 * whole route and green for the part walked, and markers by exact title and position. fix feeds
 * one GPS fix through the shadow LocationManager and idles the looper so the screen's listener
 * updates the views.
 */
package com.cyremex.baidyanath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The walking route: its layers, and live tracking from the GPS provider. */
@RunWith(RobolectricTestRunner.class)
public class PaidalPathTest {

    static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(googleMap -> map[0] = googleMap);
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    private static boolean hasMarker(GoogleMap map, String title, double lat, double lon) {
        for (MarkerOptions marker : map.getMarkers()) {
            // Positions are compared with ==, so markers must sit at exactly the parsed values
            // with no rounding.
            if (title.equals(marker.getTitle()) && marker.getPosition().latitude == lat && marker.getPosition().longitude == lon) {
                return true;
            }
        }
        return false;
    }

    private static PolylineOptions line(GoogleMap map, int color) {
        for (PolylineOptions line : map.getPolylines()) {
            if (line.getColor() == color) {
                return line;
            }
        }
        return null;
    }

    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Advances the main looper clock by six seconds before each fix, so fixes arrive spaced in
     * time. Time and elapsed-realtime are set to now so the fix is current, with 10 m accuracy.
     */
    private static void fix(LatLng at) {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(at.latitude);
        location.setLongitude(at.longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(gps()).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void amenityButtonsPlotTheirLayers() {
        // Each row gives the node, the key that holds the name, the name, the LnLa string and the
        // button id. LnLa holds longitude first, then latitude.
        String[][] layers = {{"MajorLocations", "Name", "Sultanganj", "86.7366,25.2440", String.valueOf(R.id.locs)},
                {"Boarding", "LocationName", "Bhojan Kendra", "86.7401,25.1002", String.valueOf(R.id.food)},
                {"Lodging", "LocationName", "Dharmshala", "86.7502,25.0003", String.valueOf(R.id.lodg)},
                {"Medical", "LocationName", "Swasthya Shivir", "86.7603,24.9004", String.valueOf(R.id.hlt)},
                {"Toilets", "LocationName", "Shauchalay", "86.7704,24.8005", String.valueOf(R.id.toilet)}};
        for (String[] layer : layers) {
            dbUtils.getDatabase().getReference("RouteAmenities").child(layer[0])
                    .setValue(Map.of("0", Map.of(layer[1], layer[2], "LnLa", layer[3])));
        }
        PaidalPath paidalPath = Robolectric.buildActivity(PaidalPath.class).setup().get();
        GoogleMap map = mapOf(paidalPath, R.id.pp_map);
        ShadowLooper.idleMainLooper();
        // The red polyline must carry every point of the route, one for one.
        assertEquals(paidalPath.GetRoute().size(), line(map, Color.RED).getPoints().size());

        for (String[] layer : layers) {
            paidalPath.findViewById(Integer.parseInt(layer[4])).performClick();
            String[] lonLat = layer[3].split(",");
            // lonLat is swapped into latitude then longitude, so for example "86.7366,25.2440" is
            // expected at 25.2440, 86.7366.
            assertTrue(layer[0], hasMarker(map, layer[2], Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])));
        }
        // A second press of the toilet button removes that layer only, and the Sultanganj marker
        // from another layer stays.
        paidalPath.findViewById(R.id.toilet).performClick();
        assertTrue(!hasMarker(map, "Shauchalay", 24.8005, 86.7704) && hasMarker(map, "Sultanganj", 25.2440, 86.7366));
    }

    @Test
    public void tracksTheWalkerAlongTheRoute() {
        // Tracking needs the fine-location permission and an enabled GPS provider before the
        // button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<PaidalPath> controller = Robolectric.buildActivity(PaidalPath.class).setup();
        PaidalPath paidalPath = controller.get();
        GoogleMap map = mapOf(paidalPath, R.id.pp_map);
        paidalPath.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Started location tracking!", ShadowToast.getTextOfLatestToast());

        List<LatLng> route = paidalPath.GetRoute();
        TextView info = paidalPath.findViewById(R.id.pp_qInfo);
        fix(route.get(0));
        // At the first route point the whole distance remains: 94 km 318 m, that is 94318 m.
        assertEquals("बाबा बैद्यनाथधाम से शेष दूरी : 94 k.m. 318 mtr.", info.getText().toString());

        int k = route.size() / 2;
        fix(route.get(k));
        // The remaining distance is 94318 m minus the spherical length of the route up to point k,
        // with the fraction cut off. For example, 40000.6 m walked leaves 54318, shown as 54 k.m.
        // 318 mtr.
        int left = 94318 - (int) SphericalUtil.computeLength(route.subList(0, k + 1));
        Matcher shown = Pattern.compile("बाबा बैद्यनाथधाम से शेष दूरी : (\\d+) k.m. (\\d+) mtr.").matcher(info.getText());
        assertTrue(info.getText().toString(), shown.matches());
        assertEquals(left / 1000, Integer.parseInt(shown.group(1)));
        assertEquals(left % 1000, Integer.parseInt(shown.group(2)));
        List<LatLng> walked = line(map, Color.GREEN).getPoints();
        // The green line runs from the start through point k, so it has k + 1 points and ends at
        // the route point itself.
        assertEquals(k + 1, walked.size());
        assertEquals(route.get(k).latitude, walked.get(k).latitude, 0);

        // A fix far from any part of the route must bring up the off-route toast.
        fix(new LatLng(22.5726, 88.3639));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are not on Kanwaria Paidal Marg."));

        paidalPath.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Location tracking stopped!", ShadowToast.getTextOfLatestToast());
        // After tracking is stopped, a pause and resume must not restart it, so the next fix
        // leaves the text unchanged.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        String before = info.getText().toString();
        fix(route.get(k + 10));
        assertEquals(before, info.getText().toString());

        // With GPS off, pressing the button must report that location settings cannot be fixed
        // here, instead of starting to track.
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        paidalPath.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Location settings are inadequate, and cannot be fixed here. Fix in Settings.", ShadowToast.getTextOfLatestToast());
    }
}
