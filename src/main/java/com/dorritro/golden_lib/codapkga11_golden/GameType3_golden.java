/*
 * Shows a single-column list of three fixed game entries for a market received as intent extras,
 * and adds the market's opening time to the header title. onCreate reads the extras, builds the
 * header text, sets up the toolbar, the refresh spinner and the list, then loads at once when
 * online, or shows the no-internet text and waits for a pull. loadGames hands each entry the same
 * market fields with its own code, label and drawable, and installs a new GameAdapter that the
 * menu's search box filters while the user types. Back and the toolbar arrow both open
 * GaliDesawarGame_golden with no extras.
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

import com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden;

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

public class GameType3_golden extends AppCompatActivity {

    TextView noInternetText;
	/**
	 * Empty until onCreate copies the extras; gameOpen is also used in the header.
	 */
	String gameId = "", gameTitle = "", gameMarket = "", gameOpen = "", gameClose = "";
	/**
	 * Null until the first load, and replaced on each later one.
	 */
	GameAdapter adapter;
	RecyclerView recyclerView;
	GridLayoutManager layoutManager;
	SwipeRefreshLayout swipeRefresh;
	boolean isConnected;
	List<GameItem> gameList = new ArrayList<>();

	/**
	 * Turns "HH:mm:ss" into 12-hour time with a marker, e.g. "21:30:00" gives "09:30 PM".
	 * Upper-casing keeps the marker in capitals.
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

	@Override
	public void onBackPressed() {
		// super is not called, so this method does not finish this screen; the target is started
		// with no extras.
		startActivity(new Intent(getBaseContext(), GaliDesawarGame_golden.class));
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
		if(getIntent().getExtras() != null) {
			gameId = getIntent().getStringExtra("gameId");
			gameTitle = getIntent().getStringExtra("gameTitle");
			gameMarket = getIntent().getStringExtra("gameMarket");
			gameOpen = getIntent().getStringExtra("gameOpen");
			gameClose = getIntent().getStringExtra("gameClose");
		}
		// Only the shown title gets the opening time; the stored values stay as received
		String openTimeSuffix = ", " + formatTimeAmPm(gameOpen);
		TextView gameTitleTextView = (TextView) findViewById(IdRes.titleText);
		gameTitleTextView.setText(gameTitle + openTimeSuffix);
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
		// A span count of 1 gives a single column.
		layoutManager = new GridLayoutManager(this, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(true);
		// Rechecks the network on each pull. Once loadGames has disabled the layout, pulls stop,
		// so this only matters when the screen opened offline.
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
		// This startup check must stay in step with the pull handler.
		isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
		if (!isConnected) {
			noInternetText.setVisibility(View.VISIBLE);
			swipeRefresh.setRefreshing(false);
		} else {
			noInternetText.setVisibility(View.GONE);
			// Queued so the spinner and the load run after onCreate returns.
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
		// Disables the pull gesture for the rest of this screen's life unless it is enabled again
		// elsewhere.
		swipeRefresh.setEnabled(false);
		gameList = new ArrayList<>();
		// Three entries, shown in this add order, each with its own code and drawable.
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "27", "Left Digit", DrawableRes.leftDigit));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "28", "Right Digit", DrawableRes.rightDigit));
		gameList.add(new GameItem(gameId, gameTitle, gameMarket, gameOpen, gameClose, "29", "Jodi", DrawableRes.jodi));
		// A new adapter is built from the new list and replaces any earlier one.
		adapter = new GameAdapter(this, recyclerView, gameList);
		recyclerView.setAdapter(adapter);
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
		// Opens the box expanded, and the following clearFocus keeps it from taking focus at
		// startup.
		searchView.setIconified(false);
		searchView.clearFocus();
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		setupSearch(searchView);
		return true;
	}

	private void setupSearch(final SearchView searchView) {
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(final String searchQuery) {
				// Returning false keeps the SearchView's default submit handling.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(final String searchQuery) {
				// Before the first load the adapter is null, so typed text is ignored.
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
		if (id == android.R.id.home) {
			// Mirrors onBackPressed, so both must change together.
			startActivity(new Intent(getBaseContext(), GaliDesawarGame_golden.class));
			 overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
		}
		return super.onOptionsItemSelected(item);
	}
	
}
