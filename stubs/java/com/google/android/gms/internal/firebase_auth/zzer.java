package com.google.android.gms.internal.firebase_auth;

/**
 * Stand-in for Firebase Auth's internal request type zzer (AuthOperation keeps one in a field): only
 * what the first commit's files need to compile.
 */
public class zzer {
}
