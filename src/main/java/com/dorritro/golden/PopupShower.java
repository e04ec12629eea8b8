/*
 * Holds what the launcher's delayed maintenance popup needs and, when run, hands the display to
 * ShowPopupTask on the activity's UI thread.
 */
package com.dorritro.golden;

import android.view.View;
import android.widget.PopupWindow;

class PopupShower implements Runnable {
    final Launcher_golden activity;
    final PopupWindow popupWindow;
    final View contentView;

    PopupShower(Launcher_golden activity, PopupWindow popupWindow, View contentView) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.contentView = contentView;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ShowPopupTask(this));
    }
}
