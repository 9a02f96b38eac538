/*
 * Stores the running Application in a static field during onCreate, so the static InitAd can later
 * start the vivo ad SDK with it.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.vivo.mobilead.manager.VivoAdManager;

public class MyApplication extends Application {
    private static MyApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    /**
     * 初始化vivo广告SDK，在登录之后调用
     */
    public static void InitAd() {
        // Call this only after onCreate has run, because mApplication is still null before then.
        VivoAdManager.getInstance().init(mApplication, "YOUR_MEDIA_ID");
    }
}
