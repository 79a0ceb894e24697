package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser (AuthOperation keeps one in a field): only what the first
 * commit's files need to compile.
 */
public abstract class FirebaseUser {
}
