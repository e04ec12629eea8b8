/*
 * Robolectric tests for the home screen DataHome_golden, covering its menu tab, tiles, buttons,
 * logout, back handling and account check. Each test starts from a fresh StubServer with uId "1"
 * in "teraSession". menu() builds the screen and switches to the menu tab through DataHomeTest.
 * Clicks are checked through the next started intent: its target class, its extras, or the data of
 * an outgoing link.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameRate_golden;
import com.dorritro.golden_lib.codapkga1_golden.History;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden;
import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The home screen's menu tab, tiles and buttons, logout, back and the account check. */
@RunWith(RobolectricTestRunner.class)
public class DataHomeMenuTest {
    StubServer server;
    Application app;
    /**
     * The session prefs are kept, so tests can see uId being cleared by logout or by the account
     * check.
     */
    SharedPreferences session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        app = RuntimeEnvironment.getApplication();
        session = app.getSharedPreferences("teraSession", 0);
        session.edit().putString("uId", "1").commit();
    }

    private DataHome_golden menu() {
        DataHome_golden home = DataHomeTest.start();
        DataHomeTest.showMenuTab(home);
        return home;
    }

    private static Intent click(DataHome_golden home, int id) {
        home.findViewById(id).performClick();
        return nextStarted();
    }

    @Test
    public void entriesTilesAndButtonsOpenTheirScreens() {
        DataHome_golden home = menu();
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.kt_full_name)).getText().toString());
        // Each pair maps a view id to the activity its click must start. Both the wallet entry and
        // the floating wallet button open AMoney_golden.
        Object[][] screens = {
                {R.id.kt_menu, Profile_golden.class}, {R.id.kt_wallet, Wallet_golden.class},
                {R.id.kt_history, History.class}, {R.id.kt_rate, GameRate_golden.class},
                {R.id.kt_add_money, AMoney_golden.class}, {R.id.kt_withdraw_money, WMoney_golden.class},
                {R.id.kt_chat, ChatPage_golden.class}, {R.id.kt_about, CUs_golden.class},
                {R.id.kt_notification, Notification_golden.class}, {R.id.kt_notice_bord, NoticeBorad_golden.class},
                {R.id.kt_gd_game, GaliDesawarGame_golden.class}, {R.id.kt_roulette_game, RouletteWheel_golden.class},
                {R.id.floating_action_button_wallet, AMoney_golden.class}};
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), click(home, (int) screen[0]).getComponent().getClassName());
        }
        // Each payout entry opens Kyc with a type string that selects the payout kind.
        Object[][] payouts = {{R.id.kt_bank_detail, "bank"}, {R.id.kt_paytm, "paytm"},
                {R.id.kt_phonepe, "pnpe"}, {R.id.kt_googlepay, "gpay"}};
        for (Object[] payout : payouts) {
            Intent kyc = click(home, (int) payout[0]);
            assertEquals(Kyc.class.getName(), kyc.getComponent().getClassName());
            assertEquals(payout[1], kyc.getStringExtra("type"));
        }
        Intent howToPlay = click(home, R.id.kt_how_to_play);
        assertEquals(SData_golden.class.getName(), howToPlay.getComponent().getClassName());
        assertEquals("How To Play", howToPlay.getStringExtra("title"));
        assertEquals("hplay", howToPlay.getStringExtra("type"));
        Intent starline = click(home, R.id.kt_starline_game);
        assertEquals(StarlineGame_golden.class.getName(), starline.getComponent().getClassName());
        assertEquals("Starline", starline.getStringExtra("type_name"));

        // The options menu's wallet item must lead to the same screen as the wallet tile.
        shadowOf(home).clickMenuItem(R.id.item_wallet);
        assertEquals(Wallet_golden.class.getName(), nextScreen());
    }

    @Test
    public void withdrawOutsideItsWindowOnlyToasts() throws Exception {
        // The window is set on the server before the screen is built, because the home screen
        // takes the withdraw times from its org reply.
        server.state.getJSONObject("org").put("wopen_time", "00:00:00").put("wclose_time", "00:00:01");
        DataHome_golden home = menu();
        home.findViewById(R.id.kt_withdraw_money).performClick();
        assertEquals("You can withdraw between 12:00 AM to 12:00 AM", ShadowToast.getTextOfLatestToast());
        // Checking at the application level shows that nothing was started anywhere after the
        // refused click.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareUpdateWhatsAppAndTelegramSendTheirIntents() {
        DataHome_golden home = menu();
        // The share click starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent send = click(home, R.id.kt_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out the App at: https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("market://details?id=" + home.getPackageName(), click(home, R.id.kt_update_app).getDataString());
        String whatsapp = "https://api.whatsapp.com/send?phone=919123456780&text=Hello Admin";
        assertEquals(whatsapp, click(home, R.id.floating_action_button_whatsapp1).getDataString());
        assertEquals(whatsapp, click(home, R.id.floating_action_button_whatsapp2).getDataString());
        assertEquals(whatsapp, click(home, R.id.kt_customer_care).getDataString());
        assertEquals("https://t.me/results_example", click(home, R.id.floating_action_button_telegram).getDataString());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndExits() {
        DataHome_golden home = menu();
        home.findViewById(R.id.kt_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to logout?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // uId is still "1" while the dialog is open, so nothing is cleared before the user
        // confirms.
        assertEquals("1", session.getString("uId", ""));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the positive button finish before the
        // session is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", session.getString("uId", ""));
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
    }

    @Test
    public void backTwiceExits() {
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        // The first back press only toasts and keeps the screen. The second one finishes it.
        home.onBackPressed();
        assertEquals("Press Back Again to Exit from " + home.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aGoneSuspendedOrTrashedAccountClearsTheSessionAndExits() throws Exception {
        // user_details lists nobody; the account check answers error "true"
        server.state.put("users", new JSONArray());
        // An empty users list makes the account check fail, so the screen clears uId and starts
        // ExitActivity_golden.
        Robolectric.buildActivity(DataHome_golden.class).setup();
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
        assertEquals("", session.getString("uId", ""));

        // Each case uses a fresh server and restores uId, because the case before it cleared the
        // session.
        server = StubServer.fresh();
        server.user("1").put("suspend", "1");
        session.edit().putString("uId", "1").commit();
        Robolectric.buildActivity(DataHome_golden.class).setup();
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
        assertEquals("", session.getString("uId", ""));

        server = StubServer.fresh();
        server.user("1").put("trash", "1");
        session.edit().putString("uId", "1").commit();
        Robolectric.buildActivity(DataHome_golden.class).setup();
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
        assertEquals("", session.getString("uId", ""));
    }
}
