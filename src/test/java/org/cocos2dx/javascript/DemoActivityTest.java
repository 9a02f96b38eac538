/*
 * Robolectric tests that launch DemoActivity from the manifest and check its sign-in, exit dialog,
 * permission handling and three ad kinds. They judge it by what it leaves behind: log lines per
 * tag, dialogs, toasts, started intents and the views under mFrameLayout. start builds the
 * launcher activity, startSignedIn adds the permission check and waits for it, and idle drains the
 * main looper and then the GL thread. Ad results are posted to the main looper and engine scripts
 * run on the GL thread, so most checks follow an idle call. Tests that need an exact moment run a
 * single task or skip idle instead.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {
    /**
     * Argument array for onRequestPermissionsResult, and the permission that is granted or denied
     * on the shadow application.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * setStaticField needs each name to match a static field of DemoActivity, so renaming one
     * there makes every test fail in this method.
     */
    @Before
    public void clearAds() {
        // DemoActivity keeps its ads in static fields, which outlive the test before this one.
        for (String field : new String[]{"mVivoInterstitialAd", "vivoBannerAd", "bannerLayout", "vivoRewardVideoAd"}) {
            ReflectionHelpers.setStaticField(DemoActivity.class, field, null);
        }
    }

    /** Starts the manifest's launcher activity, as Android does. */
    private static DemoActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Takes the class from the manifest instead of naming DemoActivity, so the cast below
        // fails if another activity becomes the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so
        // onCreate has already run when this returns.
        return (DemoActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private static DemoActivity startSignedIn() throws Exception {
        DemoActivity activity = start();
        // The sign-in test shows what this sets off: login, ad SDK init and a reward video
        // preload, whose results arrive as posted tasks that idle then runs.
        DemoActivity.checkAndRequestPermissions();
        idle(activity);
        return activity;
    }

    /** Runs what is pending on the main thread, then on the GL thread. */
    private static void idle(DemoActivity activity) throws InterruptedException {
        // The main looper goes first because tasks run there may queue scripts for the GL thread.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // The GL executor runs tasks one at a time in order, so when this latch counts down,
        // everything queued before it has run. The 5-second limit fails the test instead of
        // letting it hang.
        activity.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private static List<String> logs(String tag) {
        // ShadowLog keeps every message since the test began, in order, unless it is cleared, so
        // these lists cover the whole history of one tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startsTheLauncherActivityUnderMyApplication() throws Exception {
        DemoActivity activity = start();
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertEquals("org.cocos2dx.javascript", activity.getPackageName());
        assertSame(activity, DemoActivity.mDemoActivity);
        assertSame(activity.mFrameLayout, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void backKeyAndBackPressedOpenTheExitDialog() throws Exception {
        DemoActivity activity = start();
        // This KeyEvent has a repeat count of 1, as from a held key, and must not open the dialog.
        // Only a press with repeat count 0, as next, does.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancel must leave the activity running, and idle lets any work queued by the callback
        // finish before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(activity);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each back press is expected to build a new dialog rather than show the old one again.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInInitialisesAdsPreloadsAVideoAndLoadsTheGameScene() throws Exception {
        startSignedIn();
        // Exact one-item lists mean login and ad init each happen once. The GLThread prefix shows
        // that loadGameScene was evaluated on the GL thread.
        assertEquals(List.of("login org.cocos2dx.javascript"), logs("VivoUnionSDK"));
        assertEquals(List.of("init YOUR_MEDIA_ID"), logs("VivoAdManager"));
        assertTrue(logs("DemoActivity").contains("激励视频广告加载成功"));
        assertEquals(List.of("GLThread: window.DataManager.loadGameScene()"), logs("Cocos2dxJavascriptJavaBridge"));
    }

    @Test
    public void permissionResultSignsInOnlyForItsRequestCode() throws Exception {
        DemoActivity activity = start();
        // Request code 1 must be ignored, so no login follows even with the permission granted.
        // The activity answers only to 100.
        activity.onRequestPermissionsResult(1, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(activity);
        assertTrue(logs("VivoUnionSDK").isEmpty());

        // From Android Q up the result signs in, whatever was refused.
        activity.onRequestPermissionsResult(100, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        idle(activity);
        assertEquals(List.of("login org.cocos2dx.javascript"), logs("VivoUnionSDK"));
        // A refusal on Q or above neither blocks sign-in nor closes the app.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void belowQTheReadPhoneStatePermissionDecides() throws Exception {
        DemoActivity activity = start();
        // Forces SDK_INT to Android P so the below-Q branch runs. The finally block sets 35 back
        // even if a step throws, which keeps later tests above Q.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            shadowOf(activity.getApplication()).grantPermissions(PHONE_STATE);
            activity.onRequestPermissionsResult(100, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});
            idle(activity);
            // With the permission granted on the shadow application, sign-in happens once.
            assertEquals(1, logs("VivoUnionSDK").size());

            shadowOf(activity.getApplication()).denyPermissions(PHONE_STATE);
            // After a denial no second login may follow. Instead the activity shows a toast naming
            // READ_PHONE_STATE, opens this app's details settings through a package: URI and
            // finishes, all checked with no idle in between.
            activity.onRequestPermissionsResult(100, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(1, logs("VivoUnionSDK").size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.cocos2dx.javascript", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialIsShownOnceLoaded() throws Exception {
        DemoActivity activity = startSignedIn();
        DemoActivity.showInterstitalAd("");
        idle(activity);
        List<String> logs = logs("DemoActivity");
        // indexOf gives -1 for a missing line, so this check alone would pass without the ready
        // log. The next check makes sure that log is there.
        assertTrue(logs.indexOf("插屏onAdReady") < logs.indexOf("插屏广告展示成功"));
        assertTrue(logs.contains("插屏onAdReady"));
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void bannerIsShownMovedByTheScreenSizeAndHidden() throws Exception {
        DemoActivity activity = start();
        DemoActivity.showBanner("false");
        assertEquals(0, activity.mFrameLayout.getChildCount());

        DemoActivity.checkAndRequestPermissions();
        DemoActivity.showBanner("true");
        idle(activity);
        ViewGroup container = (ViewGroup) activity.mFrameLayout.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        View banner = container.getChildAt(0);
        // Expected X is (1080 - 1920) / 2 = -420 and Y is 1920 - (int)(1920 / 6.5) = 1920 - 295 =
        // 1625. A delta of 0 demands exact values.
        assertEquals((1080 - 1920) / 2, banner.getTranslationX(), 0);
        assertEquals(1920 - (int) (1920 / 6.5), banner.getTranslationY(), 0);

        DemoActivity.showBanner("false");
        // Hiding takes effect at once, with no idle, and keeps the container in place.
        assertEquals(View.INVISIBLE, container.getVisibility());
        DemoActivity.showBanner("true");
        idle(activity);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Showing again reuses the same container rather than adding a second one.
        assertEquals(1, activity.mFrameLayout.getChildCount());
    }

    @Test
    public void failedBannerLoadsAgainOnTheNextShow() throws Exception {
        DemoActivity activity = start();
        // Before sign-in the ad SDK has no application, so this load fails and nothing is added.
        DemoActivity.showBanner("true");
        idle(activity);
        assertEquals(0, activity.mFrameLayout.getChildCount());

        DemoActivity.checkAndRequestPermissions();
        DemoActivity.showBanner("true");
        idle(activity);
        // After sign-in the next show loads again and adds one container holding one banner view.
        assertEquals(1, activity.mFrameLayout.getChildCount());
        assertEquals(1, ((ViewGroup) activity.mFrameLayout.getChildAt(0)).getChildCount());
    }

    @Test
    public void rewardVideoPlaysCallsBackAndPreloadsTheNext() throws Exception {
        DemoActivity activity = startSignedIn();
        // Drops the sign-in's log lines, so the bridge list below holds only what playing the
        // video caused.
        ShadowLog.clear();
        DemoActivity.playVideoAd("");
        idle(activity);
        assertEquals(List.of("GLThread: window.DataManager.videoDoneCall()"), logs("Cocos2dxJavascriptJavaBridge"));
        List<String> logs = logs("DemoActivity");
        // Completion must come before a new video is created, and the creation before its load
        // succeeds, so the next video is preloaded after each play.
        assertTrue(logs.indexOf("视频播放完成") < logs.indexOf("创建激励视频广告"));
        assertTrue(logs.indexOf("创建激励视频广告") < logs.indexOf("激励视频广告加载成功"));
        assertTrue(logs.contains("播放激励视频广告"));
    }

    @Test
    public void playVideoWithNonePreloadedOnlyLoadsAndAFailedLoadIsLoadedAgain() throws Exception {
        DemoActivity activity = start();
        DemoActivity.playVideoAd("");
        // Without sign-in, a play with nothing loaded only creates an ad and starts loading it,
        // all before any posted task runs.
        assertEquals(List.of("onCreate", "创建激励视频广告", "playVideoAd"), logs("DemoActivity"));
        // Runs just the posted load result, which fails because the ad SDK was never initialised.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(logs("DemoActivity").stream().anyMatch(log -> log.startsWith("激励视频广告加载失败:")));

        // No further play call follows, so success after init and idle can only come from a load
        // queued again after the failure.
        MyApplication.InitAd();
        idle(activity);
        assertTrue(logs("DemoActivity").contains("激励视频广告加载成功"));
    }
}
