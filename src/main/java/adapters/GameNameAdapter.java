/*
 * Binds a list of GameItem to cards and turns a tap into an Intent for a history screen.
 * onBindViewHolder hands the card text to show and the target screen to open. Both are
 * package-private, so RouletteGameAdapter and StarlineNameAdapter override only those two and
 * inherit the inflating, binding and click handling. The shared context inflates rows, starts the
 * activity and, in subclasses, reads strings.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;

import java.util.List;

/**
 * The game grid of BidHistory1: one card per game name. A tap opens that game's bid history, which
 * comes back to the grid on Back.
 */
public class GameNameAdapter extends RecyclerView.Adapter<GameNameAdapter.ViewHolder> {
    /**
     * Package-visible rather than private because the subclasses' show and open use it.
     */
    final Context context;
    private final List<GameItem> items;

    public GameNameAdapter(Context context, RecyclerView recyclerView, List<GameItem> items) {
        this.context = context;
        this.items = items;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.gameCardTitle);
            subtitle = view.findViewById(R.id.gameCardSubtitle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_game_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GameItem item = items.get(position);
        show(holder, item);
        // The listener closes over the item read at bind time; a recycled holder gets a new
        // listener on its next bind.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = open(item);
            // Added here after open() so every subclass's Intent carries the host's class name
            // without setting it itself.
            intent.putExtra("from", context.getClass().getName());
            context.startActivity(intent);
        });
    }

    /** The card's two lines. */
    void show(ViewHolder holder, GameItem item) {
        holder.title.setText(item.getName());
        holder.subtitle.setText(R.string.history_view_bids);
    }

    /** The bid history a tap opens. */
    Intent open(GameItem item) {
        Intent intent = new Intent(context, GameHistory1_golden.class);
        intent.putExtra("gameId", item.getId());
        intent.putExtra("gameTitle", item.getName() + " Bid History");
        return intent;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
