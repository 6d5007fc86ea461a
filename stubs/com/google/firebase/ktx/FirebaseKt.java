// Stand-in for Firebase's Kotlin initialisation (no Firebase project here): the stand-in services
// need no set-up, so there is nothing to initialise.
package com.google.firebase.ktx;

import android.content.Context;

public final class FirebaseKt {
    private FirebaseKt() {
    }

    public static void initialize(Firebase firebase, Context context) {
    }
}
