/*
 * A click moves the wrapped WebView one entry back in its history. The MainActivity reference is
 * held alongside but not read here.
 */
package com.valleno.wavewear;

import android.view.View;
import android.webkit.WebView;

class WebBackClickListener2 implements View.OnClickListener {
    final MainActivity activity;
    final WebView webView;
    WebBackClickListener2(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
    }
    @Override
    public void onClick(View view) {
        this.webView.goBackOrForward(-1);
    }
}
