// Stand-in for the Cocos2d-x engine's activity: no engine runs here. mFrameLayout stands where the
// engine draws the game, and one thread of its own stands in for the GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    public FrameLayout mFrameLayout;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void runOnGLThread(Runnable runnable) {
        mGLThread.execute(runnable);
    }
}
