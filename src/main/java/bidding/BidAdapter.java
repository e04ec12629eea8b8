/*
 * Shows a caller-owned list of BidItem and reports removal taps by position instead of changing
 * the list, so the list and its notifications stay with the listener. Each bind copies the three
 * strings into the row's views and sets a fresh remove listener.
 */
package bidding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * The bids added so far, one row each with the digit, the points, the session and a remove button.
 * The list is the screen's own: the listener removes the bid from it and notifies this adapter.
 */
public class BidAdapter extends RecyclerView.Adapter<BidAdapter.BidHolder> {
    private final Context context;
    private final List<BidItem> bids;
    private final OnBidRemovedListener listener;

    public BidAdapter(Context context, List<BidItem> bids, OnBidRemovedListener listener) {
        this.context = context;
        this.bids = bids;
        this.listener = listener;
    }

    @Override
    public BidHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.games_bid_row, parent, false);
        return new BidHolder(view);
    }

    @Override
    public void onBindViewHolder(final BidHolder holder, int position) {
        BidItem bid = bids.get(position);
        holder.digit.setText(bid.getDigit());
        holder.points.setText(bid.getPoints());
        holder.session.setText(bid.getSession());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than taken from the bound position, because removing
                // an earlier row shifts this one without a rebind; for example after row 0 goes,
                // the row bound at 2 is now at 1.
                int at = holder.getAdapterPosition();
                // NO_POSITION means the row is already leaving the list or the layout is pending,
                // so the tap is dropped.
                if (at != RecyclerView.NO_POSITION)
                    listener.onBidRemoved(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }

    static class BidHolder extends RecyclerView.ViewHolder {
        final TextView digit, points, session;
        final ImageButton remove;

        BidHolder(View view) {
            super(view);
            digit = view.findViewById(R.id.bidRowDigit);
            points = view.findViewById(R.id.bidRowPoints);
            session = view.findViewById(R.id.bidRowSession);
            remove = view.findViewById(R.id.bidRowRemove);
        }
    }
}
