/*
 * Clicks each of the four payout cards on MProfile_golden. Each card must start Kyc with that
 * card's type extra and a from extra naming MProfile_golden. Back must then start Profile_golden.
 * nextStarted takes each started intent in turn, so every click is checked before the next one.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertEquals;
import static testing.Screens.nextScreen;
import static testing.Screens.nextStarted;

import android.content.Intent;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payout-method chooser: its cards open Kyc, back goes to the profile. */
@RunWith(RobolectricTestRunner.class)
public class MProfileTest {

    @Test
    public void cardsOpenKycWithTheirTypeAndBackGoesToTheProfile() {
        MProfile_golden chooser = Robolectric.buildActivity(MProfile_golden.class).setup().get();
        // Each pair is a card id and the type value Kyc should receive from that card.
        Object[][] payouts = {{R.id.bankCard, "bank"}, {R.id.paytmCard, "paytm"},
                {R.id.gpayCard, "gpay"}, {R.id.pnpeCard, "pnpe"}};
        for (Object[] payout : payouts) {
            chooser.findViewById((int) payout[0]).performClick();
            Intent kyc = nextStarted();
            assertEquals(Kyc.class.getName(), kyc.getComponent().getClassName());
            assertEquals(payout[1], kyc.getStringExtra("type"));
            assertEquals(MProfile_golden.class.getName(), kyc.getStringExtra("from"));
        }
        chooser.onBackPressed();
        assertEquals(Profile_golden.class.getName(), nextScreen());
    }
}
