/*
 * Creates an email and password account in Firebase Authentication and then writes a User record
 * for it under Users, keyed by the new account's uid. The button handler reads five fields, marks
 * each one that fails its check with an error, and calls createAccount only when every check
 * passes. createAccount starts the sign-up; on success it builds and writes the record and shows a
 * toast once the write succeeds, and on failure it logs the cause and shows a toast.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

public class SignUp extends AppCompatActivity {

    //firebase auth object
    private FirebaseAuth auth;
    private String password;
    private String email;
    EditText txtemail,txtpassword,txtConfPwd,txtPhone,txtName;
    Button createButton;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        //initializing firebase auth object
        auth = FirebaseAuth.getInstance();
        pbar=findViewById(R.id.progressBar3);
        txtemail=findViewById(R.id.editTextTextEmailAddress);
        txtpassword=findViewById(R.id.editTextTextPassword);
        txtConfPwd=findViewById(R.id.editTextTextPassword2);
        createButton=findViewById(R.id.btn_createUser);
        txtPhone=findViewById(R.id.editTextPhone);
        txtName=findViewById(R.id.editTextTextPersonName);


        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, email and phone are trimmed, so surrounding spaces neither count toward
                // the checks nor get stored.
                final String nmx=txtName.getText().toString().trim();
                final String emx=txtemail.getText().toString().trim();
                // Passwords are kept as typed, as SignIn sends them.
                final String pwx=txtpassword.getText().toString();
                String cpwx=txtConfPwd.getText().toString();
                final String phx=txtPhone.getText().toString().trim();

                boolean b;
                boolean valid = true;

                // Each check marks its field, and any failing one stops account creation. Each
                // failing check takes focus, so the last one to fail keeps it.
                if (emx.isEmpty()) {
                    txtemail.setError("Please enter a Valid Email Address");
                    txtemail.requestFocus();
                    valid = false;
                }
                // A 5-character password fails here and a 6-character one passes.
                if (pwx.isEmpty() || pwx.length() < 6) {
                    txtpassword.setError("Please enter a Password of minimum 6 characters");
                    txtpassword.requestFocus();
                    valid = false;
                }
                // Compared with the untrimmed password, so a trailing space in only one of the two
                // fields makes them differ.
                if (cpwx.isEmpty() || !cpwx.equals(pwx)) {
                    txtConfPwd.setError("Please enter matching Passwords");
                    txtConfPwd.requestFocus();
                    valid = false;
                }
                // Counts characters, not digits: any 10 or more characters pass and 9 fail.
                if (phx.isEmpty() || phx.length() < 10) {
                    txtPhone.setError("Please enter a 10 digit mobile number");
                    txtPhone.requestFocus();
                    valid = false;
                }
                if (nmx.isEmpty() || pwx.length() < 3) {
                    // The password test here is under 3 characters, looser than the 6 required
                    // above, which already stops a shorter one.
                    txtName.setError("Please enter your Name");
                    txtName.requestFocus();
                    b=false;
                } else {
                    b=true;
                }
                //show progress bar
                pbar.setVisibility(View.VISIBLE);
                // createAccount only starts the request, so the bar is hidden right away, before
                // any result arrives, and at once when a check failed.
                if (b && valid) {
                    // Arguments go in the order createAccount declares them: email, password,
                    // phone, name.
                    createAccount(emx, pwx, phx, nmx);
                }
                pbar.setVisibility(View.GONE);
            }
        });

    }

    private boolean validateData(String nmx,String emx,String pwx,String phx) {
        return !nmx.isEmpty() && !emx.isEmpty() && !pwx.isEmpty() && !phx.isEmpty();
    }

    private void createAccount(String emx,String pwx,String phx,String nmx) {
        // Bound to this activity, so the listener is dropped when the activity stops and a result
        // that arrives after that is not handled here.
        auth.createUserWithEmailAndPassword(emx, pwx)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Built from the checked input together with an empty string and the
                            // fixed O and N values passed to User.
                            User user=new User(nmx, pwx,"",phx,emx,"O","N");
                            // A successful createUserWithEmailAndPassword leaves the new user
                            // signed in, so getCurrentUser gives its uid, and setValue replaces
                            // whatever is stored at that key.
                            FirebaseDatabase.getInstance().getReference("Users")
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Only a successful write shows a message; the click handler
                                    // has already hidden the bar by then.
                                    if (task.isSuccessful()) {
                                        Toast.makeText(SignUp.this, "User Creation Success.",
                                                Toast.LENGTH_LONG).show();
                                        pbar.setVisibility(View.GONE);
                                    }
                                }
                            });


                        } else {
                            // If account creation fails, display a message to the user.
                            Log.w("FadeMove", "createUserWithEmail:failure", task.getException());
                            // The cause goes to the log along with the exception; the toast does
                            // not show it.
                            Toast.makeText(SignUp.this, "Creation failed.",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
