/*
 * Shows the maintenance popup centred on screen, using the window and anchor view held by
 * PopupShower, unless the launcher is already finishing.
 */
package com.dorritro.golden;

import android.view.Gravity;

class ShowPopupTask implements Runnable {
    final PopupShower popupShower;

    ShowPopupTask(PopupShower popupShower) {
        this.popupShower = popupShower;
    }

    @Override
    public void run() {
        if (!popupShower.activity.isFinishing()) {
            popupShower.popupWindow.showAtLocation(
                    popupShower.contentView,
                    Gravity.CENTER,
                    0, 0
            );
        }
    }
}
