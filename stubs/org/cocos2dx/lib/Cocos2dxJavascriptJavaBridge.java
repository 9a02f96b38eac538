// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no JavaScript engine here, so the
// script that the game would evaluate is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", Thread.currentThread().getName() + ": " + script);
    }
}
