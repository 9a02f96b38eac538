// Stand-in for the vivo ad SDK's interstitial ad (see VivoAdManager).
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoInterstitialAd {
    private final Activity activity;
    private final UnifiedVivoInterstitialAdListener listener;

    /**
     * adParams is ignored here, while the vivo SDK requests the ad for the position it names.
     */
    public UnifiedVivoInterstitialAd(Activity activity, AdParams adParams, UnifiedVivoInterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(activity, listener::onAdReady, listener::onAdFailed);
    }

    public void showAd() {
        VivoAdManager.getInstance().post(listener::onAdShow);
    }
}
