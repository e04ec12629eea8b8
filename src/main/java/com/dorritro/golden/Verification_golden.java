/*
 * Android screen that confirms a phone number with a Firebase SMS code and then records the user's
 * session. onCreate reads the profile fields from the launching intent and starts verification for
 * the number with a +91 prefix. The callbacks store the verification id, and an auto-retrieved
 * code is placed in the OTP view. The code, whether retrieved or typed, goes through verifyCode to
 * signInWithCredential. On success the profile goes into private preferences and the launcher
 * screen opens. verificationId is the state shared between the callbacks and the button, so a
 * typed code is accepted only after onCodeSent has run.
 */
package com.dorritro.golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.results.golden.adda.R;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;

import maes.tech.intentanim.CustomIntent;

import util.AppConfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

public class Verification_golden extends AppCompatActivity {

    /**
     * These default to empty strings and are replaced from intent extras in onCreate. They are
     * written to preferences only after a successful sign-in.
     */
    String userId = "", fullName = "", userName = "", mobile = "", email = "", token = "";

    OtpView otpView;
    Button verifyButton;
    ProgressBar verifyProgressBar;

    private FirebaseAuth auth;
    /**
     * Empty until onCodeSent runs, and the verify button refuses to build a credential while it is
     * empty.
     */
    String verificationId = "";
    /**
     * Stored by onCodeSent and not read anywhere else in this class.
     */
    PhoneAuthProvider.ForceResendingToken resendToken;

    /**
     * Firebase reports the outcome of the request made in startPhoneVerification through these
     * callbacks.
     */
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String newVerificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(newVerificationId, forceResendingToken);
            verificationId = newVerificationId;
            resendToken = forceResendingToken;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // When the credential carries no SMS code (the number was verified at once and no
            // code was sent), the credential itself signs in.
            String code = credential.getSmsCode();
            // A code carried by the credential is shown in the OTP view and verified through the
            // same path as a typed code. This way the button and progress bar switch the same way.
            if (code != null) {
                otpView.setText(code);
                verifyCode(code);
            } else {
                signInWithCredential(credential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // A failure only shows the message and leaves verificationId unchanged. A code typed
            // afterwards is still checked against the last id, or refused if none was ever sent.
            Toast.makeText(Verification_golden.this, e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    };

    private void startPhoneVerification(String phoneNumber) {

        // Firebase waits up to 60 seconds to retrieve the SMS automatically. The request is tied
        // to this activity.
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(auth)
                .setActivity(this)
                .setPhoneNumber(phoneNumber)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setCallbacks(callbacks)
                .build());
    }

    private void signInWithCredential(PhoneAuthCredential credential) {

        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {

                // Both branches restore the button and hide the progress bar that verifyCode
                // switched. On the instant path from onVerificationCompleted they were never
                // switched, so nothing visibly changes.
                if (task.isSuccessful()) {

                    verifyButton.setVisibility(View.VISIBLE);
                    verifyProgressBar.setVisibility(View.GONE);

                    // apply writes the "teraSession" preferences in the background, so the next
                    // screen may open before the write finishes.
                    SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                    editor.putString("uId", userId);
                    editor.putString("uFullName", fullName);
                    editor.putString("uUserName", userName);
                    editor.putString("uMobile", mobile);
                    editor.putString("uEmail", email);
                    editor.apply();

                    // The token from the intent is stored apart from the profile, under
                    // AppConfig.AUTH_KEY.
                    AppConfig.putString(AppConfig.AUTH_KEY, token);

                    Toast.makeText(Verification_golden.this, "Successfully verified", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(Verification_golden.this, Launcher_golden.class));

                } else {
                    verifyButton.setVisibility(View.VISIBLE);
                    verifyProgressBar.setVisibility(View.GONE);
                    Toast.makeText(Verification_golden.this, "Incorrect OTP.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void verifyCode(String code) {
        verifyButton.setVisibility(View.GONE);
        verifyProgressBar.setVisibility(View.VISIBLE);
        // The code is paired with the id from onCodeSent. A wrong code fails later in
        // signInWithCredential and shows "Incorrect OTP.".
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithCredential(credential);
    }

    @Override
    public void onBackPressed() {
        // Back opens Login_golden with the "up-to-bottom" transition. There is no call to finish,
        // so this activity stays in the back stack.
        startActivity(new Intent(getBaseContext(), Login_golden.class));
        CustomIntent.customType(this, "up-to-bottom");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnptirokss8_golden);


        // getStringExtra returns null for any key that is absent from the extras.
        if (getIntent().getExtras() != null) {

            userId = getIntent().getStringExtra("id");
            fullName = getIntent().getStringExtra("fullName");
            userName = getIntent().getStringExtra("userName");
            mobile = getIntent().getStringExtra("mobile");
            email = getIntent().getStringExtra("email");
            token = getIntent().getStringExtra("token");
        }

        auth = FirebaseAuth.getInstance();

        otpView = findViewById(R.id.otp_view);
        verifyButton = findViewById(R.id.otpbttnverify);
        verifyProgressBar = findViewById(R.id.otppbarverify);

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The input is trimmed before any check, so input of "  " shows "Otp field is
                // blank." A non-blank code is accepted only once a verification id exists.
                if (otpView.getText().toString().trim().isEmpty()) {
                    Toast.makeText(Verification_golden.this, "Otp field is blank.", Toast.LENGTH_SHORT).show();
                } else if (verificationId != null && !verificationId.isEmpty()) {
                    verifyCode(otpView.getText().toString().trim());
                } else {
                    Toast.makeText(Verification_golden.this, "Verification_golden failed", Toast.LENGTH_SHORT).show();
                }
            }

        });


        // Numbers are sent with the +91 country code
        if (!mobile.isEmpty()) {
            // For example, a mobile value of " 12345" is trimmed and sent as "+9112345".
            startPhoneVerification("+91" + mobile.trim());
        }

    }

    public void onLogin(View view) {
        startActivity(new Intent(this, Login_golden.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Login_golden.class));
            CustomIntent.customType(this, "up-to-bottom");
        }
        return super.onOptionsItemSelected(item);
    }
}
