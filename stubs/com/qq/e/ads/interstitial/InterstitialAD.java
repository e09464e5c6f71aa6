// Stand-in for the ad network SDK's interstitial ad: serves no ad.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener l) {
        listener = l;
    }

    public void loadAD() {
        if (listener != null)
            listener.onNoAD(new AdError(5004, "no ad served"));
    }

    /** Does nothing: there is never an ad to show. */
    public void showAsPopupWindow() {
    }
}
