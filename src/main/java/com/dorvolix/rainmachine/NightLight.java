package com.dorvolix.rainmachine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Fullscreen night light in the saved foreground colour. Any touch or pause ends it.
 */
public class NightLight extends LocalAdvertisingActivity
{
	public static final String PREFS_NAME = "MyPrefsFile";
    private static final String COLOR_PREFERENCE_KEY = "color";
	public Handler adHandler;
	public Runnable adRunnable;
	private PowerManager.WakeLock wl;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
	    PowerManager pm = (PowerManager) this.getSystemService(this.POWER_SERVICE);  
	    
          wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |  PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE)  , "tag");
	    // This wake lock is held from creation until onPause, which also finishes the activity.
	    wl.acquire();

		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		//Remove notification bar
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN);
				
        // The window feature and flags are set above, before this call, because
        // requestWindowFeature throws once content has been set.
        setContentView(R.layout.nightlight);
        
        //Set background
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.nightLightLayout);
        rl.setBackgroundColor(PreferenceManager.getDefaultSharedPreferences(NightLight.this).getInt(COLOR_PREFERENCE_KEY, 0xff1692d8));
        
        //overide the animation of the nightlight activity
        this.getWindow().getAttributes().windowAnimations = R.style.NightlightActivityAnimation;
        
        // The interstitial is requested here and shown from onDestroy.
        requestLocalInterstitialAd();
        
        String countryISO3 = "aaa";
        try{
        	//get country as ISO 3 country code - to use for targetting adverts
            countryISO3 = getResources().getConfiguration().locale.getISO3Country();
        }
        catch(Exception e){
        	//keep the default if the lookup fails as the country is not needed
        }

        //setup the local ads
        startAdRunnable();
        // nextInt(120) returns 0 to 119, so the delay is 120 to 239 minutes. For example, 150
        // minutes gives 150*60*1000 = 9,000,000 ms.
        Random randomGenerator = new Random();
        //make ads run after a delay of between 120 and 239 minutes
        int randomMinutes = randomGenerator.nextInt(120) + 120;
        // The delayed banner is scheduled only for these country codes. The fallback "aaa" matches
        // none of them.
        if (countryISO3.equals("USA") | countryISO3.equals("GBR") | countryISO3.equals("DEU") | countryISO3.equals("FRA") | countryISO3.equals("JPN") | countryISO3.equals("ESP") | countryISO3.equals("ITA")){
        	adHandler.postDelayed(adRunnable, randomMinutes*60*1000);
        }
    }
    
    public boolean onTouchEvent(MotionEvent event)
    {
    	//End activity here
    	finish();
    	return true;
    }
    
	@Override
	public void onPause(){
	    super.onPause();	
	    //remove handler for ads from being run
	    adHandler.removeCallbacks(adRunnable);
	    //hide the ads if necessary
	    final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adPlaceholder);
        adLayout.setVisibility(View.GONE);
        //release the wake lock
	    wl.release();
	    // Finishing on pause means that leaving the screen ends the night light, and the lock is
	    // released only this once.
	    finish();
	}

    public void onDestroy(){
        super.onDestroy();	
        // The interstitial is shown as the activity is destroyed.
        displayInterstitialAd();
    }
    
    public void onStart(Intent intent, int startId) { 
   	    super.onStart();	
        
    } 

    
    public void startAdRunnable(){

    	//this will show a banner ad when run
    	adRunnable = new Runnable() {
 	       public void run() {

 	    	   displayLocalBannerAdSpecial();
 	       }
 	    };
 	    // adHandler and adRunnable are set only here. onCreate calls this before posting, and
 	    // onPause relies on both being set.
 	    adHandler = new Handler();
    }
}
