/*
 * Copies the library's layout ids into constants for the calls that inflate screens, dialogs and
 * list rows. The class shares its simple name with resources.LayoutRes, which holds two other
 * layouts, so the import a screen uses decides which names it can reach. Each value is read from R
 * when the class loads, and the private constructor keeps the class from being instantiated.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's layout resources under the names this package's screens use. */
public final class LayoutRes {
    public static final int activityGameStarlineNormal = R.layout.activity_game_starline_normal;
    public static final int activityGameType = R.layout.activity_game_type;
    public static final int activityLayout = R.layout.activity_layout;
    public static final int activityMain = R.layout.activity_main;
    public static final int chart = R.layout.chart;
    public static final int contactUs = R.layout.contact_us;
    public static final int dialogConfirmBid = R.layout.dialog_confirm_bid;
    public static final int galiDesawarGameLayout = R.layout.gali_desawar_game_layout;
    public static final int mProfileLayout = R.layout.m_profile_layout;
    public static final int noticeBoardLayout = R.layout.notice_board_layout;
    public static final int numberDropdownItem = R.layout.number_dropdown_item;
    public static final int sData = R.layout.s_data;
    public static final int starlineGame = R.layout.starline_game;
    public static final int walletLayout = R.layout.wallet_layout;
    public static final int withdrawLayout = R.layout.withdraw_layout;

    private LayoutRes() {
    }
}
