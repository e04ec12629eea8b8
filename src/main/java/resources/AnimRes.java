/*
 * Copies three anim ids from R; unlike res.AnimRes this set includes forward, so the import
 * decides which members exist.
 */
package resources;

import com.dorritro.golden_lib.R;

/** The app's anim resources under the names this package's screens use. */
public final class AnimRes {
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int forward = R.anim.forward;

    private AnimRes() {
    }
}
