/*
 * Re-exports the app name string id; resources.Strings holds the password messages.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's string resources under the names this package's screens use. */
public final class Strings {
    public static final int appName = R.string.app_name;

    private Strings() {
    }
}
