/*
 * Shows a blocking dialog as soon as the object is constructed, and from it offers to open the
 * system date settings.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Shown when the device's automatic date and time is off: bids and results go by the clock, so
 * the user is sent to the date settings to switch it on.
 */
public class AutoTimeWarning {
    /**
     * The context must be one that can host a dialog window, such as an Activity.
     */
    public AutoTimeWarning(Context context) {
        // Not cancelable, so back or an outside tap cannot close it. Tapping the button opens the
        // settings and also dismisses the dialog, so nothing here shows it again once the user
        // returns.
        new AlertDialog.Builder(context)
                .setTitle("Automatic date & time is off")
                .setMessage("Switch on automatic date & time to go on.")
                .setCancelable(false)
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
                .show();
    }
}
