/*
 * Copies the library's menu ids into constants for options-menu inflation; the private constructor
 * prevents instances.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's menu resources under the names this package's screens use. */
public final class MenuRes {
    public static final int main = R.menu.main;
    public static final int menu_r3 = R.menu.menu_r3;
    public static final int searchMenu = R.menu.search_menu;
    public static final int walletMenu = R.menu.wallet_menu;

    private MenuRes() {
    }
}
