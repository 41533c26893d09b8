/*
 * Builds the app's screens under Robolectric and checks where each one leads: the splash delay,
 * the dashboard tiles and cards, two drawers that swap fragments, the queue map and the SOS
 * notification. Each screen comes from buildActivity(...).setup(), and the results are read
 * through Robolectric shadows, mostly the next Intent an activity started. The helpers shown and
 * settled advance the main looper, so fragment commits, drawer slides and posted map callbacks
 * have run before anything is checked.
 */
package com.cyremex.baidyanath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The screens that open others, and the notification, through the app's own code. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Clicks the view, then takes the activity's next started Intent. getNextStartedActivity
     * removes that Intent from the shadow's queue, so repeated calls on one activity each read the
     * Intent from their own click, in order.
     */
    private static void assertStarts(Activity from, int viewId, Class<?> target) {
        from.findViewById(viewId).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + target.getSimpleName(), started);
        assertEquals(target.getName(), started.getComponent().getClassName());
    }

    @Test
    public void splashOpensTheDashboardAfterTwoSeconds() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher Intent from the merged manifest, so the next line also proves that
        // MainActivity is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // peek leaves the queue as it is; nothing may have started yet, since the dashboard is
        // meant to follow a delay.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        Intent started = null;
        // Sleeps in real time and checks up to 50 times at 100 ms, about 5 s in all and well over
        // the two seconds, stopping at the first Intent; the main looper is not idled inside the
        // loop.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DashBoardNewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void newDashboardTilesOpenTheirScreensAndLocationIsAskedFor() {
        DashBoardNewActivity dashboard = Robolectric.buildActivity(DashBoardNewActivity.class).setup().get();
        // setup() has already run onCreate through onResume, so fine location must have been
        // requested by then; only the first permission of the last request is checked.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertStarts(dashboard, R.id.travel_id_new, TouristActivity.class);
        assertStarts(dashboard, R.id.kanwariamarg_id_new, PaidalPath.class);
        assertStarts(dashboard, R.id.babadham_id_new, AboutBabadhamActivity.class);
        assertStarts(dashboard, R.id.newqueue_id_new, MapsActivity.class);
        assertStarts(dashboard, R.id.kanwaria_id_new, AboutShrawaniActivity.class);
        assertStarts(dashboard, R.id.contacts_id_new, ContactsActivity.class);
    }

    @Test
    public void dashboardCardsOpenTheirScreens() {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertStarts(dashboard, R.id.mandir_id, AboutBabadhamActivity.class);
        assertStarts(dashboard, R.id.queue_id, MapsActivity.class);
        assertStarts(dashboard, R.id.route_id, PaidalPath.class);
        assertStarts(dashboard, R.id.hotel_id, Hotels.class);
        assertStarts(dashboard, R.id.hospital_id, HospitalActivity.class);
        assertStarts(dashboard, R.id.adminphone_id, ContactsActivity.class);
        assertStarts(dashboard, R.id.mela_id, AboutShrawaniActivity.class);
        assertStarts(dashboard, R.id.melaphone_id, ContactsActivity.class);
    }

    @Test
    public void landingOpens() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertFalse(landing.isFinishing());
    }

    @Test
    public void touristPlacesListsFourteenPlaces() {
        TouristActivity tourist = Robolectric.buildActivity(TouristActivity.class).setup().get();
        ListView list = tourist.findViewById(R.id.touristplaces_list_id);
        // There are fourteen rows, so the last one is position 13, the Harlajori entry checked
        // below.
        assertEquals(14, list.getAdapter().getCount());
        View last = list.getAdapter().getView(13, null, list);
        assertEquals("Harlajori", ((TextView) last.findViewById(R.id.placename_id)).getText().toString());
        assertTrue(((TextView) last.findViewById(R.id.placedescription_id)).getText().toString().startsWith("The place where Ravan"));
        assertEquals("Distance from Baba Mandir: 15k.m.", ((TextView) last.findViewById(R.id.placedistance_id)).getText().toString());
        // The image is matched by the resource id its drawable was created from, read from the
        // drawable's shadow, not by pixels.
        assertEquals(R.drawable.t_harlajori, shadowOf(((ImageView) last.findViewById(R.id.placeimage_id)).getDrawable()).getCreatedFromResId());
    }

    private static Fragment shown(FragmentActivity activity, int containerId) {
        // Advances the main looper by a second and runs what falls due, so pending fragment
        // commits have completed; with no fragment in the container the result is null, and a
        // caller's getClass() then throws.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Runs the drawer's slide to its end: nothing draws here, and drawing is what moves it. */
    private static DrawerLayout settled(DrawerLayout drawer) {
        // The first idle lets the slide's time pass; computeScroll then moves the drawer to its
        // resting place, and the last idle runs anything still pending.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        return drawer;
    }

    /** Picks each drawer item in turn and checks the fragment it shows and that the drawer shuts. */
    private static void assertDrawer(FragmentActivity activity, NavigationView.OnNavigationItemSelectedListener listener,
                                     int drawerId, int navId, int containerId, Object[] itemsAndFragments) {
        // itemsAndFragments holds pairs: a menu item id at each even index and the fragment class
        // it must show at the next odd index. For example, {R.id.melaop_id, OPFragment.class}
        // checks that picking melaop_id shows OPFragment; an odd length fails with an index error.
        DrawerLayout drawer = activity.findViewById(drawerId);
        NavigationView nav = activity.findViewById(navId);
        for (int i = 0; i < itemsAndFragments.length; i += 2) {
            // Opening without animation leaves the drawer open at once, so every pick starts from
            // an open drawer and the check below proves the listener itself shuts it.
            drawer.openDrawer(GravityCompat.START, false);
            MenuItem item = nav.getMenu().findItem((Integer) itemsAndFragments[i]);
            // Calls the listener directly, not through a menu click, and requires it to report the
            // item as handled.
            assertTrue(listener.onNavigationItemSelected(item));
            assertEquals(itemsAndFragments[i + 1], shown(activity, containerId).getClass());
            assertFalse(settled(drawer).isDrawerOpen(GravityCompat.START));
        }
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back must only close the drawer and must not finish the activity.
        activity.onBackPressed();
        assertFalse(settled(drawer).isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shrawaniDrawerShowsEachFragment() {
        AboutShrawaniActivity shrawani = Robolectric.buildActivity(AboutShrawaniActivity.class).setup().get();
        // ShrawaniFragment is the start screen before any pick; the final pair,
        // nav_camera_shrawani, comes back to it after the others.
        assertEquals(ShrawaniFragment.class, shown(shrawani, R.id.fragment_container_shrawani).getClass());
        assertDrawer(shrawani, shrawani, R.id.drawer_layout_shrawani, R.id.nav_view_shrawani, R.id.fragment_container_shrawani,
                new Object[]{R.id.melaop_id, OPFragment.class, R.id.soochana_id, SoochnaFragment.class,
                        R.id.healthop_id, HealthCampFragment.class, R.id.parking_id, MelaParkingFragment.class,
                        R.id.tent_id, MelaTentCityFragment.class, R.id.imcr_id, ImcrFragment.class,
                        R.id.nav_camera_shrawani, ShrawaniFragment.class});
    }

    @Test
    public void babadhamDrawerShowsEachFragment() {
        AboutBabadhamActivity babadham = Robolectric.buildActivity(AboutBabadhamActivity.class).setup().get();
        assertEquals(MandirFragment.class, shown(babadham, R.id.fragment_container_babadham).getClass());
        assertDrawer(babadham, babadham, R.id.drawer_layout_babadham, R.id.nav_view_babadham, R.id.fragment_container_babadham,
                new Object[]{R.id.nav_hospital_babadham, HospitalFragment.class, R.id.nav_hotel_babadham, HotelFragment.class,
                        R.id.nav_atm_babadham, AtmFragment.class, R.id.nav_bank_babadham, BankFragment.class,
                        R.id.nav_bus_babadham, BusFragment.class, R.id.nav_rail_babadham, RailFragment.class,
                        R.id.nav_fuel_babadham, FuelFragment.class, R.id.nav_repair_babadham, RepairFragment.class,
                        R.id.nav_mandir_babadham, MandirFragment.class});
    }

    @Test
    public void queueMapMarksTheTempleAndCentresOnIt() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        GoogleMap map = PaidalPathTest.mapOf(maps, R.id.map);
        LatLng temple = map.getMarkers().get(0).getPosition();
        assertEquals(24.496602, temple.latitude, 0);
        assertEquals(86.702937, temple.longitude, 0);
        assertEquals(temple, map.getCameraPosition().target);
    }

    @Test
    public void sosNotificationOpensTheGivenScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Sends through the app's helper, then reads what reached the shadowed NotificationManager
        // and takes the first notification posted.
        new NotificationHelper(context).sendHighPriorityNotification("SOS", "Help needed at km 12", PaidalPath.class);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("com.cyremex.baidyanathSOS", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("com.cyremex.baidyanathSOS"));
        // EXTRA_TITLE_BIG and EXTRA_BIG_TEXT are filled by a big-text style, so the notification
        // must carry that style with this title and message.
        assertEquals("SOS", notification.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Help needed at km 12", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // getSavedIntent gives the Intent inside the content PendingIntent, which must name the
        // class passed to the helper.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PaidalPath.class.getName(), opened.getComponent().getClassName());
    }
}
