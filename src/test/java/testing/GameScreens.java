/*
 * Shared helpers for the game-screen tests. home() signs in user "1" through shared preferences
 * and builds DataHome_golden, returning once markets and the starline tile have arrived. row()
 * lays a screen out tall enough for list rows to bind before fetching one. opens() claims the next
 * started intent and asserts its class.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the game screens' tests share: the signed-in home screen, a list's rows, texts, the next screen. */
public final class GameScreens {
    private GameScreens() {
    }

    /** DataHome for the seeded user "1", once its markets and the organisation's settings have come. */
    public static DataHome_golden home() {
        // commit() writes synchronously, so the session is stored before the screen reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit().putString("uId", "1").commit();
        DataHome_golden home = Robolectric.buildActivity(DataHome_golden.class).setup().get();
        RecyclerView markets = home.findViewById(R.id.game_list);
        idleUntil(() -> markets.getAdapter() != null && markets.getAdapter().getItemCount() > 0
                && home.findViewById(R.id.kt_starline_game).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Lays the screen out so the list's rows bind, and gives the row at the position. */
    public static View row(Activity activity, RecyclerView list, int position) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // The 4000-pixel height lets the 15 starline rows all bind; a position that did not bind
        // gives no holder, and the call then fails.
        root.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The next screen started, checked to be the given one. */
    public static Intent opens(Class<?> screen) {
        // Consumes the intent, so the next call sees the screen started after it.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
