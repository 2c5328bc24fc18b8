/*
 * Plays looping rain and thunder layers and lets the user choose a colour for the night light, on
 * top of the ad-throttling base activity. A colour picked from the button goes through an
 * AmbilWarna dialog into default shared preferences, colours the button, and fades the background
 * to a translucent version of it. The seek bar's 0–4 intensity decides which extra loops
 * startSounds adds over a base rain loop that the play/pause toggle starts. The fields soundIsOn
 * and intensity link the seek bar, the toggle and the start/stop methods. Listeners and a full
 * wake lock are set up in onStart and the lock is released in onStop.
 */
package com.dorvolix.rainmachine;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import yuku.ambilwarna.AmbilWarnaDialog;

public class MainActivity extends LocalAdvertisingActivity implements ColorPickerDialog.OnColorChangedListener

{
	
    /**
     * Colour, background and intensity are kept in the default shared preferences, not in
     * PREFS_NAME; NightLight reads the same colour key for its background.
     */
    private static final String COLOR_PREFERENCE_KEY = "color";
    private static final String BACKGROUND_COLOR_PREFERENCE_KEY = "backgroundColor"; 
    private static final String SOUND_BUTTON_PREFERENCE_KEY = "soundButton";
    private static final String SOUND_PREFERENCE_KEY = "sound";
    private static final String INTENSITY = "intensity";
    private static final String BRIGHTNESS_PREFERENCE_KEY = "brightness";
	/**
	 * Same file name the base class uses for its ad request timestamps.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Acquired in onStart and released in onStop, so the screen stays on only while the activity
	 * is visible.
	 */
	private PowerManager.WakeLock wl;
	Button colorButton;
	View view;
	TextView tv;
	ImageButton mToggle;
	MediaPlayer mpSoundRain01A;
	MediaPlayer mpSoundRain01B;
	MediaPlayer mpSoundRain02A;
	MediaPlayer mpSoundRain02B;
	MediaPlayer mpSoundRain02C;
	MediaPlayer mpSoundRain03A;
	MediaPlayer mpSoundRain03B;
	MediaPlayer mpSoundRain03C;
	MediaPlayer mpSoundThunder01A;
	MediaPlayer mpSoundThunder02A;
	Button turnOnNightlightButton;
	int iCurrentSelection;
	/**
	 * True while the intensity layers are meant to be playing; startSounds sets it, stopAllSounds
	 * clears it, and the seek bar and toggle read it.
	 */
	boolean soundIsOn;
	/**
	 * Seek bar position, 0 to 4, restored from and saved under INTENSITY; selects the layers in
	 * startSounds and the thumb in setThumb.
	 */
	int intensity;
	String whiteNoiseString;
	/**
	 * Starting background colour, also the fallback "from" colour when animateBackground finds
	 * nothing stored.
	 */
	int currentBackgroundColorInteger;

	GoogleAnalytics analytics;
	Tracker tracker;

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_main);
        tv = (TextView) findViewById(R.id.textViewStep1);
        colorButton = (Button) findViewById(R.id.colorButton);
        mToggle = (ImageButton) findViewById(R.id.soundToggleButton);
        turnOnNightlightButton = (Button) findViewById(R.id.turnOnNightlightButton);
         
	    //get the color from the prefs and set the color button's colour according to this
	    colorButton.setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(this).getInt(COLOR_PREFERENCE_KEY, 0xff1692d8));
	    
	    //get the background colour from the prefs and set the background's colour to this
        final LinearLayout rlBackground = (LinearLayout)findViewById(R.id.rlBackground); 
        // Default alpha 0x50 is 80, the cap lightenShade applies, so the first fade starts from
        // the same kind of translucent shade.
        currentBackgroundColorInteger = PreferenceManager.getDefaultSharedPreferences(this).getInt(BACKGROUND_COLOR_PREFERENCE_KEY, 0x501692d8);	
        rlBackground.setBackgroundColor(currentBackgroundColorInteger);		


//google analytics code
       GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
          analytics.getLogger().setLogLevel(3);
         
         Tracker tracker = analytics.newTracker(R.xml.analytics);
