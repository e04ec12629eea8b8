/*
 * Robolectric tests for the support chat ChatPage_golden, run against a fresh StubServer whose
 * "chat" array starts with three messages for user "1". setUp builds the screen and waits for
 * those three rows, so every test starts from a loaded list. The helpers type and send text, lay
 * the window out so RecyclerView binds rows, and read the newest stored message. The tests cover
 * alignment, sending, blank refusals, image and audio attachments delivered as picker results,
 * opening offline, polling for new messages and polling stopping after back.
 */
package com.dorritro.golden_lib.codapkga2_golden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {
    StubServer server;
    ChatPage_golden chat;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        // Only uId is set, and the screen reads it from "teraSession" to load and post messages.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit()
                .putString("uId", "1").commit();
        chat = Robolectric.buildActivity(ChatPage_golden.class).setup().get();
        list = chat.findViewById(R.id.chatList);
        // Waiting for three rows ensures the first load is finished, so a later count of 4 can
        // only come from a send or a poll.
        shows(3);
    }

    /** Waits until the conversation shows the count of messages. */
    private void shows(int count) {
        // The adapter stays null until the first reply is applied, so the null check must come
        // before counting.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
    }

    private JSONObject lastStored() throws Exception {
        JSONArray stored = server.state.getJSONArray("chat");
        // The last element of the server's chat array is the most recently posted message.
        return stored.getJSONObject(stored.length() - 1);
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
    }

    private void layOut() {
        layOut(3000);
    }

    private void layOut(int height) {
        View root = chat.getWindow().getDecorView();
        // The default height of 3000 is tall enough for every row to be bound, so holders exist
        // for the positions asked for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }

    /** The height between the conversation and the input row, where the preview stands. */
    private int previewRoom() {
        layOut();
        View inputRow = (View) chat.findViewById(R.id.messageInput).getParent();
        // The result is in pixels: the top of the input row minus the bottom of the refresh
        // layout, measured after a full layout.
        return inputRow.getTop() - chat.findViewById(R.id.refreshLayout).getBottom();
    }

    @Test
    public void loadsTheConversationAdminLeftUserRight() {
        layOut();
        View admin = list.findViewHolderForAdapterPosition(0).itemView;
        View user = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Welcome to support. How can we help you?", ((TextView) admin.findViewById(R.id.chatText)).getText().toString());
        // Masking with START or END tests only the horizontal part of the row gravity. The admin
        // message at position 0 sits at the start, and the user message at position 1 sits at the
        // end.
        assertEquals(Gravity.START, ((LinearLayout) admin.findViewById(R.id.chatRow)).getGravity() & Gravity.START);
        assertEquals(Gravity.END, ((LinearLayout) user.findViewById(R.id.chatRow)).getGravity() & Gravity.END);
    }

    @Test
    public void sendingTextPostsItAndItAppears() throws Exception {
        // Spaces at both ends are trimmed before posting. The message is stored with source
        // "client", and the input is cleared afterwards.
        send("  Is my bid placed?  ");
        shows(4);
        assertEquals("Is my bid placed?", lastStored().getString("message"));
        assertEquals("client", lastStored().getString("source"));
        assertEquals("", ((EditText) chat.findViewById(R.id.messageInput)).getText().toString());
    }

    @Test
    public void blankMessageWithoutImageIsRefused() throws Exception {
        send("   ");
        assertEquals("Enter Message or attach image", ShadowToast.getTextOfLatestToast());
        // Still three stored messages means nothing was posted.
        assertEquals(3, server.state.getJSONArray("chat").length());
    }

    @Test
    public void imagePickedWithAttachIsPreviewedAndSent() throws Exception {
        chat.findViewById(R.id.attachImageButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked content uri serves a 40×20 PNG built by StubServer.png, so the screen decodes
        // a real image.
        shadowOf(chat.getContentResolver()).registerInputStream(photo,
                new ByteArrayInputStream(StubServer.png(40, 20, 0x3366CC)));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.attachmentPreview).getVisibility());
        // The preview takes 120dp, converted to pixels with the display density and rounded. At
        // density 1.0 that is 120 pixels.
        assertEquals(Math.round(120 * chat.getResources().getDisplayMetrics().density), previewRoom());
        send("");
        shows(4);
        // After sending, the preview collapses, and one pixel is allowed for rounding.
        assertTrue("an empty preview takes no room", previewRoom() <= 1);
        assertEquals("image", lastStored().getString("m_type"));
        assertNotEquals("", lastStored().getString("image"));
    }

    @Test
    public void audioPickedWithAttachIsUploaded() throws Exception {
        File note = File.createTempFile("note", ".mp3");
        // The bytes include 0 and 0xFF, so the round trip through Base64 on the server must keep
        // raw byte values.
        byte[] sound = {1, 2, 3, 4, 5, 0, (byte) 0xFF};
        Files.write(note.toPath(), sound);
        chat.findViewById(R.id.attachAudioButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri song = Uri.parse("content://picker.example/audio/3");
        // The cursor reports the "_data" column at index 0 and returns the temp file's path, and
        // the screen reads the audio from that path.
        shadowOf(chat.getContentResolver()).setCursor(song, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return "_data".equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return note.getPath();
            }

            @Override
            public void close() {
            }
        });
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
        shows(4);
        assertEquals("audio", lastStored().getString("m_type"));
        String file = lastStored().getString("image");
        // The stored message's image field is a key into chat_files, and that Base64 value must
        // decode to exactly the bytes written.
        assertArrayEquals(sound, Base64.getDecoder().decode(server.state.getJSONObject("chat_files").getString(file)));
    }

    @Test
    public void openedOfflineTheKeyboardCanShrinkTheList() {
        // With no active network, the screen built on the next line opens offline and never sets
        // an adapter.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        chat = Robolectric.buildActivity(ChatPage_golden.class).setup().get();
        layOut(3000);
        // Going from a height of 3000 to 1800 shrinks the window the way a keyboard does. Even
        // with no adapter, the list must survive the 200 ms of follow-up work and still have none.
        layOut(1800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(((RecyclerView) chat.findViewById(R.id.chatList)).getAdapter());
    }

    @Test
    public void imagePickWithNoDataAttachesNothing() {
        chat.findViewById(R.id.attachImageButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // A null result intent leaves no attachment, so an empty send is refused as blank.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, null);
        send("");
        assertEquals("Enter Message or attach image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioWithoutAFilePathUploadsNothing() throws Exception {
        chat.findViewById(R.id.attachAudioButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        Uri song = Uri.parse("content://picker.example/audio/4");
        // The row has only a "title" column, so the "_data" lookup gets -1 and there is no file
        // path to upload.
        MatrixCursor row = new MatrixCursor(new String[] {"title"});
        row.addRow(new Object[] {"note"});
        shadowOf(chat.getContentResolver()).setCursor(song, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return row.moveToFirst();
            }

            @Override
            public int getColumnIndex(String column) {
                return row.getColumnIndex(column);
            }

            @Override
            public String getString(int column) {
                return row.getString(column);
            }

            @Override
            public void close() {
                row.close();
            }
        });
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(song));
        // Even without an upload, the wait dialog must close and the cursor must be closed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(row.isClosed());
        assertEquals(3, server.state.getJSONArray("chat").length());
    }

    @Test
    public void backLeavesTheChatAndItsPollingStops() throws Exception {
        chat.onBackPressed();
        assertEquals(DataHome_golden.class.getName(), testing.Screens.nextScreen());
        // A copy of the last message with id "4" is added after leaving. If polling had continued,
        // the list would grow to 4.
        server.state.getJSONArray("chat").put(new JSONObject(lastStored().toString()).put("id", "4"));
        // The main looper is idled for four seconds of wall time, so any scheduled poll would have
        // run.
        long until = System.currentTimeMillis() + 4000;
        idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void newMessagesFromTheServerAppearOnTheNextPoll() throws Exception {
        // A message with a new id reaches the list without any action in the test, only through
        // polling.
        server.state.getJSONArray("chat").put(new JSONObject(lastStored().toString()).put("id", "4")
                .put("message", "Your bid is placed."));
        shows(4);
    }
}
