/*
 * Tests the profile screen with a session seeded in teraSession. setUp writes the user's id, name,
 * username, mobile, email and notify flag, then builds Profile_golden, so every test starts from
 * that screen. Helpers read a TextView, fill both password fields and press change, or click a
 * card and return the intent it started. Checks cover the shown details and balance, the order of
 * the password checks, the notify switch posting to the stub and surviving a rebuild, and the
 * cards' target screens and extras.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The profile: details, balance, password change, notifications switch and its cards. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    StubServer server;
    Profile_golden profile;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        // The session is written before the activity is built. The shown details are checked
        // against these values, and uNotify "1" makes the switch start on.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1")
                .putString("uFullName", "Asha Rao").putString("uUserName", "asha.r").putString("uMobile", "9876543210")
                .putString("uEmail", "asha@mail.example").putString("uNotify", "1").commit();
        profile = Robolectric.buildActivity(Profile_golden.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private void change(String password, String confirm) {
        ((EditText) profile.findViewById(R.id.etOp)).setText(password);
        ((EditText) profile.findViewById(R.id.etCp)).setText(confirm);
        profile.findViewById(R.id.btnPasschange).performClick();
    }

    private Intent open(int card) {
        profile.findViewById(card).performClick();
        return nextStarted();
    }

    @Test
    public void showsDetailsInitialsAndBalance() {
        assertEquals("Asha Rao", profile.getSupportActionBar().getTitle());
        assertEquals("Asha Rao", text(R.id.name_tv));
        // The mobile number is shown in namet_tv and the username in number_tv; the view ids do
        // not match what they hold.
        assertEquals("9876543210", text(R.id.namet_tv));
        assertEquals("asha.r", text(R.id.number_tv));
        assertEquals("asha@mail.example", text(R.id.email_tv));
        // The avatar is a TextDrawable made from the initials of the full name, two letters for a
        // two-word name.
        assertEquals("AR", ((TextDrawable) ((ImageView) profile.findViewById(R.id.idImgProfile)).getDrawable()).getText());
        // The balance arrives later from the stub's wallet and is shown with the rupee sign and no
        // decimals.
        idleUntil(() -> text(R.id.rPoint).equals("₹500"));
    }

    @Test
    public void passwordChangeChecksItsFieldsThenShowsTheServersMessage() throws Exception {
        // Each wrong pair stops at the first failing check, with its own toast: empty password,
        // then empty confirmation, then mismatch. Only the matching pair reaches the stub.
        change("", "");
        assertEquals("Enter the new password.", ShadowToast.getTextOfLatestToast());
        change("newpass1", "");
        assertEquals("Confirm the new password.", ShadowToast.getTextOfLatestToast());
        change("newpass1", "newpass2");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        change("newpass1", "newpass1");
        idleUntil(() -> "Password changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's user record now holds the new password, which shows the request carried it.
        assertEquals("newpass1", server.user("1").getString("password"));
    }

    @Test
    public void aRefusedPasswordChangeStopsTheSpinner() {
        server.refuse("/api/customer.php?type=change_pass");
        change("newpass1", "newpass1");
        // After a refused request the button comes back and the spinner hides, so the form can be
        // used again.
        idleUntil(() -> profile.findViewById(R.id.btnPasschange).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, profile.findViewById(R.id.pbarPass).getVisibility());
    }

    @Test
    public void notificationsSwitchPostsAndKeepsTheChoice() throws Exception {
        JSONObject user = server.user("1");
        SwitchButton notify = profile.findViewById(R.id.r1);
        assertTrue(notify.isChecked());
        notify.toggle();
        idleUntil(() -> "0".equals(user.optString("notify_me")));
        // A freshly built profile must show the switch off, so the choice is kept beyond the
        // screen that made it.
        SwitchButton reopened = Robolectric.buildActivity(Profile_golden.class).setup().get().findViewById(R.id.r1);
        assertFalse(reopened.isChecked());
        // Toggling back must post "1" again.
        notify.toggle();
        idleUntil(() -> "1".equals(user.optString("notify_me")));
    }

    @Test
    public void cardsOpenTheFourBidHistoriesAndKyc() {
        // Each row holds a card id, the history screen it opens and the expected title extra. Note
        // that c3, c4, c2 and c1_game are not in id order.
        Object[][] histories = {{R.id.c3, GameHistory1_golden.class, "Standard Bid History"},
                {R.id.c4, GameHistory2_golden.class, "Starline Bid History"},
                {R.id.c2, GameHistory4_golden.class, "GaliDesawar Bid History"},
                {R.id.c1_game, GameHistory3_golden.class, "Roulette Bid History"}};
        for (Object[] history : histories) {
            Intent intent = open((int) history[0]);
            assertEquals(((Class<?>) history[1]).getName(), intent.getComponent().getClassName());
            assertEquals(history[2], intent.getStringExtra("gameTitle"));
            assertEquals(Profile_golden.class.getName(), intent.getStringExtra("from"));
        }
        // Payout cards open Kyc with a type code; cphonepe_kyc sends pnpe, the same code
        // MProfile_golden's pnpeCard sends.
        Object[][] payouts = {{R.id.cbank_kyc, "bank"}, {R.id.cpaytm_kyc, "paytm"},
                {R.id.cgpay_kyc, "gpay"}, {R.id.cphonepe_kyc, "pnpe"}};
        for (Object[] payout : payouts) {
            Intent intent = open((int) payout[0]);
            assertEquals(Kyc.class.getName(), intent.getComponent().getClassName());
            assertEquals(payout[1], intent.getStringExtra("type"));
            assertEquals(Profile_golden.class.getName(), intent.getStringExtra("from"));
        }
    }
}
