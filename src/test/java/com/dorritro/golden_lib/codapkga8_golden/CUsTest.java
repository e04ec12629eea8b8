/*
 * Robolectric tests for the contact screen CUs_golden, run against a fresh StubServer whose "org"
 * object supplies the contact channels. The user id, name and mobile are set in "teraSession".
 * start() waits until the phone text is visible, which shows that the org reply has been applied.
 * The tests check that channels with empty values are hidden and start nothing, that visible
 * channels start intents carrying their data, that feedback becomes a mail chooser, and that a
 * failed request still closes the wait dialog.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorritro.golden_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** Contact us: the organisation's channels and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class CUsTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", 0).edit().putString("uId", "1")
                .putString("uFullName", "Asha Rao").putString("uMobile", "9876543210").commit();
    }

    private CUs_golden start() {
        CUs_golden contact = Robolectric.buildActivity(CUs_golden.class).setup().get();
        idleUntil(() -> contact.findViewById(R.id.phoneText).getVisibility() == View.VISIBLE);
        return contact;
    }

    private static Intent click(CUs_golden contact, int id) {
        contact.findViewById(id).performClick();
        // getNextStartedActivity returns null when the click started nothing, and the telegram
        // check relies on that.
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void channelsWithAValueShowAndOpenTheirApps() throws Exception {
        // Both the empty string and the string "null" count as having no value.
        server.state.getJSONObject("org").put("telegram", "").put("email", "null");
        CUs_golden contact = start();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.whatsappText).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.telegramText).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.emailText).getVisibility());
        assertEquals("tel:9123456780", click(contact, R.id.phoneText).getDataString());
        // The chat link puts 91 in front of the org phone number and uses a fixed greeting as the
        // text.
        assertEquals("https://api.whatsapp.com/send?phone=919123456780&text=Hello Admin",
                click(contact, R.id.whatsappText).getDataString());
        assertNull(click(contact, R.id.telegramText));
    }

    @Test
    public void feedbackGoesOutAsAMailWithNameAndMobile() {
        CUs_golden contact = start();
        ((EditText) contact.findViewById(R.id.feedbackInput)).setText("Results came late today. ");
        // The submit click starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = click(contact, R.id.submitButton).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@results.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback - " + contact.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feedback is trimmed, and then the session's full name and mobile are added on
        // separate lines.
        assertEquals("Results came late today.\nFullname : Asha Rao\nMobile No. : 9876543210",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRefusedRequestClosesTheWaitDialog() {
        // refuse makes the organisation request fail, and the screen must still dismiss its wait
        // dialog.
        server.refuse("/api/organisation.php");
        Robolectric.buildActivity(CUs_golden.class).setup();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
