package com.google.firebase.auth;

/** Stand-in (see FirebaseAuth): a sent code's id with the code the user typed. */
public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
