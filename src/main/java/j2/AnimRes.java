/*
 * Re-exports the anim resource ids as constants so this package's screens can name them under
 * these names.
 */
package j2;

import com.dorritro.golden_lib.R;

/** The app's anim resources under the names this package's screens use. */
public final class AnimRes {
    /**
     * Each value is the R id itself, so a renamed resource breaks the build here rather than at
     * run time.
     */
    public static final int backEnter = R.anim.back_enter;
    public static final int backExit = R.anim.back_exit;
    public static final int enter = R.anim.enter;
    public static final int enter_anim = R.anim.enter_anim;
    public static final int exit = R.anim.exit;
    public static final int exit_anim = R.anim.exit_anim;
    public static final int forwardTransition = R.anim.forward_transition;

    private AnimRes() {
    }
}
