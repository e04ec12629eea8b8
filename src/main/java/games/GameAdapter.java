/*
 * Shows the home screen's markets and allows a tap only while a market still takes bids. Binding
 * fills the texts and colours the status from isClosed. The click listener calls isClosed again at
 * tap time, so a row bound while open refuses the tap once the market has closed. The
 * open-or-closed decision is left to game.GameAdapter.isClosed, which gets the market's
 * force-close flag, game date and close time.
 */
package games;

import static game.GameAdapter.formatTime;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType1_golden;

import java.util.List;

/**
 * The home screen's market rows: name, result, open and close times and whether bids are taken.
 * A tap on an open market opens its game types (GameType1_golden) with the market's fields.
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {
    private final Context context;
    private final RecyclerView recyclerView;
    private final List<GameItem> games;

    public GameAdapter(Context context, RecyclerView recyclerView, List<GameItem> games) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.games = games;
    }

    @Override
    public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_game_item, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindViewHolder(GameHolder holder, int position) {
        final GameItem game = games.get(position);
        holder.name.setText(game.getName());
        holder.result.setText(game.getResult());
        // The times go through formatTime for display only; the raw values are the ones put into
        // the extras below.
        holder.times.setText("Open " + formatTime(game.getOpenTime()) + "  |  Close " + formatTime(game.getCloseTime()));
        // Worked out once per bind for both the status text and its colour: closed uses the debit
        // colour, open the credit colour.
        final boolean closed = isClosed(game);
        holder.status.setText(closed ? "Betting is Closed for Today" : "Betting is Running Now");
        holder.status.setTextColor(context.getResources().getColor(closed ? R.color.debit_success : R.color.credit_success));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again rather than reusing closed, because the row can stay on screen
                // past the close time between bind and tap.
                if (isClosed(game)) {
                    Toast.makeText(context, "Betting is closed for today", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an open market gets here; the extras carry the id, name, market key and
                // both raw times.
                Intent intent = new Intent(context, GameType1_golden.class);
                intent.putExtra("gameId", game.getId());
                intent.putExtra("gameTitle", game.getName());
                intent.putExtra("gameMarket", game.getMarket());
                intent.putExtra("gameOpen", game.getOpenTime());
                intent.putExtra("gameClose", game.getCloseTime());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    /** A market takes bids until its close time on its game date (today when none is given). */
    static boolean isClosed(GameItem market) {
        // Static and free of adapter state; it only unpacks the force-close flag, game date and
        // close time, in that order, for the shared check.
        return game.GameAdapter.isClosed(market.getForceClose(), market.getGameDate(), market.getCloseTime());
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final TextView name, result, times, status;

        GameHolder(View view) {
            super(view);
            name = view.findViewById(R.id.home_game_name);
            result = view.findViewById(R.id.home_game_result);
            times = view.findViewById(R.id.home_game_times);
            status = view.findViewById(R.id.home_game_status);
        }
    }
}
