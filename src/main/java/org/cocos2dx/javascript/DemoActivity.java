/*
 * Adds vivo SDK login, exit confirmation and three kinds of vivo ads to the game activity, driven
 * by static methods the JavaScript side calls. Static fields hold the activity set in onCreate and
 * one current ad object per kind, so every static entry point and listener needs onCreate to have
 * run first. The rewarded video works as a cycle: createRewardViodeAd loads when no ad object
 * exists and shows when one does, and each end state (failure, close, completion, video error)
 * nulls the field and calls it again, which starts a fresh load. A finished video reports back to
 * JavaScript on the GL thread. Login runs when no permissions are pending, or after a permission
 * result reports READ_PHONE_STATE granted.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DemoActivity extends AppActivity {
    /**
     * Assigned in onCreate; every static method and listener reads it, so calling them earlier
     * throws a NullPointerException.
     */
    public static DemoActivity mDemoActivity = null;

    public static UnifiedVivoInterstitialAd mVivoInterstitialAd;
    /**
     * Shows the interstitial as soon as it has loaded, so one showInterstitalAd call both loads
     * and displays.
     */
    private static UnifiedVivoInterstitialAdListener mIAdListenerInterstital = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            Log.i("DemoActivity", "插屏onAdReady");
            if (mVivoInterstitialAd != null) {
                mVivoInterstitialAd.showAd();
            }
        }

        @Override
        public void onAdShow() {
            Log.i("DemoActivity", "插屏广告展示成功");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
        }

        @Override
        public void onAdClick() {
            Log.i("DemoActivity", "插屏广告被点击");
        }

        @Override
        public void onAdClose() {

        }
    };

    private static UnifiedVivoBannerAd vivoBannerAd;
    /**
     * Places the loaded banner view inside bannerLayout, the container made by loadBannerAd.
     */
    private static UnifiedVivoBannerAdListener adListenerBanner = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdShow() {
            Log.i("DemoActivity", "Banner广告展示了");
        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onAdFailed(VivoAdError error) {
            // A null banner makes the next showBanner("true") call run loadBannerAd again, which
            // adds a new container to mFrameLayout, so the failed one is removed here.
            mDemoActivity.mFrameLayout.removeView(bannerLayout);
            vivoBannerAd = null;
        }

        @Override
        public void onAdReady(final View view) {
            if (view != null) {
                //获取屏幕的高宽
                DisplayMetrics dm = new DisplayMetrics();
                mDemoActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                Log.i("DemoActivity", "屏幕尺寸" + width + "," + height);

                // Offsets use integer math. For a 1080x1920 display, x = (1080 - 1920) / 2 = -420
                // and y = 1920 - (int)(1920 / 6.5) = 1920 - 295 = 1625. For 1920x1080, x = 420 and
                // y = 1080 - 166 = 914.
                view.setTranslationX((width - height) / 2);
                int y = height - (int) (height / 6.5);
                view.setTranslationY(y);
                bannerLayout.addView(view);
            }
        }

        @Override
        public void onAdClick() {
            Log.i("DemoActivity", "Banner广告被点击了");
        }
    };
    /**
     * Stays null until the first showBanner("true"). The null check in showBanner makes hiding
     * before then do nothing.
     */
    private static RelativeLayout bannerLayout;

    private static UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    private static UnifiedVivoRewardVideoAdListener adListenerReward = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            Log.i("DemoActivity", "激励视频广告加载成功");
        }

        @Override
        public void onAdShow() {
            Log.i("DemoActivity", "激励视频广告展示成功");
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.i("DemoActivity", "激励视频广告加载失败:" + vivoAdError.getCode() + "  " + vivoAdError.getMsg());
            vivoRewardVideoAd = null;
            // The field is nulled first, so createRewardViodeAd takes its load branch rather than
            // its show branch. Each failure therefore starts another load.
            createRewardViodeAd();
        }

        @Override
        public void onAdClick() {
            Log.i("DemoActivity", "激励视频广告被点击");
        }

        @Override
        public void onAdClose() {
            Log.i("DemoActivity", "激励视频广告被关闭");
            // Drops the ad that was just shown and preloads the next one, so a later playVideoAd
            // call takes the show branch.
            vivoRewardVideoAd = null;
            createRewardViodeAd();
        }

        @Override
        public void onRewardVerify() {

        }
    };

    private static MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.i("DemoActivity", "开始播放视频广告");
        }

        @Override
        public void onVideoPause() {
            Log.i("DemoActivity", "onVideoPause....");
        }

        @Override
        public void onVideoPlay() {
            Log.i("DemoActivity", "onVideoPlay....");
        }

        @Override
        public void onVideoCompletion() {
            Log.i("DemoActivity", "视频播放完成");
            // evalString is posted to the GL thread because the Cocos JavaScript engine runs
            // there, not on the thread delivering this callback.
            mDemoActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.DataManager.videoDoneCall()");
                }
            });
            // Resets the field and preloads, so the next request shows a fresh ad instead of the
            // finished one.
            vivoRewardVideoAd = null;
            createRewardViodeAd();
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.i("DemoActivity", "视频播放错误:" + vivoAdError.toString());
            vivoRewardVideoAd = null;
            createRewardViodeAd();
        }

        @Override
        public void onVideoCached() {
        }
    };

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Only checkAndRequestPermissions reads this list, and login runs only when the list is empty.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDemoActivity = this;
        Log.i("DemoActivity", "onCreate");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a back press (repeat count 0) opens the SDK exit dialog.
        // finish runs only if the player confirms.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  //没有按返回键就不处理了
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    Log.i("onBackPressed", "按下返回键，退出游戏");
                    VivoUnionSDK.exit(DemoActivity.this, new VivoExitCallback() {
                        @Override
                        public void onExitConfirm() {
                            finish();
                        }

                        @Override
                        public void onExitCancel() {
                        }
                    });
                }
            }
        }

        // The event is passed on in every case, so default key handling still runs after the exit
        // dialog is requested.
        return super.dispatchKeyEvent(event);
    }

    private void loginVivo() {
        // 获取vivo游戏中心登录用户身份
        mDemoActivity.runOnUiThread(new Runnable() {
            public void run() {
                VivoUnionSDK.login(mDemoActivity);
                MyApplication.InitAd();
                createRewardViodeAd();
            }
        });

        mDemoActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.DataManager.loadGameScene()");
            }
        });
    }


    @Override
    public void onBackPressed() {

        VivoUnionSDK.exit(DemoActivity.this, new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                finish();
            }

            @Override
            public void onExitCancel() {
            }
        });
    }


    public static void showInterstitalAd(String data) {
        // Builds a new interstitial object on every call. The field keeps only the latest one, and
        // the shared listener shows that one.
        AdParams.Builder builder = new AdParams.Builder("YOUR_INTERSTITIAL_POSITION_ID");
        builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
        mVivoInterstitialAd = new UnifiedVivoInterstitialAd(mDemoActivity, builder.build(), mIAdListenerInterstital);
        mVivoInterstitialAd.loadAd();
    }


    public static void loadBannerAd() {
        //在对应的位置创建一个广告容器
        ViewGroup.LayoutParams bannerContainerLayoutParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        bannerLayout = new RelativeLayout(mDemoActivity);
        bannerLayout.setLayoutParams(bannerContainerLayoutParams);
        // Each call adds one more container to mFrameLayout. showBanner calls this only while
        // vivoBannerAd is null.
        mDemoActivity.mFrameLayout.addView(bannerLayout);

        AdParams.Builder builder = new AdParams.Builder("YOUR_BANNER_POSITION_ID");
        // Asks the SDK to rotate the banner every 30 seconds.
        builder.setRefreshIntervalSeconds(30);
        vivoBannerAd = new UnifiedVivoBannerAd(mDemoActivity, builder.build(), adListenerBanner);
        // The container starts hidden; showBanner makes it visible right after this returns.
        bannerLayout.setVisibility(View.INVISIBLE);
        vivoBannerAd.loadAd();
        Log.i("DemoActivity", "Banner广告loadAd");
    }

    public static void showBanner(final String visible) {
        mDemoActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Any value other than exactly "true" hides the banner. A null value throws at
                // equals.
                if (visible.equals("true")) {
                    if (vivoBannerAd == null) {
                        loadBannerAd();
                    }
                    bannerLayout.setVisibility(View.VISIBLE);
                } else if (bannerLayout != null) {
                    bannerLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * param is not read. Whether the call shows or loads depends only on vivoRewardVideoAd being
     * set, not on onAdReady having fired.
     */
    public static void playVideoAd(String param) {
        createRewardViodeAd();
        Log.i("DemoActivity", "playVideoAd");
    }

    public static void createRewardViodeAd() {
        if (vivoRewardVideoAd == null) {
            AdParams.Builder builder = new AdParams.Builder("YOUR_REWARD_VIDEO_POSITION_ID");
            builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "testabcdteststststststtsst"));
            vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(mDemoActivity, builder.build(), adListenerReward);
            vivoRewardVideoAd.setMediaListener(mediaListener);
            vivoRewardVideoAd.loadAd();
            Log.i("DemoActivity", "创建激励视频广告");
        } else {
            vivoRewardVideoAd.showAd(mDemoActivity);
            Log.i("DemoActivity", "播放激励视频广告");
        }
    }

    public static void checkAndRequestPermissions() {
        // Reached from outside through the static method, so it uses the instance stored in
        // mDemoActivity.
        if (mDemoActivity.mNeedRequestPMSList.size() == 0) {
            mDemoActivity.loginVivo();
        }
    }

    /**
     * 申请权限结果的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  申请的权限
     * @param grantResults 申请的结果
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSIONS_CODE is handled; results for any other code are ignored.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                if (hasNecessaryPMSGranted()) {
                    mDemoActivity.loginVivo();
                } else {
                    // Without the permission, the app opens its system settings page and closes
                    // this activity, so the player has to grant it and restart.
                    Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG)
                            .show();
                    // 跳转到系统设置权限页面并关闭当前页面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);

                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasNecessaryPMSGranted() {
        // On Android 10 (Q) and later this returns true without any check. Earlier versions need
        // READ_PHONE_STATE to be granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || mDemoActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
