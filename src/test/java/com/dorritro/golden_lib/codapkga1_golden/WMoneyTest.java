/*
 * Robolectric tests for the withdraw screen WMoney_golden, run against a fresh StubServer in which
 * user "1" holds a wallet of 2000. setUp signs the user in through WalletPrefs, so the org
 * settings and the minimum withdrawal are already in place. Each test then writes its saved payout
 * values into "teraSession" before open() builds the activity, because the screen reads them when
 * it is created. open() waits for the balance reply, so later withdraw() calls are checked against
 * a known balance. The tests cover which payout cards show, the refusal order for bad requests,
 * the stored request and its row in WHistory_golden.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.handledRequests;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WMoneyTest {
    /**
     * Saved as the bank payout value, and expected back unchanged as req_number of the posted
     * request.
     */
    static final String BANK = "Account Holder : Asha Rao Account Number : 12345678 Ifsc Code : SBIN0001";

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        WalletPrefs.signIn(server);
        // Setting the balance to 2000 fixes the numbers below: 2500 is more than the balance, and
        // 1500 leaves 500.
        server.user("1").put("wallet", "2000");
    }

    private WMoney_golden open() {
        // The "from" extra names Wallet_golden, and goodRequestIsPostedAndListed expects it to be
        // handed on to the history screen.
        Intent intent = new Intent().putExtra("from", Wallet_golden.class.getName());
        WMoney_golden screen = Robolectric.buildActivity(WMoney_golden.class, intent).setup().get();
        TextView balance = screen.findViewById(R.id.balanceText);
        // Waiting for "2000.0" proves the balance reply was applied before any withdrawal is
        // tried.
        idleUntil(() -> balance.getText().toString().equals("2000.0"));
        return screen;
    }

    private void withdraw(WMoney_golden screen, String points) {
        ((EditText) screen.findViewById(R.id.amountInput)).setText(points);
        screen.findViewById(R.id.withdrawButton).performClick();
    }

    @Test
    public void onlySavedPayoutMethodsShow() {
        // The literal string "null" counts as no saved value, so only the two cards with real
        // values become visible.
        WalletPrefs.edit("teraSession").putString("uPaytm", "9876543210").putString("uPhonepe", "null")
                .putString("uBank", BANK).commit();
        WMoney_golden screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.paytmCard).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bankCard).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phonePeCard).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.googlePayCard).getVisibility());
    }

    @Test
    public void noSavedMethodSendsToProfile() {
        open();
        // With no payout value saved, the screen toasts and starts Profile_golden once the balance
        // has loaded.
        assertEquals("Add Your Payment Method", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile_golden.class.getName(), nextScreen());
    }

    @Test
    public void badRequestsAreRefused() {
        WalletPrefs.edit("teraSession").putString("uGooglePe", "9876543210").commit();
        WMoney_golden screen = open();
        // The refusals come in a fixed order. An empty amount is refused first. Then 1500 with no
        // card selected asks for a method. After a card is picked, 2500 is more than the balance
        // of 2000. Finally 900 is within the balance but below the 1000.0 minimum.
        withdraw(screen, "");
        assertEquals("Enter Fund to withdraw", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "1500");
        assertEquals("Select Payment Method", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.googlePayCard).performClick();
        withdraw(screen, "2500");
        assertEquals("Low Fund in wallet!", ShadowToast.getTextOfLatestToast());
        withdraw(screen, "900");
        // The 1000.0 minimum comes from min_withdrawal, which WalletPrefs.signIn copied into
        // "orgDetails".
        assertEquals("Withdrawal fund should be greater than 1000.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodRequestIsPostedAndListed() throws Exception {
        WalletPrefs.edit("teraSession").putString("uBank", BANK).commit();
        WMoney_golden screen = open();
        screen.findViewById(R.id.bankCard).performClick();
        withdraw(screen, "1500");
        Intent history = nextStarted();
        assertEquals(WHistory_golden.class.getName(), history.getComponent().getClassName());
        assertEquals("request", history.getStringExtra("type"));
        assertEquals(Wallet_golden.class, Class.forName(history.getStringExtra("from")));

        // The newest entry sits at the end of wallet_entries, so the request just posted is read
        // from there.
        JSONArray entries = server.state.getJSONArray("wallet_entries");
        JSONObject request = entries.getJSONObject(entries.length() - 1);
        assertEquals("dr", request.getString("t_type"));
        assertEquals("pending", request.getString("status"));
        assertEquals("1500", request.getString("amount"));
        assertEquals("bank_details", request.getString("req_mthd"));
        assertEquals(BANK, request.getString("req_number"));
        // The wallet goes down by the amount requested: 2000 − 1500 = 500.
        assertEquals("500", server.user("1").getString("wallet"));

        WHistory_golden list = Robolectric.buildActivity(WHistory_golden.class, history).setup().get();
        RecyclerView rows = list.findViewById(R.id.history_list);
        // The adapter is null until the list reply arrives. The count of 2 includes the request
        // just posted.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View root = list.getWindow().getDecorView();
        // Measuring and laying out the window makes RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Position 0 is expected to be the newest request, shown as pending in the debit colour.
        TextView status = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transaction_status);
        assertEquals("Pending", status.getText().toString());
        assertEquals(list.getColor(R.color.debit_unsuccessful), status.getCurrentTextColor());
    }

    @Test
    public void aBalanceThatIsNotANumberCountsAsNone() {
        // The balance check answers avail_amount with JSON null. The test shows that such a
        // balance is treated as too low for 1500.
        server.on("/api/check_avail_amount.php", request -> new JSONObject().put("error", "false")
                .put("avail_amount", JSONObject.NULL));
        WalletPrefs.edit("teraSession").putString("uGooglePe", "9876543210").commit();
        // This screen is built without open()'s balance wait, so the test waits until the server
        // has handled two requests.
        AtomicInteger done = handledRequests();
        WMoney_golden screen = Robolectric.buildActivity(WMoney_golden.class).setup().get();
        idleUntil(() -> done.get() == 2);
        screen.findViewById(R.id.googlePayCard).performClick();
        withdraw(screen, "1500");
        assertEquals("Low Fund in wallet!", ShadowToast.getTextOfLatestToast());
    }
}
