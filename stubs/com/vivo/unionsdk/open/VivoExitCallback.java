// Stand-in for the vivo game SDK's exit callback, as DemoActivity uses it.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
