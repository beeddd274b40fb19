// Stand-in for the ad SDK's interstitial, which no registry serves: it never has an ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    /** Answers at once that there is no ad. */
    public void loadAD() {
        // Calls onNoAD within loadAD itself, unlike the SDK, which answers later, after loading.
        listener.onNoAD(new AdError(5004, "no ad"));
    }

    /** Shows nothing: there is never an ad. */
    public void showAsPopupWindow() {
    }

    public void destroy() {
    }

    public Map<String, Object> getExt() {
        return null;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }
}
