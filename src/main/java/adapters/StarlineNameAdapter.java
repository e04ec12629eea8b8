/*
 * Reuses the GameNameAdapter card and click handling, overriding show to print the time over the
 * market name and open to target GameHistory2_golden.
 */
package adapters;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;

import java.util.List;

/**
 * The starline grid of BidHistory2: one card per starline time of the market. A tap opens the bid
 * history of that market; its Back hands the market key and name back to the grid.
 */
public class StarlineNameAdapter extends GameNameAdapter {
    public StarlineNameAdapter(Context context, RecyclerView recyclerView, List<GameItem> items) {
        super(context, recyclerView, items);
    }

    @Override
    void show(ViewHolder holder, GameItem item) {
        holder.title.setText(item.getTime());
        holder.subtitle.setText(item.getMarketName());
    }

    @Override
    Intent open(GameItem item) {
        Intent intent = new Intent(context, GameHistory2_golden.class);
        intent.putExtra("gameId", item.getId());
        // For example market name "Main" and time "11:00" give "Main 11:00 Bid History".
        intent.putExtra("gameTitle", item.getMarketName() + " " + item.getTime() + " Bid History");
        // Key and name ride along in the Intent so the history screen has them to return to the
        // grid.
        intent.putExtra("gameMarketKey", item.getMarketKey());
        intent.putExtra("gameMarketTitle", item.getMarketName());
        return intent;
    }
}
