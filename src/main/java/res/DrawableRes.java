/*
 * Copies the library's drawable ids into constants so screens can pass them wherever a drawable
 * resource id is taken, without importing R. Each constant is set from its R field when the class
 * is first loaded, so it always equals that field. The class only holds constants, and its private
 * constructor stops anyone from creating one. Nothing here loads or checks a drawable; a wrong id
 * only fails where a caller uses it.
 */
package res;

import com.dorritro.golden_lib.R;

/** The app's drawable resources under the names this package's screens use. */
public final class DrawableRes {
    public static final int bidClosed = R.drawable.bid_closed;
    public static final int bidOpen = R.drawable.bid_open;
    public static final int dialogBackground = R.drawable.dialog_background;
    public static final int doublePana = R.drawable.double_pana;
    public static final int dpMotor = R.drawable.dp_motor;
    public static final int emailIcon = R.drawable.email_icon;
    public static final int fullSangam = R.drawable.full_sangam;
    public static final int halfSangam = R.drawable.half_sangam;
    public static final int jodi = R.drawable.jodi;
    public static final int jodiDigits = R.drawable.jodi_digits;
    public static final int leftDigit = R.drawable.left_digit;
    public static final int oddEven = R.drawable.odd_even;
    public static final int phoneIcon = R.drawable.phone_icon;
    public static final int redBracket = R.drawable.red_bracket;
    public static final int rightDigit = R.drawable.right_digit;
    public static final int singleDigits = R.drawable.single_digits;
    public static final int singlePana = R.drawable.single_pana;
    public static final int spDpTp = R.drawable.sp_dp_tp;
    public static final int spMotor = R.drawable.sp_motor;
    public static final int telegramIcon = R.drawable.telegram_icon;
    public static final int triplePana = R.drawable.triple_pana;
    public static final int whatsappIcon = R.drawable.whatsapp_icon;

    private DrawableRes() {
    }
}