// Enable Advertising ID Logging
tracker.enableAdvertisingIdCollection(true);
// Reports a screen view under this activity's class name each time it is created.
tracker.setScreenName(this.getLocalClassName());
tracker.send(new HitBuilders.AppViewBuilder().build());

     //End of Google Analytics code
        soundIsOn = false;
        
    }

 	/**
 	 * OK saves the colour, paints the button and fades the background; Cancel leaves everything as
 	 * it was.
 	 */
 	public void onChooseColor(int color){

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            
            public void onOk(AmbilWarnaDialog dialog, int color) {
            	//write the color to the preferences file, apply it to the colour button and fade the background to match
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt(COLOR_PREFERENCE_KEY, color).commit();
                colorButton.setBackgroundColor(color);
                animateBackground(color);       
            }

            public void onCancel(AmbilWarnaDialog dialog) {
		        
            }

        });
        
        //set the color picker title
        dialog.getDialog().setTitle(getString(R.string.textViewStep1Description));
        // The style is set on the dialog window's attributes before show so it applies when the
        // dialog opens.
        dialog.getDialog().getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
	}

 	public void setThumb(int intesityTemp) {
        SeekBar sb = (SeekBar) findViewById(R.id.seekBarIntensity);
        Drawable d = null;
        
        // Progress 0–4 maps to drawables intensity1–intensity5; any other value leaves the current
        // thumb in place.
        switch (intesityTemp) {
        case 0:
        	d = getResources().getDrawable(R.drawable.intensity1);
            sb.setThumb(d);
            break;

            case 1:
            	d = getResources().getDrawable(R.drawable.intensity2);
                sb.setThumb(d);
                break;
            case 2:
            	d = getResources().getDrawable(R.drawable.intensity3);
                sb.setThumb(d);
                break;
            case 3:
            	d = getResources().getDrawable(R.drawable.intensity4);
                sb.setThumb(d);
                break;
            case 4:
            	d = getResources().getDrawable(R.drawable.intensity5);
                sb.setThumb(d);
                break;

}

    }
	
     public void onStart() {
     super.onStart();

 	PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);  
    // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit a
    // little after onStop releases the lock.
    wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "tag"); 
    wl.acquire();
     	
        //set what happens when the choose colour button is pressed
        colorButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {

	        	//open a colour picker dialog with the colour that was last saved in preferences
	        	int color = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt(COLOR_PREFERENCE_KEY, 0xff1692d8);
	            onChooseColor(color);
	        }
        });
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    settings.edit();  


	    final SeekBar sb = (SeekBar) findViewById(R.id.seekBarIntensity);
	    // A maximum of 4 keeps progress within the cases handled by setThumb and startSounds.
	    sb.setMax(4);

	    intensity = PreferenceManager.getDefaultSharedPreferences(this).getInt(INTENSITY, 0);
	    sb.setProgress(intensity);
	    
	    // Draws the saved level's thumb before any touch, since the listener only runs on later
	    // changes.
	    setThumb(intensity);
	    sb.setOnSeekBarChangeListener( 
	              new SeekBar.OnSeekBarChangeListener() {               

			         @Override           
			         public void onStopTrackingTouch(SeekBar seekBar) {            

			         }           

			         @Override           
			         public void onStartTrackingTouch(SeekBar seekBar) {           

			         }            

			         @Override           
			         public void onProgressChanged(SeekBar seekBar, int progress,
			          boolean fromUser) {              
			        	 
		        		intensity = progress;
		        		setThumb(intensity);
	        		 
	        		 // Changing the level while paused only stores it; while playing, startSounds
	        		 // swaps the intensity layers and leaves the base rain_01 loop running.
	        		 if (soundIsOn == true){
	        			startSounds();
	        		 }
		        	 // Write changed value to disk
	        		 
	        		PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt(INTENSITY, intensity).commit();

			         }            
			    });   
    } 


 	//Lightens shades a bit for making a background colour
 	public int lightenShade(int colorFromForeground){
        float[] hsv = new float[3];
        // Halves the alpha and caps it at 80; hue, saturation and value pass through HSV
        // unchanged. Example: opaque 0xff gives 255 * 0.5 = 127.5, capped to 80; alpha 0x50 (80)
        // gives 40.
        int newAlphaInt = (int) Math.min(80,  Color.alpha(colorFromForeground) * .50);  
        Color.colorToHSV( colorFromForeground, hsv );
        return Color.HSVToColor(newAlphaInt,hsv);
 	}

 	//Animates the colour changes for background
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void animateBackground(int colorFromForeground){

		//only do if api version is at least 11	
		try{
			// The minimum API is read from a string resource; a missing or non-numeric value
			// throws, the catch below swallows it, and the background stays as it was.
			if (Integer.parseInt(getString(R.string.api_version)) >= Build.VERSION_CODES.HONEYCOMB){
		    //animate the background colour		        
		    Integer colorFrom = PreferenceManager.getDefaultSharedPreferences(this).getInt(BACKGROUND_COLOR_PREFERENCE_KEY, currentBackgroundColorInteger);
		    Integer colorTo = lightenShade(colorFromForeground);
		    
		    // ArgbEvaluator blends each channel, alpha included, so the fade changes transparency
		    // as well as hue.
		    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		        
		    	final LinearLayout rlBackground = (LinearLayout)findViewById(R.id.rlBackground); 
		        
		    	@Override
		        public void onAnimationUpdate(ValueAnimator animator) {
		            rlBackground.setBackgroundColor((Integer)animator.getAnimatedValue());
		        }
		
		    });
		    // Fades over 3.5 seconds; the target is saved right after start, so the next fade
		    // begins from it even if this one is still running.
		    colorAnimation.setDuration(3500);
		    colorAnimation.start();
		    
		    // Write changed value to disk
		    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(BACKGROUND_COLOR_PREFERENCE_KEY, colorTo).commit();
			}    
			}
			//if it fails don't stop the program
			catch (Exception e){
			
			}
	}

