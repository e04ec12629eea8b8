/*
 * Closes the app's task: exitApp starts this activity in a new, cleared task, and onCreate at once
 * finishes and removes that task, so the app's other activities are gone and nothing stays in
 * recents. show asks first with a dialog whose Yes runs exitApp.
 */
package com.dorritro.golden_lib.codapkga5_golden;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends the app: started on top of a cleared task, it finishes that task at once.
 */
public class ExitActivity_golden extends Activity {

    public static void exitApp(Context context) {
        Intent intent = new Intent(context, ExitActivity_golden.class);
        // NEW_TASK lets any Context start it, and together with CLEAR_TASK it drops the activities
        // already in that task before this one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /** Asks before exiting. */
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> exitApp(activity))
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so this activity never shows a screen of its own.
        finishAndRemoveTask();
    }
}
