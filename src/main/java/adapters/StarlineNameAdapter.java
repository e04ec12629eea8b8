package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;

import java.util.List;

/**
 * The starline grid of BidHistory2: one card per starline time of the market. A tap opens the bid
 * history of that market; its Back hands the market key and name back to the grid.
 */
public class StarlineNameAdapter extends RecyclerView.Adapter<StarlineNameAdapter.ViewHolder> {
    private final Context context;
    private final List<GameItem> items;

    public StarlineNameAdapter(Context context, RecyclerView recyclerView, List<GameItem> items) {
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
        holder.title.setText(item.getTime());
        holder.subtitle.setText(item.getMarketName());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, GameHistory2_golden.class);
            intent.putExtra("gameId", item.getId());
            intent.putExtra("gameTitle", item.getMarketName() + " " + item.getTime() + " Bid History");
            intent.putExtra("gameMarketKey", item.getMarketKey());
            intent.putExtra("gameMarketTitle", item.getMarketName());
            intent.putExtra("from", context.getClass().getName());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
