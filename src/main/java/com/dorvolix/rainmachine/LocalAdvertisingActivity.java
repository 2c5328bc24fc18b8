package com.dorvolix.rainmachine;

import android.content.SharedPreferences;

import com.dorvolix.advertising.AdvertisingActivity;

/**
 * Activity base class that rate-limits ad requests per network. It stores the time of each
 * network's last request in the "MyPrefsFile" preferences and turns those times into skip flags
 * for displayBannerAd and requestInterstitialAd.
 */
public class LocalAdvertisingActivity extends AdvertisingActivity

{
	
	public static final String PREFS_NAME = "MyPrefsFile";
	boolean proUser;
	//Facebook banner ads
	boolean skipFacebookBannerRequest  = false;
	//Facebook interstitial ads
	boolean skipFacebookInterstitialRequest = false;
	//Amazon
	boolean skipAmazonBannerRequest = false;	
	//Google
	boolean skipGoogleBannerRequest = false;

	
	/**
	 * proUser comes out false on every path through this method.
	 */
	public void determineIfProUser(){	    
		getSharedPreferences(PREFS_NAME, MODE_PRIVATE);	
		proUser = false;
		if (getPackageName().equals("com.dorvolix.rainmachine")){
			proUser = false;
		}
	}


	/* this code checks how long its been since the last banner request for each network and sets a boolean to skip it if too recent 
	 * time delay is how long we don't want to make another request 
	*/ 
	public void checkSkipRequestsBanner(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit(); 
		long timeDelay = 0;

		//facebook code - to decide if got an ad recently or not
		long timeOfLastFacebookBannerRequest = settings.getLong("timeOfLastFacebookBannerRequest", System.currentTimeMillis()-60000);
		// A missing timestamp defaults to now minus 60000 ms, which is older than this 30000 ms
		// window, so a network with no stored request is never skipped.
		timeDelay = 30000;
		// The comparison is strict. With a last request at 100000 ms, the network stays skipped up
		// to and including 130000 ms and becomes eligible after that.
		if (timeOfLastFacebookBannerRequest + timeDelay < System.currentTimeMillis()){
			skipFacebookBannerRequest = false;
		}
		else
		{
			skipFacebookBannerRequest = true;
		}
		//amazon code
		long timeOfLastAmazonBannerRequest = settings.getLong("timeOfLastAmazonBannerRequest", System.currentTimeMillis()-60000);
		timeDelay = 30000;
		if (timeOfLastAmazonBannerRequest + timeDelay < System.currentTimeMillis()){
			skipAmazonBannerRequest = false;
		}
		else
		{
			skipAmazonBannerRequest = true;
		}
		//google code
		long timeOfLastGoogleBannerRequest = settings.getLong("timeOfLastGoogleBannerRequest", System.currentTimeMillis()-60000);
		timeDelay = 30000;
		if (timeOfLastGoogleBannerRequest + timeDelay < System.currentTimeMillis()){
			skipGoogleBannerRequest = false;
		}
		else
		{
			skipGoogleBannerRequest = true;
		}
	    // Commit the edits!
	    editor.commit();
	}
	
	/* this code checks how long its been since last request and if need to make one then sets a boolean 
	 * time delay is how long we don't want to make another request */
	public void checkSkipRequestsInterstitial(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit(); 
		long timeDelay = 0;

		//facebook code - to decide if got an ad recently or not
		long timeOfLastFacebookInterstitialRequest = settings.getLong("timeOfLastFacebookInterstitialRequest", System.currentTimeMillis()-60000);
		// The interstitial window is 20000 ms. The default of now minus 60000 ms again means a
		// first request is never skipped.
		timeDelay = 20000;
		if (timeOfLastFacebookInterstitialRequest + timeDelay < System.currentTimeMillis()){
			skipFacebookInterstitialRequest = false;
		}
		else
		{
			skipFacebookInterstitialRequest = true;
		}

		// The timestamp is written when the request is allowed, not when an ad arrives. A second
		// call within 20 s therefore sets the skip flag.
		if (skipFacebookInterstitialRequest == false){
			//we know the request was made so log that
		    editor.putLong("timeOfLastFacebookInterstitialRequest", System.currentTimeMillis());	
		}
	    // Commit the edits!
	    editor.commit();
	}

	/* display the local banner advertisement */
	public void displayLocalBannerAd(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit(); 

		determineIfProUser();
		//check to see if should skip ad requests as didn't make one recently so we prevent making too many requests
		checkSkipRequestsBanner();
	    // displayBannerAd returns the name of the network that served. Unknown gender, age and
	    // location go in as "" and -1.
	    String adNetworkAdDisplayed = displayBannerAd(getPackageName(),proUser,getString(R.string.smaato_mode_test_or_prod),R.id.adPlaceholder,settings.getString("gender", ""),settings.getInt("age", -1),settings.getFloat("usersLatitude", -1),settings.getFloat("usersLongitude", -1),false, skipFacebookBannerRequest, skipAmazonBannerRequest, skipGoogleBannerRequest);

	    /* store the time the network that served the ad was last used */
	    if (adNetworkAdDisplayed.equals("facebook")){
	    	// Only the serving network's timestamp is refreshed, so the other networks stay
	    	// eligible on the next call.
	    	editor.putLong("timeOfLastFacebookBannerRequest", System.currentTimeMillis());	
	    }
	    if (adNetworkAdDisplayed.equals("amazon")){
	    	editor.putLong("timeOfLastAmazonBannerRequest", System.currentTimeMillis());	
	    }
	    if (adNetworkAdDisplayed.equals("google")){
	    	editor.putLong("timeOfLastGoogleBannerRequest", System.currentTimeMillis());	
	    }
		// Commit the edits!
	    editor.commit();
	}

	public void displayLocalBannerAdSpecial(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit(); 

		determineIfProUser();
		//check to see if should skip ad requests as didn't make one recently so we prevent making too many requests
		checkSkipRequestsBanner();

		// Same flow as displayLocalBannerAd, but with a fixed package string in place of
		// getPackageName().
		String adNetworkAdDisplayed = displayBannerAd("com.dorvolix.rainmachineSPECIAL",proUser,getString(R.string.smaato_mode_test_or_prod),R.id.adPlaceholder,settings.getString("gender", ""),settings.getInt("age", -1),settings.getFloat("usersLatitude", -1),settings.getFloat("usersLongitude", -1),false, skipFacebookBannerRequest, skipAmazonBannerRequest, skipGoogleBannerRequest);

	    /* store the time the network that served the ad was last used */
	    if (adNetworkAdDisplayed.equals("facebook")){
	    	editor.putLong("timeOfLastFacebookBannerRequest", System.currentTimeMillis());	
	    }
	    if (adNetworkAdDisplayed.equals("amazon")){
	    	editor.putLong("timeOfLastAmazonBannerRequest", System.currentTimeMillis());	
	    }
	    if (adNetworkAdDisplayed.equals("google")){
	    	editor.putLong("timeOfLastGoogleBannerRequest", System.currentTimeMillis());	
	    }
		// Commit the edits!
	    editor.commit();
	}

	/* request the local interstitial advertisement */
	public void requestLocalInterstitialAd(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		//check to see if should skip the request as made one recently so we prevent making too many requests
		checkSkipRequestsInterstitial();
		requestInterstitialAd(getPackageName(),settings.getString("gender", ""),settings.getInt("age", -1),false, skipFacebookInterstitialRequest );
	}
	

}
