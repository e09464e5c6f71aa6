// Stand-in for the ad network SDK's banner view: serves no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;
    private boolean reportedNoAD = false;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener l) {
        listener = l;
    }

    /** Reports no ad once per view; later calls do nothing, so a retrying listener stops. */
    public void loadAD() {
        if (reportedNoAD || listener == null)
            return;
        reportedNoAD = true;
        listener.onNoAD(new AdError(5004, "no ad served"));
    }
}
