/*
 * Re-exports the ids of the loading and load-error strings; these are resource ids, so the text
 * itself comes from Context.getString.
 */
package j2;

import com.dorritro.golden_lib.R;

/** The app's string resources under the names this package's screens use. */
public final class Strings {
    public static final int load_error = R.string.load_error;
    public static final int loading_message = R.string.loading_message;
    public static final int loading_title = R.string.loading_title;

    private Strings() {
    }
}
