package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;

import java.util.List;

/**
 * The round grid of BidHistory3: one card per roulette round with its times and declared result. A
 * tap opens the bid history of that round, which comes back to the grid on Back.
 */
public class RouletteGameAdapter extends RecyclerView.Adapter<RouletteGameAdapter.ViewHolder> {
    private final Context context;
    private final List<GameItem> items;

    public RouletteGameAdapter(Context context, RecyclerView recyclerView, List<GameItem> items) {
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
        holder.title.setText(item.getFromTime() + " - " + item.getToTime());
        // An undeclared round has an empty result.
        holder.subtitle.setText(item.getDeclare().isEmpty()
                ? context.getString(R.string.history_result_pending)
                : context.getString(R.string.history_result, item.getDeclare()));
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, GameHistory3_golden.class);
            intent.putExtra("gameId", item.getId());
            intent.putExtra("gameTitle", "Roulette Bid History");
            intent.putExtra("from", context.getClass().getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
