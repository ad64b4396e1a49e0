/*
 * A click moves the wrapped WebView one entry forward in its history. The MainActivity reference
 * is held alongside but not read here.
 */
package com.valleno.wavewear;

import android.view.View;
import android.webkit.WebView;

class WebForwardClickListener2 implements View.OnClickListener {
    final MainActivity activity;
    final WebView webView;
    WebForwardClickListener2(MainActivity mainActivity, WebView webView) {
        this.activity = mainActivity;
        this.webView = webView;
    }
    @Override
    public void onClick(View view) {
        this.webView.goBackOrForward(1);
    }
}
