package com.dorvolix.advertising;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the ad networks' front (Facebook, Amazon, Google, Smaato). No network is called: a
 * banner is a plain view naming the network that would have served it, and an interstitial is a
 * Toast naming its network.
 */
public class AdvertisingActivity extends Activity
{
	private String loadedInterstitialNetwork;

	/**
	 * Serves from the first of facebook, amazon and google that is not skipped, into the view
	 * placeholderId, and returns that network's name; "" when proUser or every network is skipped.
	 * The targeting values and smaatoMode go to the real networks only.
	 */
	public String displayBannerAd(String packageName, boolean proUser, String smaatoMode, int placeholderId, String gender, int age, float latitude, float longitude, boolean option, boolean skipFacebook, boolean skipAmazon, boolean skipGoogle){
		String network = "";
		if (!proUser){
			if (!skipFacebook){
				network = "facebook";
			}
			else if (!skipAmazon){
				network = "amazon";
			}
			else if (!skipGoogle){
				network = "google";
			}
		}
		if (network.isEmpty()){
			return network;
		}
		ViewGroup placeholder = (ViewGroup) findViewById(placeholderId);
		TextView banner = new TextView(this);
		banner.setText(network + " banner");
		placeholder.removeAllViews();
		placeholder.addView(banner);
		placeholder.setVisibility(View.VISIBLE);
		return network;
	}

	/* loads a facebook interstitial unless skipFacebook */
	public void requestInterstitialAd(String packageName, String gender, int age, boolean option, boolean skipFacebook){
		if (!skipFacebook){
			loadedInterstitialNetwork = "facebook";
		}
	}

	/* shows the loaded interstitial once */
	public void displayInterstitialAd(){
		if (loadedInterstitialNetwork != null){
			Toast.makeText(this, loadedInterstitialNetwork + " interstitial", Toast.LENGTH_LONG).show();
			loadedInterstitialNetwork = null;
		}
	}
}
