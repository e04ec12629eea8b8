/*
 * Binds one notification per row from a list kept by reference. The date and time arrive as
 * separate strings, and format rewrites each one, returning its input unchanged when it does not
 * parse, so an odd value never breaks a row. The image shows only for a real file name and is
 * loaded with Glide from the server's notification upload folder; otherwise it is hidden.
 */
package notifications;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorritro.golden_lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The notification list: each row shows the title, the text, the date and time and, when the
 * notice has one, its image from the server's upload folder.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    /** The screen that shows the list; the rows call nothing on it. */
    public interface ItemListener {
    }

    private final Context context;
    private final List<NotificationItem> notifications;
    private final ItemListener listener;
    private final RecyclerView recyclerView;

    public NotificationAdapter(Context context, List<NotificationItem> notifications, ItemListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.notifications = notifications;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_notification_item, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        NotificationItem item = notifications.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // A yyyy-MM-dd date becomes day, short month name and year, and a 24-hour time becomes
        // 12-hour with AM/PM; the two are joined by a comma.
        holder.dateTime.setText(format(item.getDate(), "yyyy-MM-dd", "dd MMM yyyy") + ", "
                + format(item.getTime(), "HH:mm:ss", "hh:mm a"));
        String image = item.getImage();
        // The literal text "null", in any letter case, counts as no image, as do null and "".
        if (image != null && !image.isEmpty() && !image.equalsIgnoreCase("null")) {
            holder.image.setVisibility(View.VISIBLE);
            // Spaces in the file name become %20 so the URL is valid; all other characters pass
            // through as they are.
            Glide.with(context).load("https://games-portal.example/back_end/upload/notification/" + image.replace(" ", "%20"))
                    .into(holder.image);
        } else {
            // Hidden on every bind without an image, because a recycled holder may still show the
            // previous row's picture.
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /** The value in the output form; a value in another form is shown as it is. */
    private static String format(String value, String from, String to) {
        try {
            // A new SimpleDateFormat on each call, in the device's default locale and lenient by
            // default, so an out-of-range field such as an hour of 25 rolls over instead of
            // failing.
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(value));
        } catch (ParseException | NullPointerException e) {
            // A value that does not match comes back as it is, and a null value comes back as
            // null.
            return value;
        }
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        final TextView title, content, dateTime;
        final ImageView image;

        NotificationHolder(View view) {
            super(view);
            title = view.findViewById(R.id.home_notification_title);
            content = view.findViewById(R.id.home_notification_content);
            dateTime = view.findViewById(R.id.home_notification_date);
            image = view.findViewById(R.id.home_notification_image);
        }
    }
}
