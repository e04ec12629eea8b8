/*
 * Lists the bid types of one game and lets the search field narrow them. The adapter keeps the
 * full list and a shown list. The filter builds a new shown list from the full one and swaps it
 * in, so the full list is never changed and clearing the query brings back every type. Binding
 * reads only the shown list, and a tap packs the game's and the type's fields into extras for the
 * bid screen.
 */
package gamelist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga10_golden.GameStarlineNormal_golden;

import java.util.ArrayList;
import java.util.List;

/**
 * The bid types of one game, each with its icon and title, filtered by the search field. A tap
 * opens the bid screen (GameStarlineNormal_golden) with the game's fields, the type and its icon;
 * bids for the game close at its open time (gameTime).
 */
public class GameAdapter extends RecyclerView.Adapter<GameAdapter.TypeHolder> implements Filterable {
    private final Context context;
    private final RecyclerView recyclerView;
    private final List<GameItem> allTypes;
    /**
     * Starts as the same list as allTypes; after a filter it points to a new list, and
     * getItemCount and binding read only this one.
     */
    private List<GameItem> shownTypes;

    public GameAdapter(Context context, RecyclerView recyclerView, List<GameItem> types) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.allTypes = types;
        this.shownTypes = types;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.games_type_row, parent, false);
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        // Final so the click listener can capture the item of this bind; a recycled holder gets a
        // new listener on its next bind.
        final GameItem type = shownTypes.get(position);
        holder.icon.setImageResource(type.getTypeIcon());
        holder.title.setText(type.getTypeTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GameStarlineNormal_golden.class);
                intent.putExtra("gameId", type.getGameId());
                intent.putExtra("gameTitle", type.getGameTitle());
                intent.putExtra("gameMarket", type.getGameMarket());
                // gameTime and gameOpen carry the same value, the game's open time.
                intent.putExtra("gameTime", type.getGameOpen());
                intent.putExtra("gameOpen", type.getGameOpen());
                intent.putExtra("gameClose", type.getGameClose());
                intent.putExtra("typeId", type.getTypeId());
                intent.putExtra("typeTitle", type.getTypeTitle());
                // The drawable id travels as its decimal string, so the receiving screen has to
                // parse it back to an int.
                intent.putExtra("typeIcon", String.valueOf(type.getTypeIcon()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownTypes.size();
    }

    /** Keeps the types whose title contains the query, ignoring case; an empty query keeps all. */
    @Override
    public Filter getFilter() {
        // A new Filter on each call; Android's Filter runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null query becomes "", and the query is trimmed and lower-cased, so "  Single
                // " matches a title "Single Digit".
                String text = query == null ? "" : query.toString().trim().toLowerCase();
                List<GameItem> found = new ArrayList<>();
                for (GameItem type : allTypes) {
                    // An empty query adds every type, in the full list's order.
                    if (text.isEmpty() || type.getTypeTitle().toLowerCase().contains(text))
                        found.add(type);
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // The shown list is swapped on the main thread, and notifyDataSetChanged then
                // rebinds every row because any position may have moved.
                shownTypes = (List<GameItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class TypeHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        TypeHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.typeRowIcon);
            title = view.findViewById(R.id.typeRowTitle);
        }
    }
}
