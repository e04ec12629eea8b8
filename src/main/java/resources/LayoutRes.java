/*
 * Copies the notification and profile layout ids from R. They are kept apart from res.LayoutRes,
 * whose members differ, and the class cannot be instantiated.
 */
package resources;

import com.dorritro.golden_lib.R;

/** The app's layout resources under the names this package's screens use. */
public final class LayoutRes {
    public static final int activity_notification_golden = R.layout.activity_notification_golden;
    public static final int activity_profile_golden = R.layout.activity_profile_golden;

    private LayoutRes() {
    }
}
