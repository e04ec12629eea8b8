package com.dorritro.golden;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import util.AppConfig;

public class RApplication_golden extends Application {
    String fontPath;
    /** The app's one request queue, started on first use; every screen adds its requests to it. */
    private RequestQueue requests;

    public static RequestQueue requests(Context context) {
        RApplication_golden app = (RApplication_golden) context.getApplicationContext();
        if (app.requests == null) app.requests = Volley.newRequestQueue(app);
        return app.requests;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // FirebaseInitProvider has set the app up on a device; a host that runs no providers has not.
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Runs before any activity starts, so AppConfig is ready when Login_golden or
        // Register_golden stores the auth key.
        AppConfig.init(getApplicationContext());

        fontPath = "fonts/montserrat_semibold.ttf";
        FontOverride.setDefaultFont(getApplicationContext(), "SERIF", fontPath);

    }
}
