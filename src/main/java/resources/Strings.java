/*
 * Copies the password-form message ids from R. Callers resolve them through a Context to get the
 * text they show; the private constructor stops instances.
 */
package resources;

import com.dorritro.golden_lib.R;

/** The app's string resources under the names this package's screens use. */
public final class Strings {
    public static final int enterConfirmPassword = R.string.enter_confirm_password;
    public static final int enterNewPassword = R.string.enter_new_password;
    public static final int passwordMismatch = R.string.password_mismatch;

    private Strings() {
    }
}
