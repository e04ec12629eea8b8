/*
 * Shows a single-column list of twelve fixed game entries for one market. The market's id, title,
 * market value and open and close times arrive as intent extras. onCreate reads those extras, sets
 * up the toolbar, the refresh spinner and the list, then checks the network: online it queues
 * loadGames, offline it shows the no-internet text and waits for a pull to refresh. loadGames
 * builds a fresh list in which every entry carries the same five market fields, wraps it in a new
 * GameAdapter and turns the pull gesture off. The menu's search box filters that adapter as the
 * user types, and both back and the toolbar arrow open DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga11_golden;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import util.AppConfig;

import gamelist.GameAdapter;
import gamelist.GameItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import res.AnimRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.MenuRes;

import util.NetworkUtils;

public class GameType1_golden extends AppCompatActivity {

    /**
     * Shown when a network check fails and hidden when one passes; both the startup check in
     * onCreate and the pull handler set it.
     */
    TextView noInternetText;
	/**
	 * Empty until onCreate copies the extras; each value is passed unchanged into every list
	 * entry, so all entries share one market.
	 */
	String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
	/**
	 * Null until the first loadGames, and replaced by a new instance on each later call; the
	 * search listener checks for null before using it.
	 */
	GameAdapter adapter;
	RecyclerView recyclerView;
	GridLayoutManager layoutManager;
	SwipeRefreshLayout swipeRefresh;
	boolean isConnected;
	List<GameItem> gameList = new ArrayList<>();
	
	/**
	 * Turns a 24-hour "HH:mm:ss" string into 12-hour time with a marker, e.g. "14:05:00" gives
	 * "02:05 PM". Upper-casing keeps the marker in capitals whatever case the default locale gives
	 * it.
	 * A value in another form (an empty time too) is kept as it is.
	 */
	public String formatTimeAmPm(String timeStr) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
		String formattedTime = timeStr;
		try {
			formattedTime = outputFormat.format(inputFormat.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedTime.toUpperCase();
	}

	/**
	 * Takes the same input shape but drops the marker, so "14:05:00" and "02:05:00" both give
	 * "02:05". Upper-casing changes nothing for digits.
	 * A value in another form (an empty time too) is kept as it is.
	 */
	public String formatTimeShort(final String timeStr) {
		SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm");
		String formattedTime = timeStr;
		try {
			formattedTime = outputFormat.format(inputFormat.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedTime.toUpperCase();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so this method does not finish this screen;
		// DataHome_golden is started on top of it, and the custom transition replaces the default
		// one for that start.
		startActivity(new Intent(getBaseContext(), DataHome_golden.class));
		 overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.init(getApplicationContext());
		setContentView(LayoutRes.activityGameType);
		final Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// The fields keep their empty defaults only when the intent has no extras at all; when
		// extras are present, a missing key makes getStringExtra return null.
		if(getIntent().getExtras() != null) {
			gameId = getIntent().getStringExtra("gameId");
			gameTitle = getIntent().getStringExtra("gameTitle");
			gameMarket = getIntent().getStringExtra("gameMarket");
			gameOpen = getIntent().getStringExtra("gameOpen");
			gameClose = getIntent().getStringExtra("gameClose");
		}
		// The formatted times are not kept; the stored values stay as received
		formatTimeShort(gameOpen);
		formatTimeAmPm(gameClose);
		TextView gameTitleTextView = (TextView) findViewById(IdRes.titleText);
		// Prefixing an empty string turns the title into text, so a null title would show as the
		// word "null".
		gameTitleTextView.setText("" + gameTitle);
		gameTitleTextView.setSelected(true);
		// The stored user id is read but not used here
		getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");
		noInternetText = (TextView) findViewById(IdRes.noInternetText);
		swipeRefresh = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);
		swipeRefresh.setColorSchemeColors(
				android.graphics.Color.RED, 
				android.graphics.Color.GREEN, 
				android.graphics.Color.BLUE,
				android.graphics.Color.CYAN);
        recyclerView = findViewById(IdRes.recyclerView);
		// A span count of 1 makes the grid a single column, so entries stack like a plain list.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(true);
		// Rechecks the network on every pull: offline it stops the spinner at once, online it
		// reloads. Because loadGames disables the layout, a pull can only happen before the first
		// successful load, for example when the screen opens offline and the user pulls after
		// reconnecting.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
				if (!isConnected) {
					noInternetText.setVisibility(View.VISIBLE);
					swipeRefresh.setRefreshing(false);
				} else {
					noInternetText.setVisibility(View.GONE);
					loadGames();
				}
			}
		});
		// The startup check mirrors the pull handler, so the two branches must be kept in step
		// when either one changes.
		isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
		if (!isConnected) {
			noInternetText.setVisibility(View.VISIBLE);
			swipeRefresh.setRefreshing(false);
		} else {
			noInternetText.setVisibility(View.GONE);
			// Turning on the spinner and loading are queued on the view's message queue, so they
			// run after onCreate returns rather than during it.
			swipeRefresh.post(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(true);
					loadGames();
				}
			});
		}
	}

	private void loadGames() {
		// Turns off the pull gesture, so the refresh listener cannot fire again once the list has
		// loaded.
		swipeRefresh.setEnabled(false);
		gameList = new ArrayList<>();
		// Each entry pairs the shared market fields with its own code string, label and drawable;
		// the list shows entries in this add order, which does not follow the codes.
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "3", "Single Digits", DrawableRes.singleDigits));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "2", "Odd Even", DrawableRes.oddEven));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "4", "Jodi Digits", DrawableRes.jodiDigits));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "5", "Red Bracket", DrawableRes.redBracket));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "8", "Single Pana", DrawableRes.singlePana));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "9", "Double Pana", DrawableRes.doublePana));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "10", "Triple Pana", DrawableRes.triplePana));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "11", "SP, DP, TP", DrawableRes.spDpTp));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "25", "SP Motor", DrawableRes.spMotor));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "26", "DP Motor", DrawableRes.dpMotor));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "17", "Half Sangam", DrawableRes.halfSangam));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "18", "Full Sangam", DrawableRes.fullSangam));
		// A new adapter is built from the new list on every load and set on the view, replacing
		// the old one; the search listener filters whichever adapter the field holds at that
		// moment.
		adapter = new GameAdapter(this, recyclerView, gameList);
		recyclerView.setAdapter(adapter);
		// Stops the spinner that the queued startup task or a pull turned on.
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate( MenuRes.searchMenu, menu);
		final MenuItem searchItem = menu.findItem(IdRes.actionSearch);
		searchItem.setVisible(true);
		final SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setQueryHint("");
		searchView.setFocusable(false);
		// setIconified(false) opens the box already expanded, and clearFocus just after keeps it
		// from taking focus when the screen opens.
		searchView.setIconified(false);
		searchView.clearFocus();
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		// Links the box to this activity's searchable configuration, looked up through the system
		// SearchManager.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		setupSearch(searchView);
		return true;
	}

	private void setupSearch(final SearchView searchView) {
		// Filtering happens as the text changes, not on submit; returning false from submit leaves
		// the SearchView's default handling in place.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String searchQuery) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(final String searchQuery) {
				// No adapter exists before the first load, so text typed then filters nothing and
				// is not applied later.
				if (adapter != null) {
					adapter.getFilter().filter(searchQuery);
				}
				return false;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		// The toolbar arrow navigates the same way as back, then still passes the item to super
		// and returns super's result.
		if (id == android.R.id.home) {
			startActivity(new Intent(getBaseContext(), DataHome_golden.class));
			 overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
		}
		return super.onOptionsItemSelected(item);
	}
	
}
