package com.google.firebase.auth;

/** Stand-in (see FirebaseAuth): what a sign-in is made with. */
public abstract class AuthCredential {
}
