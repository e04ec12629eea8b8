/*
 * Exercises the payout-detail screen, which edits bank fields or a single number according to its
 * "type" extra. Saving writes the detail both to the stub server's user record and to the
 * "teraSession" preferences, then starts the screen named by the "from" extra, or the home screen
 * when there is none. The first test then builds the withdraw screen to check that it offers the
 * saved bank detail.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Screens.nextScreen;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** A payout detail: shown, saved to the server and the session, and then offered by WMoney. */
@RunWith(RobolectricTestRunner.class)
public class KycTest {
    StubServer server;
    Application app;
    SharedPreferences session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // The session names user "1", the record that server.user("1") is checked against after
        // saving.
        session = app.getSharedPreferences("teraSession", 0);
        session.edit().putString("uId", "1").commit();
    }

    /**
     * Sets the field text directly, with no key events.
     */
    private static void type(Kyc kyc, int id, String text) {
        ((EditText) kyc.findViewById(id)).setText(text);
    }

    @Test
    public void aSavedBankDetailIsOfferedByWMoney() throws Exception {
        // "from" holds the class name of the screen to start after the save.
        Intent intent = new Intent(app, Kyc.class).putExtra("type", "bank").putExtra("from", Profile_golden.class.getName());
        Kyc kyc = Robolectric.buildActivity(Kyc.class, intent).setup().get();
        type(kyc, R.id.kyc_holder, "Asha Rao");
        type(kyc, R.id.kyc_account, "1234567890");
        type(kyc, R.id.kyc_ifsc, "SBIN0001234");
        kyc.findViewById(R.id.kyc_save).performClick();
        assertEquals(Profile_golden.class.getName(), nextScreen());
        // The saved bank detail is one string of labels and values, and the same string goes to
        // the server and to the session.
        String bank = "Account Holder : Asha Rao Account Number : 1234567890 Ifsc Code : SBIN0001234";
        assertEquals(bank, server.user("1").getString("bank_details"));
        assertEquals(bank, session.getString("uBank", ""));

        // Built after the save, so it sees the stored bank detail; no number detail was saved
        // here, which is why that card is gone.
        WMoney_golden withdraw = Robolectric.buildActivity(WMoney_golden.class).setup().get();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.bankCard).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.paytmCard).getVisibility());
        withdraw.findViewById(R.id.bankCard).performClick();
        assertTrue(((RadioButton) withdraw.findViewById(R.id.bankRadio)).isChecked());
    }

    @Test
    public void aNumberIsShownAndSavedAndWithoutFromBackGoesHome() throws Exception {
        // A number already in the session is shown in the field when the screen opens.
        session.edit().putString("uPaytm", "9000011111").commit();
        // No "from" extra, so after saving the screen goes to DataHome_golden.
        Kyc kyc = Robolectric.buildActivity(Kyc.class, new Intent(app, Kyc.class).putExtra("type", "paytm")).setup().get();
        assertEquals("9000011111", ((EditText) kyc.findViewById(R.id.kyc_number)).getText().toString());
        type(kyc, R.id.kyc_number, "9000022222");
        kyc.findViewById(R.id.kyc_save).performClick();
        assertEquals(DataHome_golden.class.getName(), nextScreen());
        assertEquals("9000022222", server.user("1").getString("paytm"));
        assertEquals("9000022222", session.getString("uPaytm", ""));
    }
}
