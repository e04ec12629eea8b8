/*
 * Reuses the GameNameAdapter card and click handling and changes only the two hook methods: show
 * puts the round's time span and result on the card, and open targets GameHistory3_golden with the
 * round id.
 */
package adapters;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;

import java.util.List;

/**
 * The round grid of BidHistory3: one card per roulette round with its times and declared result. A
 * tap opens the bid history of that round, which comes back to the grid on Back.
 */
public class RouletteGameAdapter extends GameNameAdapter {
    public RouletteGameAdapter(Context context, RecyclerView recyclerView, List<GameItem> items) {
        super(context, recyclerView, items);
    }

    @Override
    void show(ViewHolder holder, GameItem item) {
        // For example fromTime "10:00" and toTime "10:15" give the title "10:00 - 10:15".
        holder.title.setText(item.getFromTime() + " - " + item.getToTime());
        // An undeclared round has an empty result.
        holder.subtitle.setText(item.getDeclare().isEmpty()
                ? context.getString(R.string.history_result_pending)
                : context.getString(R.string.history_result, item.getDeclare()));
    }

    @Override
    Intent open(GameItem item) {
        Intent intent = new Intent(context, GameHistory3_golden.class);
        intent.putExtra("gameId", item.getId());
        // The title is the same for every round; only gameId tells the rounds apart.
        intent.putExtra("gameTitle", "Roulette Bid History");
        return intent;
    }
}
