/*
 * Signs a user in with email and password through Firebase Authentication and then opens
 * DashBoardNewActivity. onCreate binds the fields and the login button, and onStart skips the form
 * when a user is already signed in. loginUserAccount checks that neither field is empty, shows the
 * progress bar while the request runs, then either opens the dashboard and finishes or shows a
 * failure toast.
 */
package com.cyremex.baidyanath;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.firebase.auth.FirebaseUser;

public class SignIn extends AppCompatActivity {

    private EditText emailTextView, passwordTextView;
    private Button loginButton;
    private ProgressBar progressbar;
    private FirebaseAuth mAuth;
    private FirebaseAuth.AuthStateListener authStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        // One auth instance serves both onStart and loginUserAccount.
        mAuth = FirebaseAuth.getInstance();
        progressbar = findViewById(R.id.progressBar);
        emailTextView = findViewById(R.id.txt_email);
        passwordTextView = findViewById(R.id.txt_Password);
        loginButton = findViewById(R.id.btn_login);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginUserAccount();
            }
        });
    }

    // If already signed in go directly to dashboard
    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // SignIn finishes on the way to the dashboard, so back from there does not land here and
        // redirect again.
        if(currentUser != null){
            Intent intent = new Intent(SignIn.this, DashBoardNewActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //Login
    private void loginUserAccount() {

        // Shown first, so every exit below hides it again: each empty-field return and both result
        // branches.
        progressbar.setVisibility(View.VISIBLE);
        final String email = emailTextView.getText().toString();
        final String password = passwordTextView.getText().toString();
        // Email is checked before password, so with both empty only the email message appears;
        // input is not trimmed, so spaces alone count as filled in.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getApplicationContext(), "Please enter email!!", Toast.LENGTH_LONG).show();
            progressbar.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "Please enter password!!", Toast.LENGTH_LONG).show();
            progressbar.setVisibility(View.GONE);
            return;
        }

        // The request runs in the background, and the listener is called on the main thread with
        // its outcome.
        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "Login successful!!", Toast.LENGTH_LONG).show();

                    progressbar.setVisibility(View.GONE);
                    //send to dashboard
                    Intent intent = new Intent(SignIn.this, DashBoardNewActivity.class);
                    startActivity(intent);
                    // finish takes the form off the back stack, as onStart does for a user already
                    // signed in.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Login failed!!", Toast.LENGTH_LONG).show();
                    progressbar.setVisibility(View.GONE);
                }
            }
        });
    }

}
