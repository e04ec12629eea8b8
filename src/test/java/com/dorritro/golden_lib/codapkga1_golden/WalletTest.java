/*
 * Robolectric tests for the wallet hub Wallet_golden, run against a fresh StubServer with user "1"
 * signed in through WalletPrefs. They check the formatted balance and the avatar initials. They
 * check that each card starts its screen with a "from" extra naming Wallet_golden, and that the
 * withdraw card is blocked outside the withdrawal window stored in "orgDetails".
 */
package com.dorritro.golden_lib.codapkga1_golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        WalletPrefs.signIn(server);
    }

    private Wallet_golden open() {
        return Robolectric.buildActivity(Wallet_golden.class).setup().get();
    }

    /** Clicks a card and gives the screen it starts, checking that its "from" leads back here. */
    private Intent click(Wallet_golden wallet, int card) throws Exception {
        wallet.findViewById(card).performClick();
        Intent next = nextStarted();
        // Class.forName requires "from" to be a loadable class name, and the assertion requires
        // that class to be Wallet_golden.
        assertEquals(Wallet_golden.class, Class.forName(next.getStringExtra("from")));
        return next;
    }

    @Test
    public void showsBalanceAndInitials() throws Exception {
        server.user("1").put("wallet", "12500");
        Wallet_golden wallet = open();
        TextView balance = wallet.findViewById(R.id.balanceText);
        // The raw balance 12500 is shown with the rupee sign and a thousands separator, so the
        // test waits for "₹12,500".
        idleUntil(() -> "\u20b912,500".equals(balance.getText().toString()));
        // The avatar is a TextDrawable whose text is the initials of the signed-in full name, two
        // letters for a two-word name.
        assertEquals("AR", ((TextDrawable) ((ImageView) wallet.findViewById(R.id.avatarImage)).getDrawable()).getText());
    }

    @Test
    public void cardsOpenAddMoneyAndTheFourHistories() throws Exception {
        Wallet_golden wallet = open();
        assertEquals(AMoney_golden.class.getName(), click(wallet, R.id.addMoneyCard).getComponent().getClassName());
        int[] cards = {R.id.bidHistoryCard, R.id.winHistoryCard, R.id.transactionHistoryCard, R.id.requestHistoryCard};
        // types[i] belongs to cards[i], so both arrays must keep the same order.
        String[] types = {"bid", "win", "transaction", "request"};
        for (int i = 0; i < cards.length; i++) {
            Intent history = click(wallet, cards[i]);
            assertEquals(WHistory_golden.class.getName(), history.getComponent().getClassName());
            assertEquals(types[i], history.getStringExtra("type"));
        }
    }

    @Test
    public void withdrawOpensOnlyInsideItsWindow() throws Exception {
        Wallet_golden wallet = open();
        assertEquals(WMoney_golden.class.getName(), click(wallet, R.id.withdrawCard).getComponent().getClassName());

        // The first click used the org times from setUp. Narrowing the window to one second after
        // midnight puts the current time outside it. Both ends are shown without seconds, hence
        // "12:00 AM" twice.
        WalletPrefs.edit("orgDetails").putString("wotime", "00:00:00").putString("wctime", "00:00:01").commit();
        wallet.findViewById(R.id.withdrawCard).performClick();
        assertEquals("You can withdraw between 12:00 AM to 12:00 AM", ShadowToast.getTextOfLatestToast());
        // The refused click must start no activity at all.
        assertNull(shadowOf(wallet).getNextStartedActivity());
    }
}
