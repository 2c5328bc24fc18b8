/*
 * Checks that the night light screen started from MainActivity's button fills with the saved
 * colour, holds a wake lock until paused, finishes on a touch or a pause, limits its interstitial,
 * and shows a banner after hours only in some locales. setUp saves a colour, presses the button
 * and keeps the started intent, which every test hands to its own NightLight.
 */
package com.dorvolix.rainmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NightLightTest {

    /**
     * Taken from the main activity so NightLight is built with the exact intent the button sends.
     */
    private Intent startedFromMain;

    @Before
    public void setUp() {
        MainActivityTest.registerSounds();
        // Saved before MainActivity is built; the night light is expected to show this same
        // colour.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("color", 0xffcc8800).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.turnOnNightlightButton).performClick();
        startedFromMain = shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void fillsScreenWithSavedColourUntilTouchedOrPaused() {
        assertEquals(NightLight.class.getName(), startedFromMain.getComponent().getClassName());
        ActivityController<NightLight> controller = Robolectric.buildActivity(NightLight.class, startedFromMain).setup();
        NightLight nightLight = controller.get();

        assertEquals(0xffcc8800, MainActivityTest.colorOf(nightLight.findViewById(R.id.nightLightLayout)));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A single ACTION_DOWN at (10, 10), with down and event times of 0, is enough to finish
        // the screen.
        nightLight.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(nightLight.isFinishing());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A second instance finishes on pause alone, with no touch, and holds no wake lock
        // afterwards.
        ActivityController<NightLight> paused = Robolectric.buildActivity(NightLight.class, startedFromMain).setup().pause();
        assertTrue(paused.get().isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void showsInterstitialOnDestroyAtMostOnceIn20Seconds() {
        Robolectric.buildActivity(NightLight.class, startedFromMain).setup().pause().stop().destroy();
        assertEquals("facebook interstitial", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toast, so a null after the second destroy proves no new one was
        // shown.
        ShadowToast.reset();
        // A new instance destroyed right after still shows nothing, so the limit outlives a single
        // activity instance.
        Robolectric.buildActivity(NightLight.class, startedFromMain).setup().pause().stop().destroy();
        assertNull(ShadowToast.getLatestToast());
    }

    static int bannersAfterFourHours(Intent intent) {
        NightLight nightLight = Robolectric.buildActivity(NightLight.class, intent).setup().get();
        ViewGroup placeholder = nightLight.findViewById(R.id.adPlaceholder);
        // After 119 minutes there is still no banner; 121 more, four hours in all, decides whether
        // one appears, which the locale of each test controls.
        ShadowLooper.idleMainLooper(119, TimeUnit.MINUTES);
        assertEquals(0, placeholder.getChildCount());
        ShadowLooper.idleMainLooper(121, TimeUnit.MINUTES);
        return placeholder.getChildCount();
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void delayedBannerShowsInListedCountry() {
        assertEquals(1, bannersAfterFourHours(startedFromMain));
    }

    @Test
    @Config(qualifiers = "en-rCA")
    public void delayedBannerNeverShowsElsewhere() {
        assertEquals(0, bannersAfterFourHours(startedFromMain));
    }
}
