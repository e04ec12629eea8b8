package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

/** Stand-in (see FirebaseAuth): where and how a code is sent. */
public class PhoneAuthOptions {
    final Activity activity;
    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(Builder builder) {
        activity = builder.activity;
        phoneNumber = builder.phoneNumber;
        callbacks = builder.callbacks;
    }

    /**
     * Ignores the auth instance, which Firebase binds the options to.
     */
    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        /**
         * Drops the timeout, which Firebase uses as its automatic code-retrieval wait.
         */
        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            return new PhoneAuthOptions(this);
        }
    }
}
