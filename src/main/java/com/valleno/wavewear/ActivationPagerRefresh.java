/*
 * Refreshes through WearServer.activationAdapter and does nothing while that field is null.
 */
package com.valleno.wavewear;

/** Run on the UI thread when the activations changed: the activation grid shows its page again. */
public class ActivationPagerRefresh implements Runnable {
    @Override
    public void run() {
        if (WearServer.activationAdapter != null) {
            WearServer.activationAdapter.refreshPages();
        }
    }
}
