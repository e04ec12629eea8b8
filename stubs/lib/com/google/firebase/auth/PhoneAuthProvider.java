/*
 * Unlike Firebase, which texts the code, verifyPhoneNumber here logs a random six-digit code,
 * keeps it under a new verification id for codeMatches and only calls onCodeSent.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in (see FirebaseAuth): makes a six-digit code for the number, writes it to the log under
 * the tag "SMS" as the text message would show it, and reports it sent.
 */
public class PhoneAuthProvider {
    private static final Map<String, String> SENT = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        String verificationId = UUID.randomUUID().toString();
        synchronized (SENT) {
            SENT.put(verificationId, code);
        }
        Log.i("SMS", "To " + options.phoneNumber + ": " + code + " is your verification code.");
        options.activity.runOnUiThread(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean codeMatches(String verificationId, String code) {
        synchronized (SENT) {
            String sent = SENT.get(verificationId);
            return sent != null && sent.equals(code);
        }
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
