/*
 * Wraps one interstitial ad object from the ad SDK. loadAd creates it on first use and starts
 * loading, showAd shows it as a popup window, and destroyAd releases it. The same instance is the
 * listener, so every SDK callback lands here and only writes a log line.
 */
package com.fennenix.shuangsheng;

import android.app.Activity;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class InterstitialAd implements UnifiedInterstitialADListener
{
	private UnifiedInterstitialAD iad;
	private Activity activity;
	
	public InterstitialAd(Activity a) {
		activity = a;
	}
	
	/**
	 * Creates the ad lazily and keeps it, so repeated loads reuse one object.
	 */
	private UnifiedInterstitialAD getad () {
		if (iad != null) {
			return iad;
		}

		iad = new UnifiedInterstitialAD(activity, "YOUR_APP_ID", "YOUR_POS_ID", this);

		return iad;
	}

	private void loadad () {
		iad = getad();
		iad.loadAD();
	}

	/**
	 * Does nothing until loadAd has created the ad.
	 */
	private void show2 () {
		if (iad != null) {
			iad.showAsPopupWindow();
		}
	}

	public void loadAd () {
		loadad ();
	}

	public void destroyAd (Activity activity) {
		if (iad != null) {
			iad.destroy();
		}
	}

	public void showAd () {
		show2();
	}

	@Override
	public void onADClicked() {
		// getExt may return null, in which case an empty URL is logged.
		Log.i("AdLog", "onADClicked : " + (iad.getExt() != null ? iad.getExt().get("clickUrl") : ""));
	}

	@Override
	public void onADClosed() {
		Log.i("AdLog", "onADClosed");
	}

	@Override
	public void onADExposure() {
		Log.i("AdLog", "onADExposure");
	}

	@Override
	public void onADLeftApplication() {
		Log.i("AdLog", "onADLeftApplication");
	}

	@Override
	public void onADOpened() {
		Log.i("AdLog", "onADOpened");
	}

	@Override
	public void onADReceive() {
		Log.d("AdLog", "eCPM = " + iad.getECPM() + " , eCPMLevel = " + iad.getECPMLevel());
	}

	@Override
	public void onNoAD(AdError adError) {
		Log.i("AdLog", String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
				adError.getErrorCode(), adError.getErrorMsg()));
	}

	@Override
	public void onVideoCached() {
		Log.i("AdLog", "onVideoCached");
	}
}
