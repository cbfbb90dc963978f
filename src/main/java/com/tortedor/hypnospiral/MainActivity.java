/*
 * Hosts the full-screen OpenGL spiral view, its on-screen control buttons, and the options menu
 * for VR modes, rating and ad removal. onCreate wires the views and listeners and starts a
 * Firebase sign-in. onResume builds the renderer once and may consume a one-shot routing flag to
 * jump to another screen. Otherwise it decides whether an interstitial ad is due today, requests
 * consent and loads the ad, and updates the daily promo counters. Menu actions that open stereo
 * view first try showInterstitialOrPromo; when an ad or promo takes over, the stored flag sends
 * the next onResume to the chosen screen.
 */
package com.tortedor.hypnospiral;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.tortedor.analytics.SpiralAnalyticsApplication;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.auth.FirebaseAuth;

import adbuilder.AdRequestBuilder;

import app.pattern.ActivityHolder;
import app.pattern.ActivityHost;
import app.pattern.ActivityTask;
import app.pattern.InterstitialLoadListener;
import app.pattern.BillingListener;
import app.pattern.ClickHandler;
import app.pattern.ConsentListener;
import app.pattern.ControlsTouchListener;
import app.pattern.MainActivityTask;
import app.pattern.Settings;
import app.pattern.SpiralRenderer;
import app.pattern.UiVisibilityListener;
import app.pattern.ViewClickDispatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import billing.BillingHelper;

import database.RemoteDatabase;

import adrequest.AdRequest;

import interstitial.InterstitialAd;

import store.PatternStore;

import consentrequest.ConsentParamsBuilder;

import consent.ConsentParams;

import promo.PromoCounter;

public class MainActivity extends Activity implements ActivityHost {

	/**
	 * Guards loadInterstitialAd so that only one load is started while this stays true; nothing in
	 * this class sets it back to false.
	 */
	public final AtomicBoolean adLoading = new AtomicBoolean(false);
	/**
	 * Read by showInterstitialOrPromo to allow the promo screens; resetDailyState clears it, and
	 * this class never sets it.
	 */
	public final AtomicBoolean promoEnabled = new AtomicBoolean(false);
	public InterstitialAd interstitialAd = null;
	public ConsentInformation consentInformation;

	// Set when an interstitial ad is due to be shown
	public boolean isConsentPending = false;
	/**
	 * Once true, it stays true for this instance, and onResume then skips the stored "wbkLatest"
	 * check and the ad scheduling.
	 */
	public boolean isAdRemoved = false;

	public boolean isFavorite = false;

	public SpiralAnalyticsApplication spiralApp;

	/**
	 * Raw stack of the Integer view ids that currently carry this activity's listeners. Being
	 * non-empty is what marks the listeners as attached.
	 */
	public final Stack attachedButtonIds = new Stack<>();

	// Whether the on-screen controls are currently shown
	public boolean controlsVisible;

	/**
	 * Hides the action bar and the controls layout at once, then replaces any pending
	 * showControlsTask with hideControlsTask, so a show that is already queued cannot undo this
	 * hide.
	 */
	public final void hideControls() {
		// Hide UI first
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		controlsLayout.setVisibility(View.GONE);
		controlsVisible = false;

		// Schedule the hide task after a short delay
		handler.removeCallbacks(showControlsTask);
		handler.postDelayed(hideControlsTask, 300);
	}

