// Stand-in for the vivo game SDK's sign-in and exit dialog: no vivo account service is reached.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class VivoUnionSDK {
    public static void login(Activity activity) {
        Log.i("VivoUnionSDK", "login " + activity.getPackageName());
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
