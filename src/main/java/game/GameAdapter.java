/*
 * Binds GameItem rows for three kinds of game into one games_game_row layout and decides through
 * isClosed whether each game still takes bids. Which text goes into the title, time and result
 * views depends on the game's kind, and the status text and color follow the closed test. A tap is
 * ignored for roulette, refused with a toast once bidding has closed, and otherwise starts the
 * game's bid screen with its id, market, open and close times. isClosed and formatTime are static
 * and need no adapter.
 */
package game;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
import com.dorritro.golden_lib.codapkga11_golden.GameType3_golden;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The rows of the Starline, Gali Desawar and roulette game lists: the game's time (or name), its
 * result and whether it still takes bids. A tap on an open Starline game opens its bid types
 * (GameType2_golden), on an open Gali Desawar game GameType3_golden, each with the game's fields.
 * Roulette slots only show their times, declared digit and state.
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
        View view = LayoutInflater.from(context).inflate(R.layout.games_game_row, parent, false);
        return new GameHolder(view);
    }

    @Override
    public void onBindViewHolder(GameHolder holder, int position) {
        final GameItem game = games.get(position);
        // Computed once for the status text and color. The tap handler tests again, because the
        // close time may pass while the row stays on screen.
        final boolean closed = isClosed(game);
        if (game.getKind() == GameItem.ROULETTE) {
            // Roulette rows put the open-close range in the title, "Slot" and the id in the time
            // view, and "*" until a digit is declared.
            holder.title.setText(formatTime(game.getOpenTime()) + " - " + formatTime(game.getCloseTime()));
            holder.time.setText("Slot " + game.getId());
            holder.result.setText(game.getResult().isEmpty() ? "*" : game.getResult());
        } else if (game.getKind() == GameItem.GALI_DESAWAR) {
            // Gali Desawar rows show the game's own title with its open time below it.
            holder.title.setText(game.getTitle());
            holder.time.setText(formatTime(game.getOpenTime()));
            holder.result.setText(game.getResult());
        } else {
            // Starline rows show the open time as the title and the market's title below it.
            holder.title.setText(formatTime(game.getOpenTime()));
            holder.time.setText(game.getMarketTitle());
            holder.result.setText(game.getResult());
        }
        holder.status.setText(closed ? "Bidding Closed" : "Bidding Running");
        holder.status.setTextColor(context.getResources().getColor(closed ? R.color.debit_success : R.color.credit_success));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roulette rows have no tap action at all, open or closed.
                if (game.getKind() == GameItem.ROULETTE)
                    return;
                if (isClosed(game)) {
                    Toast.makeText(context, "Bidding is closed for this game", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent;
                // Starline passes the market's title as gameTitle, Gali Desawar the game's own
                // title; the remaining extras are the same for both.
                if (game.getKind() == GameItem.STARLINE) {
                    intent = new Intent(context, GameType2_golden.class);
                    intent.putExtra("gameTitle", game.getMarketTitle());
                } else {
                    intent = new Intent(context, GameType3_golden.class);
                    intent.putExtra("gameTitle", game.getTitle());
                }
                intent.putExtra("gameId", game.getId());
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

    /**
     * A game takes bids until its close time on its game date (today when none is given), unless
     * the server closed it ("1").
     */
    static boolean isClosed(GameItem game) {
        return isClosed(game.getClose(), game.getGameDate(), game.getCloseTime());
    }

    /** The same rule for any game or market: closed by the server, or past its close time. */
    public static boolean isClosed(String serverClosed, String date, String closeTime) {
        // A server flag of exactly "1" closes the game whatever the time; any other value, null
        // included, falls through to the time test.
        if ("1".equals(serverClosed))
            return true;
        Date now = new Date();
        // A missing, empty or literal "null" date means today, so the close time is taken on the
        // current day.
        if (date == null || date.isEmpty() || date.equalsIgnoreCase("null"))
            date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        try {
            // Date and close time are parsed together. With a close time of 21:30:00 today, the
            // game counts as closed from 21:30:00 on, because "not before" includes the exact
            // moment.
            Date close = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + closeTime);
            return !now.before(close);
        } catch (ParseException e) {
            // A close time that doesn't parse, such as 21:30 without seconds, leaves the game
            // open.
            return false;
        }
    }

    /** "21:30:00" gives "09:30 PM"; a value in another form is shown as it is. */
    public static String formatTime(String time) {
        try {
            // The 24-hour text must include seconds: 21:30:00 gives 09:30 PM, and upper-casing
            // makes the AM/PM marker capital.
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time)).toUpperCase();
        } catch (ParseException e) {
            return time;
        }
    }

    static class GameHolder extends RecyclerView.ViewHolder {
        final TextView title, time, result, status;

        GameHolder(View view) {
            super(view);
            title = view.findViewById(R.id.gameRowTitle);
            time = view.findViewById(R.id.gameRowTime);
            result = view.findViewById(R.id.gameRowResult);
            status = view.findViewById(R.id.gameRowStatus);
        }
    }
}
