/*
 * Shows one bid-history card for each game type enabled in the "orgDetails" preferences, and opens
 * that game's history screen when its card is tapped. The cards are shown or hidden by the same
 * four flags as on the rate screen, and only the text "1" shows a card. Each tap passes a title,
 * an empty gameId and this class's full name as "from". The starline card also passes a market key
 * and a market title. Back and the home arrow both start the home screen.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import androidx.appcompat.app.AppCompatActivity;

import j2.AnimRes;
import j2.IdRes;
import j2.LayoutRes;

import util.AppConfig;

public class History extends AppCompatActivity {

    /**
     * super is not called, so this activity is not finished. A new home screen is pushed on top of
     * it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.history);
        FrameLayout standardCard = findViewById(IdRes.standardHistoryCard);
        FrameLayout starlineCard = findViewById(IdRes.starlineHistoryCard);
        FrameLayout galidesawarCard = findViewById(IdRes.galidesawarHistoryCard);
        FrameLayout rouletteCard = findViewById(IdRes.rouletteHistoryCard);

        // A missing key reads as "0", which hides the card. The cards are only hidden, never
        // removed, so their listeners are still attached.
        SharedPreferences sharedPref=getSharedPreferences("orgDetails", MODE_PRIVATE);
        String mtkGame=sharedPref.getString("mtkgame", "0");
        String strGame=sharedPref.getString("strgame", "0");
        String gdGame=sharedPref.getString("gdgame", "0");
        String rouGame=sharedPref.getString("rougame", "0");

        if (mtkGame.equalsIgnoreCase("1"))
        {
            standardCard.setVisibility(View.VISIBLE);
        }
        else
        {
            standardCard.setVisibility(View.GONE);
        }
        if (strGame.equalsIgnoreCase("1"))
        {
            starlineCard.setVisibility(View.VISIBLE);
        }
        else
        {
            starlineCard.setVisibility(View.GONE);
        }
        if (gdGame.equalsIgnoreCase("1"))
        {
            galidesawarCard.setVisibility(View.VISIBLE);
        }
        else
        {
            galidesawarCard.setVisibility(View.GONE);
        }
        if (rouGame.equalsIgnoreCase("1"))
        {
            rouletteCard.setVisibility(View.VISIBLE);
        }
        else
        {
            rouletteCard.setVisibility(View.GONE);
        }

        standardCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(History.this, GameHistory1_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Standard Bid History");
                // The receiving screen gets this class's full name as plain text under "from".
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.History");
                History.this.startActivity(intent);
                // The same animation resource is used for both the entering and the leaving
                // screen.
                History.this.overridePendingTransition(AnimRes.forwardTransition, AnimRes.forwardTransition);
            }
        });
        // Only this card adds gameMarketKey and gameMarketTitle to its extras.
        starlineCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(History.this, GameHistory2_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Starline Bid History");
                intent.putExtra("gameMarketKey", "1");
                intent.putExtra("gameMarketTitle", "Starline Games");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.History");
                History.this.startActivity(intent);
                History.this.overridePendingTransition(AnimRes.forwardTransition, AnimRes.forwardTransition);
            }
        });
        galidesawarCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(History.this, GameHistory4_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "GaliDesawar Bid History");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.History");
                History.this.startActivity(intent);
                History.this.overridePendingTransition(AnimRes.forwardTransition, AnimRes.forwardTransition);
            }
        });
        // Roulette opens GameHistory3_golden, while GaliDesawar above opens GameHistory4_golden.
        // The class numbers do not follow the order of the cards.
        rouletteCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(History.this, GameHistory3_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Roulette Bid History");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.History");
                History.this.startActivity(intent);
                History.this.overridePendingTransition(AnimRes.forwardTransition, AnimRes.forwardTransition);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The up arrow starts the home screen, and super is still called afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
