/*
 * Exercises the add-funds screen against the stub server, with the user signed in through
 * WalletPrefs before the screen is built. pay() picks a payment card, types the points and presses
 * pay; each booking lands in the server's wallet_entries, whose last element lastEntry() reads.
 * Installing packages through the shadow package manager decides whether an app card can launch
 * its app; otherwise the screen toasts and falls back to an ACTION_VIEW Intent for the chat link
 * constant.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import s2.g_2;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AMoneyTest {
    /**
     * Package names the tests install so the app cards find their apps; the first is the package
     * the successful payment Intent targets.
     */
    static final String GPAY = "com.google.android.apps.nbu.paisa.user";
    static final String PHONEPE = "com.phonepe.app";
    static final String PAYTM = "net.one97.paytm";
    static final String WHATSAPP = "https://api.whatsapp.com/send?phone=919123456780&text=Hello Admin";

    StubServer server;
    AMoney_golden screen;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        // Signing in before the screen is built means the session already exists when the screen
        // starts.
        WalletPrefs.signIn(server);
        screen = Robolectric.buildActivity(AMoney_golden.class).setup().get();
    }

    private void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // installPackage only registers the package with Robolectric's package manager; no app
        // runs, so payment results are fed back by hand.
        shadowOf(screen.getPackageManager()).installPackage(app);
    }

    private void pay(int card, String points) {
        screen.findViewById(card).performClick();
        ((EditText) screen.findViewById(R.id.amountInput)).setText(points);
        screen.findViewById(R.id.payButton).performClick();
    }

    /** The wallet entry the last add_wallet.php booked. */
    private JSONObject lastEntry() {
        JSONArray entries = server.state.optJSONArray("wallet_entries");
        // Assumes at least one entry exists; for an empty array optJSONObject(-1) returns null.
        return entries.optJSONObject(entries.length() - 1);
    }

    private void assertWhatsApp() {
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals(Uri.parse(WHATSAPP), chat.getData());
    }

    @Test
    public void blankAndBelowMinimumAreRefused() {
        pay(R.id.upiCard, "");
        assertEquals("Enter Point to add", ShadowToast.getTextOfLatestToast());
        // 499 is refused and the message names 500.0 as the minimum.
        pay(R.id.upiCard, "499");
        assertEquals("Add Fund point should be greater than 500.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appMissingOrWithoutPayeeIdLeadsToWhatsApp() throws Exception {
        int[] cards = {R.id.gpayCard, R.id.phonepeCard, R.id.paytmCard};
        // With no app installed, every app card goes straight to the chat link.
        for (int card : cards) {
            pay(card, "600");
            assertWhatsApp();
        }
        install(GPAY);
        install(PHONEPE);
        install(PAYTM);
        // Blank and "null" payee ids both count as missing, so each installed app card toasts and
        // falls back to chat, and the upi card does the same for the generic option.
        WalletPrefs.edit("orgDetails").putString("gpay", "").putString("phonepe", "null").putString("paytm", "")
                .putString("upi", "").commit();
        String[] names = {"GPay", "Phonepe", "Paytm"};
        for (int i = 0; i < cards.length; i++) {
            pay(cards[i], "600");
            assertEquals("Currently, we are not accepting payment through " + names[i]
                    + " app, please contact on our number.", ShadowToast.getTextOfLatestToast());
            assertWhatsApp();
        }
        pay(R.id.upiCard, "600");
        assertEquals("Currently, we are not accepting payment through Other app, please contact on our number.",
                ShadowToast.getTextOfLatestToast());
        assertWhatsApp();
        // Only three of the seven pay attempts booked an entry on the server.
        assertEquals(3, server.state.getJSONArray("wallet_entries").length());
    }

    @Test
    public void anyUpiAppUnpaidIsReportedCancelledOrFailed() throws Exception {
        // With no result fed back, the first payment ends as cancel, and its entry records the upi
        // method.
        pay(R.id.upiCard, "600");
        idleUntil(() -> "cancel".equals(lastEntry().optString("status")));
        assertEquals("Payment Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals("upi", lastEntry().getString("t_method"));

        // With FAILURE set as the next outcome, the second payment ends as a failed entry; the
        // wallet stays at 500 after both.
        g_2.setNextOutcomeForTests(g_2.Outcome.FAILURE);
        pay(R.id.upiCard, "700");
        idleUntil(() -> "failed".equals(lastEntry().optString("status")));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("500", server.user("1").getString("wallet"));
    }

    @Test
    public void upiAppAnsweringSuccessSettlesThePayment() throws Exception {
        install(GPAY);
        pay(R.id.gpayCard, "600");
        ShadowActivity.IntentForResult[] upi = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda store the captured request; polling stops once the
        // screen has started an activity for result.
        idleUntil(() -> (upi[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertEquals(GPAY, upi[0].intent.getPackage());
        // The payment URI carries the payee as pa and the amount as am, with 600 points written as
        // 600.0.
        assertEquals("9123456780@okaxis", upi[0].intent.getData().getQueryParameter("pa"));
        assertEquals("600.0", upi[0].intent.getData().getQueryParameter("am"));
        // Taking the plain started activity off the queue keeps it from being read as the next
        // screen below.
        shadowOf(screen.getApplication()).getNextStartedActivity(); // the UPI app itself

        // The response names the booked entry's id as txnRef so that entry is settled; SUCCESS
        // leads to the success screen and adds 600 to the 500 wallet, giving 1100.
        shadowOf(screen).receiveResult(upi[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=AX1&responseCode=00&Status=SUCCESS&txnRef=" + lastEntry().getString("id")));
        assertEquals(PSuccess_golden.class.getName(), nextScreen());
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast());
        assertEquals("success", lastEntry().getString("status"));
        assertEquals("1100", server.user("1").getString("wallet"));
    }

    @Test
    public void endedSessionSignsOut() throws Exception {
        // A changed auth value on the server makes the screen's next request see an ended session.
        server.user("1").put("auth", "another device");
        pay(R.id.upiCard, "600");
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
        assertEquals("Your session has ended, please login again.", ShadowToast.getTextOfLatestToast());
        // The session's uId is cleared locally too, not only on the server.
        assertEquals("", screen.getSharedPreferences("teraSession", 0).getString("uId", ""));
    }
}
