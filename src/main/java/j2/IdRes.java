/*
 * Re-exports view id resources under constant names for this package's screens. Each constant is
 * exactly the matching R.id value, so findViewById finds the same view with either. The class
 * holds no state, and its private constructor keeps it from being created.
 */
package j2;

import com.dorritro.golden_lib.R;

/** The app's id resources under the names this package's screens use. */
public final class IdRes {
    public static final int balance_label = R.id.balance_label;
    public static final int balance_layout = R.id.balance_layout;
    public static final int balance_value = R.id.balance_value;
    public static final int clearDateId = R.id.clearDateId;
    public static final int dateViewId = R.id.dateViewId;
    public static final int emptyViewId = R.id.emptyViewId;
    public static final int empty_text = R.id.empty_text;
    public static final int fabId = R.id.fabId;
    public static final int filterLayoutId = R.id.filterLayoutId;
    /**
     * The four history cards and their radio buttons come in matching pairs: standard, starline,
     * roulette and Gali Desawar.
     */
    public static final int galidesawarHistoryCard = R.id.galidesawarHistoryCard;
    public static final int galidesawarRadio = R.id.galidesawarRadio;
    public static final int gameTypeLayout = R.id.gameTypeLayout;
    public static final int history_list = R.id.history_list;
    public static final int noConnectionText = R.id.noConnectionText;
    public static final int rateRecycler = R.id.rateRecycler;
    public static final int recyclerViewId = R.id.recyclerViewId;
    public static final int rouletteHistoryCard = R.id.rouletteHistoryCard;
    public static final int rouletteRadio = R.id.rouletteRadio;
    public static final int standardHistoryCard = R.id.standardHistoryCard;
    public static final int standardRadio = R.id.standardRadio;
    public static final int starlineHistoryCard = R.id.starlineHistoryCard;
    public static final int starlineRadio = R.id.starlineRadio;
    /**
     * swipeRefresh and swipeRefreshId are two distinct ids, so a lookup finds a view only in a
     * layout that declares that exact one.
     */
    public static final int swipeRefresh = R.id.swipeRefresh;
    public static final int swipeRefreshId = R.id.swipeRefreshId;

    private IdRes() {
    }
}
