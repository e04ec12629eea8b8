package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Authentication's phone sign-in (a sign-in service no registry here
 * serves): PhoneAuthProvider "sends" a code it makes to the log, as an SMS would show it, and a
 * sign-in succeeds only with that code.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any credential other than a phone one throws ClassCastException here, while Firebase
        // accepts every credential kind.
        PhoneAuthCredential phone = (PhoneAuthCredential) credential;
        if (PhoneAuthProvider.codeMatches(phone.verificationId, phone.getSmsCode())) {
            return Tasks.forResult(new AuthResult() { });
        }
        return Tasks.forException(new FirebaseException("The verification code is invalid."));
    }
}