// Method that runs when when the activity is resumed
@Override
public void onResume()
{
    super.onResume();

    // Each resume asks the base class for a banner; it skips any network used within the last 30
    // seconds and records which network served the ad.
    displayLocalBannerAd();
}

	// If we have the new version of the color picker, use this to deal with changing colour
    public void colorChanged(int color) {
        // Write changed value to disk
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(COLOR_PREFERENCE_KEY, color).commit();
        // Unlike the AmbilWarna OK path, this only saves and paints the button and does not fade
        // the background.
        colorButton.setBackgroundColor(color);
   }  
    
    public void rain_01(){
	    mpSoundRain01A = MediaPlayer.create(MainActivity.this, R.raw.rain_01);
        mpSoundRain01A.start();
        mpSoundRain01A.setLooping(true);

	    //start second loop offset by five seconds so it overlaps the first
	    mpSoundRain01B = MediaPlayer.create(MainActivity.this, R.raw.rain_01);
	    // The second copy starts 5000 ms into the clip, so the two loops overlap out of phase and
	    // the repeat point is harder to hear.
	    mpSoundRain01B.seekTo(5000);
	    mpSoundRain01B.start();
        mpSoundRain01B.setLooping(true);	
    }

    public void rain_02(){
	    mpSoundRain02A = MediaPlayer.create(MainActivity.this, R.raw.rain_02);
        mpSoundRain02A.start();
        mpSoundRain02A.setLooping(true);

	    //start second loop offset by five seconds so it overlaps
	    mpSoundRain02B = MediaPlayer.create(MainActivity.this, R.raw.rain_02);
	    mpSoundRain02B.seekTo(5000);
	    mpSoundRain02B.start();
        mpSoundRain02B.setLooping(true);

	    //start third loop offset by ten seconds so it overlaps
	    mpSoundRain02C = MediaPlayer.create(MainActivity.this, R.raw.rain_02);
	    // The third copy starts 10 seconds in, spacing the three loops 5 seconds apart.
	    mpSoundRain02C.seekTo(10000);
	    mpSoundRain02C.start();
        mpSoundRain02C.setLooping(true);
    }

    public void rain_03(){
	    mpSoundRain03A = MediaPlayer.create(MainActivity.this, R.raw.rain_03);
        mpSoundRain03A.start();
        mpSoundRain03A.setLooping(true);

        //start second loop offset by three seconds so it overlaps
	    mpSoundRain03B = MediaPlayer.create(MainActivity.this, R.raw.rain_03);
	    // rain_03 uses a tighter spacing, with loops offset by 0, 3 and 6 seconds.
	    mpSoundRain03B.seekTo(3000);
	    mpSoundRain03B.start();
        mpSoundRain03B.setLooping(true);

	    //start third loop offset by six seconds so it overlaps
	    mpSoundRain03C = MediaPlayer.create(MainActivity.this, R.raw.rain_03);
	    mpSoundRain03C.seekTo(6000);
	    mpSoundRain03C.start();
        mpSoundRain03C.setLooping(true);
    }

    public void thunder_01(){
	    mpSoundThunder01A = MediaPlayer.create(MainActivity.this, R.raw.thunder_01);
        mpSoundThunder01A.start();
        // Thunder plays as a single loop and is layered over rain_03 for intensities 3 and 4.
        mpSoundThunder01A.setLooping(true);
    }
    
    public void thunder_02(){
	    mpSoundThunder02A = MediaPlayer.create(MainActivity.this, R.raw.thunder_02);
        mpSoundThunder02A.start();
        mpSoundThunder02A.setLooping(true);
    }
  
    public void stopAllSounds(){
    	
	    soundIsOn = false;
	    // Also shows the play icon, so every stop path resets the toggle image.
	    mToggle.setImageResource(R.drawable.play);
	    
	    //stop all media players 
		if (mpSoundRain02A != null) {
			// The rain_01 pair is not released here; soundToggleButton and onDestroy release it,
			// so the base loop keeps playing through intensity changes.
			mpSoundRain02A.release();
		}
		
		if (mpSoundRain02B != null) {
			mpSoundRain02B.release();
		}
		
		if (mpSoundRain02C != null) {
			mpSoundRain02C.release();
		}
		
		if (mpSoundRain03A != null) {
			mpSoundRain03A.release();
		}

		if (mpSoundRain03B != null) {
			mpSoundRain03B.release();
		}
		
		if (mpSoundRain03C != null) {
			mpSoundRain03C.release();
		}

		if (mpSoundThunder01A != null) {
			mpSoundThunder01A.release();
		}
		
		if (mpSoundThunder02A != null) {
			mpSoundThunder02A.release();
		}

    }
    
    public void startSounds()
    {
    	//stop all sounds then start the sounds below
    	stopAllSounds();
    	
    	//start sounds below now
    	soundIsOn = true;
		mToggle.setImageResource(R.drawable.pause);
    	
		// Level 0 has no case, so only the base rain_01 loop plays; 1 adds three rain_02 loops, 2
		// adds rain_03, 3 adds rain_03 with thunder_01, and 4 adds rain_03 with thunder_02.
		switch(intensity){

		case 1 : 
	    	rain_02();			
	    	break;
		case 2 : 
	    	rain_03();			
	    	break;	
		case 3 : 
	    	rain_03();			
	    	thunder_01();
	    	break;
		case 4 : 
	    	rain_03();			
	    	thunder_02();
	    	break;
		}
    }
    
    public void soundToggleButton(View view) {
    	
    	
		if (!soundIsOn)  {
	    	// The base loop is started here, before startSounds, because startSounds neither
	    	// starts it nor stops it.
	    	rain_01();
	    	startSounds();
		    // Write changed value to disk
		    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SOUND_BUTTON_PREFERENCE_KEY, true).commit();
		}
		else {
	    	// stopAllSounds leaves the base pair playing, so the pair is released separately here.
	    	stopAllSounds();
			if (mpSoundRain01A != null) {
				mpSoundRain01A.release();
			}
			
			if (mpSoundRain01B != null) {
				mpSoundRain01B.release();
			}
		    // Write changed value to disk
		    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(SOUND_BUTTON_PREFERENCE_KEY, false).commit();
		}
	    
	}
    
    public void startNightLight(View view) {
    	// Opens the full-screen night light, which reads the stored colour, takes its own wake
    	// lock and requests its own ads.
    	Intent intentStartNightLight = new Intent(this, NightLight.class);
    	startActivity(intentStartNightLight);
	}

    
    
    public void onPause(){
        super.onPause();
    }
    
    public void onStop() {
     super.onStop();	
     // The isHeld check matters because releasing a wake lock that is not held throws a
     // RuntimeException.
     if (wl != null && wl.isHeld()) { 
         wl.release(); 
     }

   }
       
    public void onDestroy(){
        super.onDestroy();	

        // Releases every layer, then the base rain_01 pair that stopAllSounds leaves alone.
        stopAllSounds();
		if (mpSoundRain01A != null) {
			mpSoundRain01A.release();
		}
		
		if (mpSoundRain01B != null) {
			mpSoundRain01B.release();
		}
    }



}
