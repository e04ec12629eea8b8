/*
 * Binds one card per stored bid from a list kept by reference, so changes to the list show once
 * the caller notifies the adapter. Each bind sets every view, the won mark's visibility included,
 * because holders are recycled and would otherwise keep the previous bid's state. Numeric values
 * go through string resources that take the value as a format argument, so the labels and their
 * wording live in the resources.
 */
package m2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

/**
 * The rows of the bid-history screens (standard, starline, roulette and gali desawar): one card per
 * bid with its game, session, bid type, digits, points, total, win amount and date. A bid that won
 * shows the "Won" mark.
 */
public class GameHistoryAdapter extends RecyclerView.Adapter<GameHistoryAdapter.ViewHolder> {
    private final Context context;
    private final List<GameEntry> entries;

    public GameHistoryAdapter(Context context, List<GameEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView gameName, subGame, digits, points, amount, winAmount, dateTime, status;

        ViewHolder(View view) {
            super(view);
            gameName = view.findViewById(R.id.bidGameName);
            subGame = view.findViewById(R.id.bidSubGame);
            digits = view.findViewById(R.id.bidDigits);
            points = view.findViewById(R.id.bidPoints);
            amount = view.findViewById(R.id.bidAmount);
            winAmount = view.findViewById(R.id.bidWinAmount);
            dateTime = view.findViewById(R.id.bidDateTime);
            status = view.findViewById(R.id.bidStatus);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_bid_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameEntry entry = entries.get(position);
        // The session (Open/Close) follows the game name; starline and roulette bids have none.
        holder.gameName.setText(entry.getSession().isEmpty() ? entry.getGameName() : entry.getGameName() + " (" + entry.getSession() + ")");
        holder.subGame.setText(entry.getSubGame());
        // getString puts the raw value into the resource's format placeholder unchanged; nothing
        // is parsed or rounded.
        holder.digits.setText(context.getString(R.string.history_digits, entry.getDigits()));
        holder.points.setText(context.getString(R.string.history_points, entry.getPoints()));
        holder.amount.setText(context.getString(R.string.history_amount, entry.getTotalAmount()));
        holder.winAmount.setText(context.getString(R.string.history_win_amount, entry.getWinAmount()));
        holder.dateTime.setText(entry.getDateTime());
        // Set both ways on every bind so a recycled row from a winning bid does not keep the mark.
        holder.status.setVisibility("1".equals(entry.getWon()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
