/*
 * Copies the library's view ids into constants, so screens can look views up with findViewById
 * without importing R. Each constant is read from the R field of the same name when the class
 * loads, and the names are kept exactly as they appear in R. An id only finds a view if the layout
 * that was inflated contains it; otherwise the lookup gives nothing. The private constructor keeps
 * the class from being instantiated.
 */
package resources;

import com.dorritro.golden_lib.R;

/** The app's id resources under the names this package's screens use. */
public final class IdRes {
    public static final int btnPasschange = R.id.btnPasschange;
    public static final int c1_game = R.id.c1_game;
    public static final int c2 = R.id.c2;
    public static final int c3 = R.id.c3;
    public static final int c4 = R.id.c4;
    public static final int c5 = R.id.c5;
    public static final int c6 = R.id.c6;
    public static final int cbank_kyc = R.id.cbank_kyc;
    public static final int cgpay_kyc = R.id.cgpay_kyc;
    public static final int cpaytm_kyc = R.id.cpaytm_kyc;
    public static final int cphonepe_kyc = R.id.cphonepe_kyc;
    public static final int d5_ll = R.id.d5_ll;
    public static final int d6_ll = R.id.d6_ll;
    public static final int email_tv = R.id.email_tv;
    public static final int etCp = R.id.etCp;
    public static final int etOp = R.id.etOp;
    public static final int idImgProfile = R.id.idImgProfile;
    public static final int nRecycler = R.id.nRecycler;
    public static final int name_tv = R.id.name_tv;
    public static final int namet_tv = R.id.namet_tv;
    public static final int number_tv = R.id.number_tv;
    public static final int pbar = R.id.pbar;
    public static final int pbarPass = R.id.pbarPass;
    public static final int r1 = R.id.r1;
    public static final int rPoint = R.id.rPoint;
    public static final int rl1 = R.id.rl1;
    public static final int v5_ll = R.id.v5_ll;
    public static final int v6_ll = R.id.v6_ll;

    private IdRes() {
    }
}
