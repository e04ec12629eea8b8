/*
 * Re-exports the layout ids of the game history, wallet history, game rate and history screens as
 * constants; the private constructor keeps the class from being created.
 */
package j2;

import com.dorritro.golden_lib.R;

/** The app's layout resources under the names this package's screens use. */
public final class LayoutRes {
    public static final int activityGameHistory = R.layout.activity_game_history;
    public static final int activity_wallet_history = R.layout.activity_wallet_history;
    public static final int gameRate = R.layout.game_rate;
    public static final int history = R.layout.history;

    private LayoutRes() {
    }
}
