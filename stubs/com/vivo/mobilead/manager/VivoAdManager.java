// Stand-in for the vivo ad SDK's entry point: no ad service is reached. Ads answer later on the main
// thread, ready once the SDK was initialised for their activity's application, else failed.
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.function.Consumer;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();
    private Application mApplication;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String mediaId) {
        mApplication = application;
        Log.i("VivoAdManager", "init " + mediaId);
    }

    public void load(Activity activity, Runnable onReady, Consumer<VivoAdError> onFailed) {
        post(() -> {
            if (mApplication != null && mApplication == activity.getApplication()) {
                onReady.run();
            } else {
                onFailed.accept(new VivoAdError(402, "ad SDK not initialised"));
            }
        });
    }

    public void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
