package com.dorritro.golden;

import android.app.Application;
import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import util.AppConfig;

public class RApplication_golden extends Application {
    String fontPath;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        u0.a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.f().u(true);
        // Runs before any activity starts, so AppConfig is ready when Login_golden or
        // Register_golden stores the auth key.
        AppConfig.init(getApplicationContext());

        fontPath = "fonts/montserrat_semibold.ttf";
        FontOverride.setDefaultFont(getApplicationContext(), "SERIF", fontPath);

    }
}
