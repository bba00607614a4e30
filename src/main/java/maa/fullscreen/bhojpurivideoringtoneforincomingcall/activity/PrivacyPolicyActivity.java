/*
 * Builds a WebView in code, makes it the whole content view and loads the address from resources.
 */
package maa.fullscreen.bhojpurivideoringtoneforincomingcall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import maa.fullscreen.bhojpurivideoringtoneforincomingcall.R;

/**
 * Shows the privacy policy page at R.string.privacy_link.
 */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a plain WebViewClient set, followed links load inside this WebView rather than in a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_link));
    }
}