	public final void hideAllControls() {
		hideControls();
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * True only when there is an active network that reports itself connected;
	 * getActiveNetworkInfo returns null when there is none.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * getAndSet makes the check and the claim one atomic step, so two calls close together start a
	 * single load. InterstitialLoadListener receives the result.
	 */
	public final void loadInterstitialAd() {
		if (adLoading.getAndSet(true)) {
			return;
		}
		InterstitialAd.load(getApplicationContext(), AD_UNIT_ID, new AdRequest(new AdRequestBuilder(14)), new InterstitialLoadListener(this));
	}

	public final Handler handler = new Handler();

	public final ActivityTask showControlsTask = new ActivityTask(this, 1);

	public ImageButton deleteButton;

	public ImageButton searchButton;

	public GLSurfaceView glView;

	public SpiralRenderer renderer;

	public ImageButton editButton;
	public ViewClickDispatcher clickListener;
	public ControlsTouchListener touchListener;
	public final MainActivityTask menuRefreshTask = new MainActivityTask(this, 1);
	public final ClickHandler glClickListener = new ClickHandler(this, 0);
	public ImageButton shareButton;

	public BillingHelper billingHelper;

	public boolean billingStarted = false;

	// Firebase instance variables
	public final FirebaseAuth auth = FirebaseAuth.getInstance();

	public ActivityHolder authListener;

	/**
	 * With updateSettings false this only re-derives isFavorite from whether the current config
	 * string is one of the stored favorites. With it true the caller has already set isFavorite,
	 * and this writes that choice to the settings.
	 */
	public final void updateFavoriteStar(boolean updateSettings) {
		// Returns early when the star button is absent from the layout or no renderer exists yet,
		// for example before the first onResume has built one.
		ImageButton favoriteStar = (ImageButton)findViewById(R.id.favorite_star_button);
		if (favoriteStar == null || renderer == null) {
			return;
		}
		if (!updateSettings) {
			String config = renderer.toConfigString();
			// Wrapping both sides in "~" matches whole entries only: with favorites "ab~cd",
			// config "b" gives "~b~", which "~ab~cd~" does not contain, so a config that is only
			// part of another entry is not taken as a favorite.
			if (("~" + Settings.getInstance().getFavorites() + "~").contains("~" + config + "~")) {
				isFavorite = true;
			} else {
				isFavorite = false;
			}
		}
		if (isFavorite) {
			favoriteStar.setImageResource(R.drawable.ic_star_on);
			if (updateSettings) {
				String config = renderer.toConfigString();
				Settings settings = Settings.getInstance();
				String favorites = settings.getFavorites();
				if (favorites.equals("")) {
					favorites = config;
				} else {
					// Clamps the insert position to 0..length so both loops stay in bounds: -2
					// becomes 0, and 5 with three stored patterns becomes 3.
					renderer.selectedIndex = Math.min(Math.max(0, renderer.selectedIndex), renderer.patternStrings.length);
					String first = "";
					// Joins the entries before the insert position, then config, then the rest.
					// With patterns ["a","b","c"], index 1 and config "x", this gives "a~x~b~c";
					// with index 0 the first loop adds nothing, so the result is "x~a~b~c".
					for (int idx = 0; idx < renderer.selectedIndex; ++idx) {
						if (idx == 0) {
							first = renderer.patternStrings[idx];
						} else {
							first = String.format(Locale.US, "%s~%s", first, renderer.patternStrings[idx]);
						}
					}
					if (first.length() != 0) {
						first = String.format(Locale.US, "%s~%s", first, config);
					} else {
						first = config;
					}
					for (int idx = renderer.selectedIndex; idx < renderer.patternStrings.length; ++idx) {
						first = String.format(Locale.US, "%s~%s", first, renderer.patternStrings[idx]);
					}
					favorites = first;
				}
				settings.setFavorites(favorites);
				// The renderer rereads its list after the stored favorites change, so its
				// patternStrings includes the new entry before updateFavoriteNavButtons checks the
				// count.
				renderer.reloadPatternList();
				Toast.makeText(getApplicationContext(), getString(R.string.added_to_favorites), Toast.LENGTH_SHORT).show();
			}
		} else {
			favoriteStar.setImageResource(R.drawable.ic_star_off);
			if (updateSettings) {
				// Removal is left to the renderer, which edits the stored list for the current
				// config itself.
				renderer.removeCurrentConfig();
				Toast.makeText(getApplicationContext(), getString(R.string.removed_from_favorites), Toast.LENGTH_SHORT).show();
			}
		}
		updateFavoriteNavButtons();
	}

	/**
	 * Shows both favorite navigation buttons only when the renderer holds at least one favorite
	 * pattern; otherwise they are removed from the layout with GONE.
	 */
	public final void updateFavoriteNavButtons() {
		Button nextFavoriteButton = (Button) findViewById(R.id.next_favorite_button);
		Button priorFavoriteButton = (Button) findViewById(R.id.prior_favorite_button);
		if (renderer.patternStrings.length > 0) {
			nextFavoriteButton.setVisibility(View.VISIBLE);
			priorFavoriteButton.setVisibility(View.VISIBLE);
		} else {
			nextFavoriteButton.setVisibility(View.GONE);
			priorFavoriteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs just before an ad or promo is shown. It turns promos off, hands today's date to
	 * setSavedNames (the value onResume compares with today), resets "sharecount" to 5 and
	 * registers a BillingListener on the remote "installs" node.
	 */
	public final void resetDailyState() {
		promoEnabled.getAndSet(false);
		Calendar c0 = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String message = dateFormat.format(c0.getTime());
		Settings settings = Settings.getInstance();
		settings.setSavedNames(message);
		settings.prefs.edit().putInt("sharecount", 5).apply();
		RemoteDatabase.getInstance().child("installs").addListener(new BillingListener(this));
	}

	/**
	 * A non-empty id stack means the listeners are still attached. This makes the call from
	 * onResume after onCreate a no-op, while after onPause has cleared the stack the listeners are
	 * attached again.
	 */
	public final void attachButtonListeners() {
		if (!attachedButtonIds.isEmpty()) {
			return;
		}
		attachButton(R.id.dec_speed_button);
		attachButton(R.id.inc_speed_button);
		attachButton(R.id.prior_pattern_button);
		attachButton(R.id.next_pattern_button);
		attachButton(R.id.dec_rings_button);
		attachButton(R.id.inc_rings_button);
		attachButton(R.id.dec_depth_button);
		attachButton(R.id.inc_depth_button);
		attachButton(R.id.prior_favorite_button);
		attachButton(R.id.next_favorite_button);
		attachButton(R.id.favorite_star_button);
		attachButton(R.id.add_button);
		attachButton(R.id.delete_button);
		attachButton(R.id.edit_button);
		attachButton(R.id.share_button);
		attachButton(R.id.search_button);
	}

	/**
	 * Only ids found in the current layout are pushed, so detachButtonListeners later visits
	 * exactly the views that got listeners.
	 */
	public final void attachButton(int id) {
		View btn = findViewById(id);
		if (btn != null) {
			attachedButtonIds.push(id);
			btn.setOnClickListener(clickListener);
			btn.setOnTouchListener(touchListener);
		}
	}

	/**
	 * Returns true when it has taken over navigation, and callers then skip opening the stereo
	 * view. A loaded interstitial always wins and is shown once, because the field is cleared
	 * after show. Otherwise, with promos enabled, the first promo is tried on about half the calls
	 * and only if its package is not installed; the second promo is tried whenever the first did
	 * not run and its package is missing. Each promo ends this activity with finish().
	 */
	public final boolean showInterstitialOrPromo() {
		int chance = (Math.random() > 0.5 ? 1 : 0);
		if (interstitialAd != null) {
			resetDailyState();
			interstitialAd.show(MainActivity.this);
			interstitialAd = null;
			return true;
		}
		if (chance == 1 && promoEnabled.get()) {
			PackageManager pm = getPackageManager();
			boolean pkgIsInstalled = false;
			try {
				pm.getPackageInfo("com.example.hangman", 0);
				pkgIsInstalled = true;
			}
			catch (PackageManager.NameNotFoundException ex) {}
			if (!pkgIsInstalled) {
				resetDailyState();
				startActivity(new Intent(MainActivity.this, HangmanDemoActivity.class));
				finish();
				return true;
			}
		}
		if (promoEnabled.get()) {
			PackageManager pm = getPackageManager();
			boolean pkgIsInstalled = false;
			try {
				pm.getPackageInfo("com.example.lightsout346", 0);
				pkgIsInstalled = true;
			}
			catch (PackageManager.NameNotFoundException ex) {}
			if (!pkgIsInstalled) {
				resetDailyState();
				startActivity(new Intent(MainActivity.this, LightsOutDemoActivity.class));
				finish();
				return true;
			}
		}
		return false;
	}

	/**
	 * Claims the next id from the "ncpid" counter, which starts at -1 and counts down, so new
	 * patterns get -1, -2 and so on. The current pattern's JSON is stored under that id and opened
	 * in SettingsActivity for editing.
	 */
	public final void addSpiral() {
		if (renderer == null) {
			return;
		}
		Settings settings = Settings.getInstance();
		SharedPreferences prefs = settings.prefs;
		int id = prefs.getInt("ncpid", -1);
		prefs.edit().putInt("ncpid", id - 1).apply();
		settings.setPattern(id, PatternStore.get(renderer.resolvePatternId()).toJson());
		Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
		intent.putExtra("action", "edit");
		intent.putExtra("id", id);
		startActivity(intent);
	}

	public final void editCurrentSpiral() {
		Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
		intent.putExtra("action", "edit");
		intent.putExtra("id", renderer.resolvePatternId());
		startActivity(intent);
	}

	/**
	 * Clears the routing flag before starting the stereo screen, so returning here does not reopen
	 * it through onResume.
	 */
	public final void openStereoView() {
		Settings.getInstance().setShouldShowVR(false);
		startActivity(new Intent(MainActivity.this, StereoActivity.class));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	public View controlsLayout;

	public boolean shareInProgress = false;

	// Cleared when sign-in fails; share is offered only while it is set.
	public boolean signInOk = true;

	/**
	 * Pops every id, so the stack ends empty and the next attachButtonListeners call attaches the
	 * listeners again.
	 */
	public final void detachButtonListeners() {
		while (!attachedButtonIds.isEmpty()) {
			int id = (Integer)attachedButtonIds.pop();
			View btn = findViewById(id);
			if (btn != null) {
				btn.setOnClickListener(null);
				btn.setOnTouchListener(null);
			}
		}
	}

	@Override
	public final void onDestroy() {
		renderer = null;
		detachButtonListeners();
		interstitialAd = null;
		// Clears the application's current-activity reference only if it still points here, so an
		// instance that has already registered itself is left alone.
		if (this.equals(spiralApp.currentActivity)) {
			spiralApp.currentActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onPause() {
		detachButtonListeners();
		if (this.equals(spiralApp.currentActivity)) {
			spiralApp.currentActivity = null;
		}
		super.onPause();
		try {
			// The view is looked up again and the call is wrapped in a try block, so an error
			// during the GL pause is only printed and onPause still completes.
			glView = (GLSurfaceView) findViewById(R.id.fullscreen_content);
			if (glView != null) {
				glView.onPause();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		handler.removeCallbacks(menuRefreshTask);
		// Queues the first menuRefreshTask run 100 ms after creation; onPrepareOptionsMenu queues
		// each later run.
		handler.postDelayed(menuRefreshTask, 100);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		Settings settings = Settings.getInstance();
		switch (item.getItemId()) {
			case R.id.menu_exit: {
				finish();
				return true;
			}
			case R.id.menu_rate_this_app: {
				final String appPackageName = getPackageName();
				if (appPackageName != null) {
					// Uses the market: scheme for this package; when no app handles it, a toast is
					// shown in place of a crash.
					Uri uri = Uri.parse("market://details?id=" + appPackageName);
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_market_launch), Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
			case R.id.menu_remove_ads: {
				Context context = getApplicationContext();
				if (context == null) {
					throw new IllegalArgumentException("Please provide a valid Context.");
				}
				BillingListener listener = purchaseUpdateListener;
				if (listener == null) {
					throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
				}
				// A new BillingHelper is made each time this item is chosen. Purchase updates go
				// to purchaseUpdateListener, and the result of connect goes to
				// purchaseResultListener.
				billingHelper = new BillingHelper(context, listener);
				billingHelper.connect(purchaseResultListener);
				return true;
			}
			case R.id.menu_show_vr: {
				hideAllControls();
				// Each VR item stores its mode and sets the routing flag before trying an ad. If
				// the ad or promo runs, the next onResume reads the flag and opens the stereo
				// view; if not, openStereoView opens it at once and clears the flag.
				settings.setVRType("normal");
				settings.setShouldShowVR(true);
				if (!showInterstitialOrPromo()) {
					openStereoView();
				}
				return true;
			}
			case R.id.menu_show_vr2: {
				hideAllControls();
				settings.setVRType("flat");
				settings.setShouldShowVR(true);
				if (!showInterstitialOrPromo()) {
					openStereoView();
				}
				return true;
			}
			case R.id.menu_show_vr3: {
				hideAllControls();
				settings.setVRType("noheadtrack");
				settings.setShouldShowVR(true);
				if (!showInterstitialOrPromo()) {
					openStereoView();
				}
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		// The date format has no time of day, so a parsed date is midnight of that day. This lets
		// it compare as not after the current time on that same day.
		Calendar c0 = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Date today = c0.getTime();
		c0.add(Calendar.DAY_OF_MONTH, 2);
		String message = dateFormat.format(c0.getTime());
		boolean showRateMenuItem = false;
		// The rate item shows once the stored check date (first stored two days ahead) has been reached
		try {
			Settings settings = Settings.getInstance();
			SharedPreferences prefs = settings.prefs;
			String check;
			// "N/D" marks the cached value as not yet loaded, so the stored preference is read
			// only once and then kept in settings.initCheck.
			if (!settings.initCheck.equals("N/D")) {
				check = settings.initCheck;
			} else {
				check = prefs.getString("initCheck", "");
				settings.initCheck = check;
			}
			// On the first check, today plus two days is stored. If it is first stored on day D,
			// the date is still after the current time on days D and D+1, so the item stays
			// hidden; from D+2 it is shown.
			if (check.length() == 0) {
				settings.initCheck = message;
				prefs.edit().putString("initCheck", message).apply();
			} else {
				message = check;
			}
			Date date = dateFormat.parse(message);
			showRateMenuItem = (date == null || !date.after(today));

		} catch (ParseException e) {
			if (e.getMessage() != null) {
				Log.e("MA", e.getMessage());
			}
			// An unparsable stored date shows the item rather than hiding it for good.
			showRateMenuItem = true;
		}
		showRateMenuItem = showRateMenuItem && isNetworkAvailable();
		MenuItem menuRateThisApp = menu.findItem(R.id.menu_rate_this_app);
		if (menuRateThisApp != null) {
			menuRateThisApp.setVisible(showRateMenuItem);
		}
		boolean showRemoveAdsMenuItem = !isAdRemoved;
		showRemoveAdsMenuItem = showRemoveAdsMenuItem && isNetworkAvailable();
		MenuItem menuRemoveAds = menu.findItem(R.id.menu_remove_ads);
		if (menuRemoveAds != null) {
			menuRemoveAds.setVisible(showRemoveAdsMenuItem);
		}
		MenuItem menuShowVR2 = menu.findItem(R.id.menu_show_vr2);
		MenuItem menuShowVR3 = menu.findItem(R.id.menu_show_vr3);
		boolean showVR = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
		if (menuShowVR2 != null && menuShowVR3 != null) {
			// Menu items vr2 and vr3 need a gyroscope. They are also hidden while an ad is due,
			// unless the network is up and no interstitial is loaded yet.
			if (showVR && (!isConsentPending || (isNetworkAvailable() && interstitialAd == null))) {
				menuShowVR2.setVisible(true);
				menuShowVR3.setVisible(true);
			} else {
				menuShowVR2.setVisible(false);
				menuShowVR3.setVisible(false);
			}
		}
		handler.removeCallbacks(menuRefreshTask);
		// Queues the next refresh 3000 ms later, replacing any pending one, so these visibility
		// checks are repeated while the activity runs.
		handler.postDelayed(menuRefreshTask, 3000);
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		spiralApp = (SpiralAnalyticsApplication)getApplicationContext();

		controlsVisible = true;
		// Settings must be set up before any Settings.getInstance call, including those made while
		// the layout and listeners are prepared.
		Settings.init(getApplicationContext());
		setContentView(R.layout.activity_main);

		controlsLayout = findViewById(R.id.fullscreen_content_controls);
		settingsLayout = controlsLayout.findViewById(R.id.settings_layout);
		shareButton = (ImageButton)controlsLayout.findViewById(R.id.share_button);
		editButton = (ImageButton)controlsLayout.findViewById(R.id.edit_button);
		deleteButton = (ImageButton)controlsLayout.findViewById(R.id.delete_button);
		searchButton = (ImageButton)controlsLayout.findViewById(R.id.search_button);
		glView = ((GLSurfaceView)findViewById(R.id.fullscreen_content));
		// The GL ES 2 client version must be set before setRenderer, which happens in onResume
		// once no renderer exists yet.
		glView.setEGLContextClientVersion(2);
		glView.setOnClickListener(glClickListener);

		touchListener = new ControlsTouchListener(this, 0);
		clickListener = new ViewClickDispatcher(this, 0);
		attachButtonListeners();
		final View decorView0 = getWindow().getDecorView();

		decorView0.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));

		authListener = new ActivityHolder(this);
		auth.signInWithEmailAndPassword("account@app.example", "YOUR_PASSWORD")
				.addOnCompleteListener(MainActivity.this, new BillingListener(this));
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so auth state callbacks arrive only while the
		// activity is started.
		auth.addAuthStateListener(authListener);
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (authListener != null) {
			auth.removeAuthStateListener(authListener);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		spiralApp.currentActivity = this;
		Settings.init(getApplicationContext());
		Settings settings = Settings.getInstance();
		SharedPreferences prefs = settings.prefs;
		glView = ((GLSurfaceView)findViewById(R.id.fullscreen_content));
		// The renderer is created only once, while the field is null. setRenderer starts the GL
		// thread itself, so glView.onResume is needed only on later resumes.
		if (glView != null && renderer == null) {
			glView.setEGLContextClientVersion(2);
			renderer = new SpiralRenderer(this);
			glView.setRenderer(renderer);
			glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		} else if (glView != null) {
			glView.onResume();
		}
		// One-shot routing flag, set before an ad or promo may interrupt the flow. It is cleared
		// before dispatch so a later resume does not repeat the route. Every branch returns, so
		// the control, ad and pattern setup below is skipped on that resume.
		if (prefs.getBoolean("shouldShowVR", false)) {
			settings.setShouldShowVR(false);
			String vrType = settings.getVRType();
			// Java matches case labels by value whatever their order, so "searchspiral" is still
			// handled even though default comes before it.
			switch (vrType) {
				case "addspiral":
					addSpiral();
					return;
				case "editspiral":
					editCurrentSpiral();
					return;
				default:
					openStereoView();
					return;
				case "searchspiral":
					Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
					intent.putExtra("action", "search");
					startActivity(intent);
					return;
			}
		}
		hideAllControls();
		if (isAdRemoved) {
			isConsentPending = false;
		} else {
			Settings settings1 = Settings.getInstance();
			// "wbkLatest" holds a stored ad-removal state; when it is true, no ad is scheduled.
			isAdRemoved = settings1.prefs.getBoolean("wbkLatest", false);
			isConsentPending = false;
			if (!isAdRemoved) {
				Calendar c0 = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String today = dateFormat.format(c0.getTime());
				String message;
				// "N/D" again marks the cache as unloaded; the "nsad" preference is read only the
				// first time.
				if (!settings1.savedNames.equals("N/D")) {
					message = settings1.savedNames;
				} else {
					message = settings1.prefs.getString("nsad", "");
					settings1.savedNames = message;
				}
				// An empty stored value leads to setSavedNames("*") and no ad on this resume. Any
				// stored value other than today's date makes an ad due.
				if (message.length() == 0) {
					settings1.setSavedNames("*");
				} else if (!message.equalsIgnoreCase(today)) {
					isConsentPending = true;
				}
			}
		}
		if (isNetworkAvailable() && isConsentPending && interstitialAd == null) {
			ConsentParamsBuilder builder = new ConsentParamsBuilder();
			builder.underAgeOfConsent = false;
			ConsentParams params = new ConsentParams(builder);
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(this, params, new ConsentListener(this), new ConsentListener(this));
			// canRequestAds reflects consent already gathered earlier, since the update request
			// just sent completes asynchronously through ConsentListener.
			if (consentInformation.canRequestAds()) {
				loadInterstitialAd();
			}
		}

		attachButtonListeners();
		if (renderer != null) {
			if (PromoCounter.instance == null) {
				PromoCounter.instance = new PromoCounter();
			}
			Context context = getApplicationContext();
			SharedPreferences pm_prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			Calendar c0 = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String today = dateFormat.format(c0.getTime());
			int c1p = 0;
			int c10p = 0;
			int c15p = 0;
			// Counts are read only when the stored day is today. The default of today means a
			// first-ever run also reads them, as zeros. On a new day they stay 0, and pm_10p and
			// pm_15p are written back as 0 below.
			if (pm_prefs.getString("pm_wd", today).equalsIgnoreCase(today)) {
				c1p = pm_prefs.getInt("pm_1p", 0);
				c10p = pm_prefs.getInt("pm_10p", 0);
				c15p = pm_prefs.getInt("pm_15p", 0);
			}
			int m0 = 0;
			// c1p is 0 only on the first resume of a day. Then pm_total goes up by one (default
			// 500 becomes 501), pm_1p is set to 1, and m0 becomes min(100, total), for example
			// 100.
			boolean f0 = c1p == 0;
			if (f0) {
				int total = pm_prefs.getInt("pm_total", 500);
				++total;
				SharedPreferences.Editor editor = pm_prefs.edit();
				editor.putString("pm_wd", today);
				editor.putInt("pm_1p", 1);
				editor.putInt("pm_10p", c10p);
				editor.putInt("pm_15p", c15p);
				editor.putInt("pm_total", total);
				editor.apply();
				m0 = Math.min(100, total);
			}

			int[] ids = new int[] {
					0
			};
			// If addActivePattern reports true, the m0 found above is taken back off pm_total,
			// with 0 as the floor: 501 - 100 = 400. On later resumes the same day, m0 is 0 and the
			// total stays as it is.
			boolean active = Settings.getInstance().addActivePattern(ids[0]);
			if (active) {
				if (PromoCounter.instance == null) {
					PromoCounter.instance = new PromoCounter();
				}
				context = getApplicationContext();
				pm_prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
				int m1 = pm_prefs.getInt("pm_total", 500);
				m1 -= m0;
				if (m1 < 0) {
					m1 = 0;
				}
				SharedPreferences.Editor editor = pm_prefs.edit();
				editor.putInt("pm_total", m1);
				editor.apply();
			}
			// Re-derives the star state and the nav buttons from the current config without
			// writing settings, then gives the renderer this activity as its host.
			updateFavoriteStar(false);
			renderer.activityHost = this;
		}
	}

	public final ActivityTask hideControlsTask = new ActivityTask(this, 0);

	public View settingsLayout;
	public final BillingListener purchaseUpdateListener = new BillingListener(this);
	public final BillingListener resumeListener = new BillingListener(this);

	public final BillingListener startListener = new BillingListener(this);
	public final BillingListener purchaseResultListener = new BillingListener(this);

}
