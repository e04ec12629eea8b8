/*
 * Re-exports one dialog style id from the library's R class for callers.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's style resources under the names this package's screens use. */
public final class AlertTheme {
    public static final int alertDialog = R.style.AlertDialogTheme;

    private AlertTheme() {
    }
}
