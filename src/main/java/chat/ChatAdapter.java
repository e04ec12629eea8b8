/*
 * Binds ChatMessage rows to a single bubble layout, choosing for each message the side, the color
 * and which of the text, image and audio views show. An attachment's address is UPLOAD_URL with
 * the message's image name appended. Images load through Glide, and audio plays through a
 * MediaPlayer made for each tap.
 */
package chat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorritro.golden_lib.R;

import java.io.IOException;
import java.util.List;

/**
 * The chat bubbles: the user's own messages (source "client") on the right, the support team's on
 * the left. An image message shows the picture, an audio message a control that plays it. The list
 * is kept by reference, so rows the page appends show after notifyDataSetChanged.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /** Where the server keeps the attachments it was sent. */
    private static final String UPLOAD_URL = "https://chat-backend.example/back_end/upload/chat/";

    private final List<ChatMessage> messages;
    private final Context context;

    public ChatAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row, bubble;
        final ImageView image;
        final TextView audio, text, time;

        ViewHolder(View view) {
            super(view);
            row = view.findViewById(R.id.chatRow);
            bubble = view.findViewById(R.id.chatBubble);
            image = view.findViewById(R.id.chatImage);
            audio = view.findViewById(R.id.chatAudio);
            text = view.findViewById(R.id.chatText);
            time = view.findViewById(R.id.chatTime);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_message_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // equalsIgnoreCase also accepts "Client", and a null source counts as not mine, so that
        // bubble goes left.
        boolean mine = "client".equalsIgnoreCase(message.getSource());
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.bubble.setBackgroundResource(mine ? R.color.chat_bubble_client : R.color.chat_bubble_admin);

        holder.text.setText(message.getMessage());
        // Image and audio messages may carry no text, so the empty text view is hidden instead of
        // leaving a blank line in the bubble.
        holder.text.setVisibility(message.getMessage().isEmpty() ? View.GONE : View.VISIBLE);
        holder.time.setText(message.getDateTime());

        // Built for every message, though only the image and audio branches use it.
        final String url = UPLOAD_URL + message.getImage();
        // Each branch sets visibility both ways because holders are recycled: a row that showed an
        // image must hide it when bound to a text message.
        if ("image".equalsIgnoreCase(message.getMType())) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        if ("audio".equalsIgnoreCase(message.getMType())) {
            holder.audio.setVisibility(View.VISIBLE);
            holder.audio.setOnClickListener(view -> play(url));
        } else {
            holder.audio.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from playing an earlier message's audio
            // when tapped.
            holder.audio.setOnClickListener(null);
        }
    }

    /** Streams the audio file and releases the player when it is done. */
    private void play(String url) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            // prepareAsync returns at once, so start waits for the prepared callback instead of
            // blocking the UI thread; each tap makes its own player.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
