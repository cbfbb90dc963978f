/*
 * Follows MainActivity's daily ad cycle. A resume on a later day asks for consent and loads an
 * interstitial, and a failure in either turns promos on. The 'nsad' preference records the day: it
 * holds '*' after the first start and today's date once that day's ad or promo has been used.
 * LightsOutDemoActivity and HangmanDemoActivity take the place of the action the user picked, and
 * their close button starts MainActivity again, which then carries out that action. The Settings
 * singleton is rebuilt before each test, and started intents are read back through Robolectric
 * shadows.
 */
package com.tortedor.hypnospiral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.ump.FormError;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pattern.ConsentFormHandler;
import app.pattern.InterstitialLoadListener;
import app.pattern.ConsentListener;
import app.pattern.Settings;
import interstitial.InterstitialAd;

/** Promo screens, and ads with their consent. */
@RunWith(RobolectricTestRunner.class)
public class PromoAndAdTest {
    /**
     * Uses the same format as the stored day, so it can be compared directly with 'nsad'.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void resetSettings() {
        Settings.instance = null;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return Settings.getInstance().prefs;
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report the package as installed; the promo for an installed
        // app is not chosen, so the other one appears.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A start, then a resume on a later day: the stand-in ad load fails, so promos are on. */
    private static ActivityController<MainActivity> startOnNewDay() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The first setup marks the day; the pause and resume then count as a later day, which
        // starts consent and the ad load.
        controller.pause().resume();
        idle();
        return controller;
    }

    private static Intent next(Activity activity) {
        // Pops the next started intent, or returns null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newDayRequestsConsentAndAdAndFailuresTurnPromosOn() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        assertEquals("*", prefs().getString("nsad", ""));
        // After the first start the day is '*' and neither consent nor an ad is in progress.
        assertFalse(activity.isConsentPending || activity.adLoading.get());

        controller.pause().resume();
        assertTrue(activity.isConsentPending);
        assertNotNull(activity.consentInformation);
        assertTrue(activity.adLoading.get());
        idle();
        // getAndSet(false) reads the flag and clears it, so each later failure has to set it
        // again.
        assertTrue(activity.promoEnabled.getAndSet(false));

        // The consent service's failures turn promos on too.
        new ConsentListener(activity).onConsentInfoUpdateFailure(new FormError());
        assertTrue(activity.promoEnabled.getAndSet(false));
        new ConsentFormHandler(activity).onConsentResult(new FormError());
        assertTrue(activity.promoEnabled.get());
    }

    @Test
    public void loadedAdIsShownByTheNextActionThenDroppedAndTheDayReset() {
        ActivityController<MainActivity> controller = startOnNewDay();
        MainActivity activity = controller.get();
        // Hands the activity a loaded ad directly.
        new InterstitialLoadListener(activity).onAdLoaded(new InterstitialAd());
        // Clearing these shows that using the day's ad refills them: sharecount goes back to 5,
        // and installs returns after idling.
        prefs().edit().putInt("sharecount", 0).remove("installs").apply();

        shadowOf(activity).clickMenuItem(R.id.menu_show_vr);
        assertNull(activity.interstitialAd);
        assertNull(next(activity));
        // The menu action shows the ad instead of starting VR: the ad is dropped, no activity
        // starts, the activity stays open and no promo is enabled.
        assertFalse(activity.isFinishing() || activity.promoEnabled.get());
        assertEquals(today, prefs().getString("nsad", ""));
        assertEquals(5, prefs().getInt("sharecount", 0));
        idle();
        assertNotNull(prefs().getString("installs", null));

        // When the ad closes, the interrupted VR route is followed; the day's ad is done.
        controller.pause().resume();
        assertEquals(StereoActivity.class.getName(), next(activity).getComponent().getClassName());
        controller.pause().resume();
        // Another resume on the same day asks for no consent.
        assertFalse(activity.isConsentPending);
    }

    @Test
    public void promoReplacesTheActionAndCloseReturnsToItsRoute() {
        // With the hangman app present, the lights-out promo is the one picked.
        install("com.example.hangman");
        MainActivity activity = startOnNewDay().get();
        activity.findViewById(R.id.edit_button).performClick();
        Intent promo = next(activity);
        assertEquals(LightsOutDemoActivity.class.getName(), promo.getComponent().getClassName());
        // The edit action is replaced by the promo, and MainActivity finishes.
        assertTrue(activity.isFinishing());
        assertEquals(today, prefs().getString("nsad", ""));

        LightsOutDemoActivity lightsOut = Robolectric.buildActivity(LightsOutDemoActivity.class, promo).setup().get();
        lightsOut.findViewById(R.id.closeAdButton).performClick();
        Intent back = next(lightsOut);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(lightsOut.isFinishing());

        Intent edit = next(Robolectric.buildActivity(MainActivity.class, back).setup().get());
        assertEquals("edit", edit.getStringExtra("action"));
        // The relaunched MainActivity follows the route carried in the intent and opens the editor
        // for the first active pattern; -99 would mean the id was missing.
        assertEquals(Settings.getInstance().getActivePatterns()[0], edit.getIntExtra("id", -99));
    }

    @Test
    public void hangmanPromoSwingsAndInstallOpensTheStoreOrElseTheWebPage() {
        // With the lights-out app present, only the hangman promo can appear.
        install("com.example.lightsout346");
        MainActivity activity = startOnNewDay().get();
        Intent promo = null;
        // The hangman promo opens on a coin flip; the other clicks just change the pattern.
        for (int i = 0; i < 60 && promo == null; i++) {
            activity.findViewById(R.id.next_pattern_button).performClick();
            promo = next(activity);
        }
        assertEquals(HangmanDemoActivity.class.getName(), promo.getComponent().getClassName());

        HangmanDemoActivity hangman = Robolectric.buildActivity(HangmanDemoActivity.class, promo).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of frames the image has turned away from zero rotation.
        assertNotEquals(0f, hangman.findViewById(R.id.imageView).getRotation(), 0f);
        hangman.findViewById(R.id.closeAdButton).performClick();
        assertEquals(MainActivity.class.getName(), next(hangman).getComponent().getClassName());

        // Built without an intent, so the install button is checked on its own.
        hangman = Robolectric.buildActivity(HangmanDemoActivity.class).setup().get();
        hangman.findViewById(R.id.installAppButton).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.hangman"), next(hangman).getData());
        // The store app's market URI for hangman opens, and the promo finishes.
        assertTrue(hangman.isFinishing());

        // Without a store app the web page opens and the promo stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.example.lightsout346");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        LightsOutDemoActivity lightsOut = Robolectric.buildActivity(LightsOutDemoActivity.class).setup().get();
        lightsOut.findViewById(R.id.installAppButton).performClick();
        assertEquals(web, next(lightsOut).getData());
        // When the fallback is used, the promo stays open.
        assertFalse(lightsOut.isFinishing());
    }
}
