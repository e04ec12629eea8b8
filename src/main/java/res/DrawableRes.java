package res;

import com.dorritro.golden_lib.R;

/** The app's drawable resources under the names this package's screens use. */
public final class DrawableRes {
    public static final int dialogBackground = R.drawable.dialog_background;

    private DrawableRes() {
    }
}
