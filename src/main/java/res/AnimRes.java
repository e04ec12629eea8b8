/*
 * Copies the library's anim ids into constants so callers need no R import. A screen that also
 * imports resources.AnimRes sees a different member set: that class has forward, and this one does
 * not. The private constructor keeps the class from being instantiated.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's anim resources under the names this package's screens use. */
public final class AnimRes {
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int enter = R.anim.enter;
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exit = R.anim.exit;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int historyTransition = R.anim.history_transition;
    public static final int noAnim = R.anim.no_anim;
    public static final int slideIn = R.anim.slide_in;
    public static final int slideOut = R.anim.slide_out;

    private AnimRes() {
    }
}
