package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's FirebaseApp: the real library needs Google Play services and Google's
 * servers. It keeps the options and the application context that the app initializes it with.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp = null;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        defaultApp = new FirebaseApp(context.getApplicationContext(), options);
        return defaultApp;
    }

    /** The app given to initializeApp, or null before it ran. */
    public static FirebaseApp getInstance() {
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }
}
