/*
 * Shows the game rates, one row per item, with name and rate shown as given. The list is held by
 * reference and only read, so the caller adds rows to it and then notifies the adapter to show
 * them.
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
 * The rows of the game rate list: the bet type and its payout, one row per RateItem. The list is
 * kept by reference, so rows added to it show on the next bind.
 */
public class RateAdapter extends RecyclerView.Adapter<RateAdapter.ViewHolder> {
    private final Context context;
    private final List<RateItem> rates;

    public RateAdapter(Context context, RecyclerView recyclerView, List<RateItem> rates) {
        this.context = context;
        this.rates = rates;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rate;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.rate_name);
            rate = view.findViewById(R.id.rate_value);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RateItem item = rates.get(position);
        holder.name.setText(item.getName());
        holder.rate.setText(item.getRate());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so RecyclerView never calls onBindViewHolder and never
        // reads from the null list.
        return rates == null ? 0 : rates.size();
    }
}
