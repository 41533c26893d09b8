/*
 * Drives the database-backed list screens and the sign-in and sign-up screens under Robolectric,
 * against whatever dbUtils.getDatabase returns. Each step writes data through the database or
 * fills the screen's fields, then idles the main looper so the listeners and toasts that were
 * posted there run before the asserts. listsAndDials holds the shared checks for list screens, and
 * signIn, fillSignUp and assertNoAccount drive the auth screens.
 */
package com.cyremex.baidyanath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The list screens that read the database, and sign-in and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseScreensTest {

    /**
     * Keys Name, Address and Phone are the fields the list rows are expected to show.
     */
    static Map<String, Object> entry(String name, String address, String phone) {
        return Map.of("Name", name, "Address", address, "Phone", phone);
    }

    /**
     * Builds the screen over data put in through the database, and checks its rows and the dialer;
     * once closed, the screen hears of no change.
     */
    private static <T extends Activity> T listsAndDials(Class<T> screen, String node, int listId, int nameId, int phoneId) {
        // setValue replaces the whole node, so each call starts from exactly these two children, a
        // and b, whatever an earlier write left there.
        dbUtils.getDatabase().getReference(node).setValue(Map.of(
                "a", entry("Sadar Hospital", "Tower Chowk", "06432-222001"),
                "b", entry("Police Control Room", "Court Road", "100")));
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        T activity = controller.get();
        // Database callbacks reach the screen through the main looper, so the adapter is filled
        // only after this idle.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(listId);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is expected to be Police Control Room, that is, rows follow the child keys a then
        // b.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Police Control Room", ((TextView) row.findViewById(nameId)).getText().toString());
        assertEquals("100", ((TextView) row.findViewById(phoneId)).getText().toString());
        // Tapping the row should start a dial intent for its Phone field, here "100" becomes
        // tel:100. ACTION_DIAL only opens the dialer and places no call.
        list.performItemClick(row, 1, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:100", dial.getData().toString());

        // After destroy, a new child c must not reach the screen: the count staying at 2 shows the
        // screen removed its database listener when it closed.
        controller.destroy();
        dbUtils.getDatabase().getReference(node).child("c").setValue(entry("Rail Enquiry", "Station Road", "139"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        return activity;
    }

    @Test
    public void contactsListAndDial() {
        listsAndDials(ContactsActivity.class, "Contacts", R.id.contactList_id, R.id.contactname_id, R.id.contactphone_id);
    }

    @Test
    public void hospitalsAndHotelsListTheirAddressesAndDial() {
        // The hospital screen is checked with the hotel row ids, so both screens are expected to
        // use the same row layout.
        HospitalActivity hospitals = listsAndDials(HospitalActivity.class, "HospitalOld", R.id.hospitallist_id, R.id.hotelname_id, R.id.hotel_phone_id);
        Hotels hotels = listsAndDials(Hotels.class, "HotelsOld", R.id.hotelList_id, R.id.hotelname_id, R.id.hotel_phone_id);
        for (Activity activity : new Activity[]{hospitals, hotels}) {
            // Each screen has its own list id but the same row layout, so only the list lookup
            // depends on which activity is checked.
            ListView list = activity.findViewById(activity == hotels ? R.id.hotelList_id : R.id.hospitallist_id);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Tower Chowk", ((TextView) row.findViewById(R.id.hoteladdress_id)).getText().toString());
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void signIn(SignIn signIn, String email, String password) {
        type(signIn, R.id.txt_email, email);
        type(signIn, R.id.txt_Password, password);
        signIn.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signInChecksItsFieldsAndTheAccount() {
        // Creating the account also leaves it signed in, which is what makes SignIn redirect in
        // onStart below.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("yatri@example.com", "bolbam1");
        ShadowLooper.idleMainLooper();
        SignIn signIn = Robolectric.buildActivity(SignIn.class).setup().get();
        // Already signed in: onStart sends the user on, and back from there does not return here.
        assertEquals(DashBoardNewActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signIn.isFinishing());

        // Each empty field must stop the attempt with its own toast before any sign-in is tried.
        signIn(signIn, "", "bolbam1");
        assertEquals("Please enter email!!", ShadowToast.getTextOfLatestToast());
        signIn(signIn, "yatri@example.com", "");
        assertEquals("Please enter password!!", ShadowToast.getTextOfLatestToast());
        signIn(signIn, "yatri@example.com", "wrong");
        assertEquals("Login failed!!", ShadowToast.getTextOfLatestToast());
        // A failed login must start nothing, and null shows that no screen was opened.
        assertNull(shadowOf(signIn).getNextStartedActivity());

        signIn(signIn, "yatri@example.com", "bolbam1");
        assertEquals("Login successful!!", ShadowToast.getTextOfLatestToast());
        assertEquals(DashBoardNewActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    private static void fillSignUp(SignUp signUp, String name, String email, String confirmation) {
        type(signUp, R.id.editTextTextPersonName, name);
        type(signUp, R.id.editTextTextEmailAddress, email);
        type(signUp, R.id.editTextTextPassword, "shiv123");
        type(signUp, R.id.editTextTextPassword2, confirmation);
        type(signUp, R.id.editTextPhone, "9876543210");
        signUp.findViewById(R.id.btn_createUser).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void signUpCreatesTheAccountAndItsUserRecord() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        fillSignUp(signUp, "Ram Kumar", "ram@example.com", "shiv123");
        assertEquals("User Creation Success.", ShadowToast.getTextOfLatestToast());

        // A one-element array lets the anonymous listener hand its result back to the test method.
        final User[] stored = new User[1];
        // The user record is read back from Users under the new account's uid, which ties the
        // stored record to the account that was just created.
        dbUtils.getDatabase().getReference("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        stored[0] = snapshot.getValue(User.class);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertNotNull(stored[0]);
        assertEquals("Ram Kumar", stored[0].userName);
        assertEquals("shiv123", stored[0].Password);
        assertEquals("ram@example.com", stored[0].mailId);
        assertEquals("9876543210", stored[0].Tel);
    }

    /**
     * Signs in with the password fillSignUp types. isComplete shows the attempt really finished,
     * so the failure means no account exists and not that the answer is still pending.
     */
    private static void assertNoAccount(String email) {
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "shiv123");
        ShadowLooper.idleMainLooper();
        assertTrue(signIn.isComplete());
        assertFalse(signIn.isSuccessful());
    }

    @Test
    public void signUpWithAFieldWrongCreatesNothing() {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // An empty name must set an error on the name field and create no account.
        fillSignUp(signUp, "", "nobody@example.com", "shiv123");
        assertEquals("Please enter your Name", ((EditText) signUp.findViewById(R.id.editTextTextPersonName)).getError().toString());
        assertNoAccount("nobody@example.com");

        // shiv124 differs from the typed shiv123, so the error lands on the confirmation field and
        // again no account is made.
        fillSignUp(signUp, "Shyam Lal", "shyam@example.com", "shiv124");
        assertEquals("Please enter matching Passwords", ((EditText) signUp.findViewById(R.id.editTextTextPassword2)).getError().toString());
        assertNoAccount("shyam@example.com");
    }
}
