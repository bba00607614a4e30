/*
 * Stub: a plain stand-in for Firebase (a sign-in and messaging service, not rebuilt): it only keeps
 * the application context for FirebaseInstanceId.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context context;

    public static FirebaseApp initializeApp(Context appContext) {
        context = appContext.getApplicationContext();
        return new FirebaseApp();
    }

    public static Context getContext() {
        return context;
    }
}
