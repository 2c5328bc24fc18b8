/*
 * Drives MainActivity under Robolectric and checks what it restores from the default preferences,
 * how the sound toggle and intensity bar create, loop and release MediaPlayer layers, how the
 * colour dialog and colorChanged save and paint colours, and which network each resume's banner
 * comes from. Tests write saved settings before setup() so the activity finds them when it starts.
 * The static helpers are shared with NightLightTest.
 */
package com.dorvolix.rainmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application's default preference store, where the activity keeps color, backgroundColor,
     * intensity and soundButton.
     */
    private SharedPreferences prefs;

    /** The host's setup: Robolectric's MediaPlayer plays only sources that it has been told of. */
    static void registerSounds() {
        // Each URI must match the one the activity plays; MediaInfo gives every sound 60000 ms of
        // length and no preparation delay.
        for (int id : new int[] {R.raw.rain_01, R.raw.rain_02, R.raw.rain_03, R.raw.thunder_01, R.raw.thunder_02}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dorvolix.rainmachine/" + id),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    @Before
    public void setUp() {
        registerSounds();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Throws ClassCastException if the background is not a plain ColorDrawable.
     */
    static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Robolectric records the resource a drawable was loaded from, which tells which icon or thumb
     * a view shows.
     */
    static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * ShadowMediaPlayer reaches END only after release(), which separates released players from
     * merely stopped ones.
     */
    static boolean released(MediaPlayer player) {
        return ((ShadowMediaPlayer) Shadow.extract(player)).getState() == ShadowMediaPlayer.State.END;
    }

    @Test
    public void startsWithSavedSettingsAndHoldsWakeLockUntilStopped() {
        // Intensity 2 is the third level: progress counts from 0 while the thumb drawables are
        // numbered from 1.
        prefs.edit().putInt("color", 0xff336699).putInt("backgroundColor", 0x40336699).putInt("intensity", 2).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals(0xff336699, colorOf(activity.findViewById(R.id.colorButton)));
        assertEquals(0x40336699, colorOf(activity.findViewById(R.id.rlBackground)));
        SeekBar seekBar = activity.findViewById(R.id.seekBarIntensity);
        assertEquals(2, seekBar.getProgress());
        assertEquals(R.drawable.intensity3, resourceOf(seekBar.getThumb()));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Pausing and stopping releases the wake lock held while the activity ran.
        controller.pause().stop();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void soundToggleStartsAndReleasesEveryLayer() {
        // Intensity 1 plays five layers, two rain_01 and three rain_02 players, and creates no
        // rain_03 player.
        prefs.edit().putInt("intensity", 1).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageButton toggle = activity.findViewById(R.id.soundToggleButton);

        toggle.performClick();
        MediaPlayer[] layers = {activity.mpSoundRain01A, activity.mpSoundRain01B,
                activity.mpSoundRain02A, activity.mpSoundRain02B, activity.mpSoundRain02C};
        for (MediaPlayer player : layers) {
            assertTrue(player.isPlaying());
            assertTrue(player.isLooping());
        }
        assertNull(activity.mpSoundRain03A);
        assertEquals(R.drawable.pause, resourceOf(toggle.getDrawable()));
        // The default of false makes this pass only if the toggle wrote true; the later check uses
        // a default of true for the same reason.
        assertTrue(prefs.getBoolean("soundButton", false));

        // A second click releases every layer rather than pausing it.
        toggle.performClick();
        for (MediaPlayer player : layers) {
            assertTrue(released(player));
        }
        assertEquals(R.drawable.play, resourceOf(toggle.getDrawable()));
        assertFalse(prefs.getBoolean("soundButton", true));
    }

    @Test
    public void intensityIsSavedAndRestartsLayersOnlyWhileSoundIsOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SeekBar seekBar = activity.findViewById(R.id.seekBarIntensity);

        // With sound off a level change saves the level and swaps the thumb, progress 4 giving
        // intensity5, but creates no players.
        seekBar.setProgress(4);
        assertEquals(4, prefs.getInt("intensity", -1));
        assertEquals(R.drawable.intensity5, resourceOf(seekBar.getThumb()));
        assertNull(activity.mpSoundThunder02A);

        seekBar.setProgress(0);
        activity.findViewById(R.id.soundToggleButton).performClick();
        assertNull(activity.mpSoundRain03A);
        // While playing, a level change rebuilds the layers: level 3 plays thunder_01 and rain_03
        // players alongside rain_01.
        seekBar.setProgress(3);
        assertEquals(3, prefs.getInt("intensity", -1));
        assertTrue(activity.mpSoundThunder01A.isPlaying());
        assertTrue(activity.mpSoundRain03C.isPlaying());
        assertTrue(activity.mpSoundRain01A.isPlaying());

        // Held so its release can be checked after the level change reassigns or clears the field.
        MediaPlayer thunder = activity.mpSoundThunder01A;
        seekBar.setProgress(2);
        assertTrue(released(thunder));
        assertTrue(activity.mpSoundRain03A.isPlaying());
    }

    @Test
    public void colourPickerSavesPaintsAndFadesOnOkOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View colorButton = activity.findViewById(R.id.colorButton);
        View background = activity.findViewById(R.id.rlBackground);
        int picked = 0xff00ff00;
        // Seeded directly, since OK applies whatever colour is stored under this key.
        prefs.edit().putInt("color", picked).commit();

        colorButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.textViewStep1Description), shadowOf(dialog).getTitle().toString());
        // Cancel keeps the defaults 0xff1692d8 and 0x501692d8, the second being lightenShade of
        // the first, and saves no backgroundColor.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xff1692d8, colorOf(colorButton));
        assertEquals(0x501692d8, colorOf(background));
        assertFalse(prefs.contains("backgroundColor"));

        colorButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the choreographer paused, animation frames run only as the looper clock advances:
        // after 20 ms the background still shows the old shade, and after 3500 ms more the fade
        // has ended.
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(0x501692d8, colorOf(background));
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // The expected shade comes from lightenShade itself: alpha 0xff is capped at 0x50, giving
        // 0x5000ff00.
        int lighter = activity.lightenShade(picked);
        assertEquals(picked, prefs.getInt("color", 0));
        assertEquals(picked, colorOf(colorButton));
        assertEquals(lighter, colorOf(background));
        assertEquals(lighter, prefs.getInt("backgroundColor", 0));
    }

    @Test
    public void colorChangedSavesAndPaints() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Compiles only because MainActivity implements the dialog's listener.
        ColorPickerDialog.OnColorChangedListener listener = activity;

        listener.colorChanged(0xffaa0000);
        assertEquals(0xffaa0000, prefs.getInt("color", 0));
        assertEquals(0xffaa0000, colorOf(activity.findViewById(R.id.colorButton)));
    }

    @Test
    public void lightenShadeHalvesAlphaUpTo80AndKeepsHue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();

        // Alpha is halved and capped at 0x50 while the colour bits are kept: 0xff halves to 0x7f,
        // over the cap, so 0x50; 0x64 halves to 0x32.
        assertEquals(0x50ff0000, activity.lightenShade(0xffff0000));
        assertEquals(0x321692d8, activity.lightenShade(0x641692d8));
    }

    @Test
    public void resumesServeBannersFromEachNetworkInTurnWithin30Seconds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup placeholder = controller.get().findViewById(R.id.adPlaceholder);
        // Each network's last banner request time is kept in this private preference file.
        SharedPreferences adPrefs = controller.get().getSharedPreferences(LocalAdvertisingActivity.PREFS_NAME, Context.MODE_PRIVATE);

        // Each resume serves from the first of facebook, amazon and google not requested recently;
        // no clock time passes between resumes, so each resume skips the networks already used.
        assertEquals("facebook banner", ((TextView) placeholder.getChildAt(0)).getText().toString());
        controller.pause().resume();
        assertEquals("amazon banner", ((TextView) placeholder.getChildAt(0)).getText().toString());
        controller.pause().resume();
        assertEquals("google banner", ((TextView) placeholder.getChildAt(0)).getText().toString());
        long googleTime = adPrefs.getLong("timeOfLastGoogleBannerRequest", 0);
        controller.pause().resume();
        // With all three skipped, displayBannerAd returns "" before touching the placeholder, so
        // the google banner stays and no new google request time is written.
        assertEquals("google banner", ((TextView) placeholder.getChildAt(0)).getText().toString());
        assertEquals(googleTime, adPrefs.getLong("timeOfLastGoogleBannerRequest", 0));
        assertTrue(adPrefs.contains("timeOfLastFacebookBannerRequest"));
        assertTrue(adPrefs.contains("timeOfLastAmazonBannerRequest"));
    }
}
