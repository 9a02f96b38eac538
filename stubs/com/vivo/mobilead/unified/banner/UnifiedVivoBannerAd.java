// Stand-in for the vivo ad SDK's banner ad (see VivoAdManager): a ready banner is a plain view of one
// solid colour and banner size, 320 x 50 dp.
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.unified.base.AdParams;

public class UnifiedVivoBannerAd {
    private final Activity activity;
    private final UnifiedVivoBannerAdListener listener;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        VivoAdManager.getInstance().load(activity, () -> {
            float density = activity.getResources().getDisplayMetrics().density;
            View view = new View(activity);
            view.setBackgroundColor(Color.rgb(255, 152, 0));
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
            listener.onAdReady(view);
        }, listener::onAdFailed);
    }
}
