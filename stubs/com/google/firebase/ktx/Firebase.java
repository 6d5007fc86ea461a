// Stand-in for Firebase's Kotlin entry object (no Firebase project here).
package com.google.firebase.ktx;

public final class Firebase {
    public static final Firebase INSTANCE = new Firebase();

    private Firebase() {
    }
}
