/*
 * Shows the privacy policy page in a WebView with JavaScript enabled, inside the shared activity
 * base.
 */
package com.solviria.wallpaper;

import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;

import com.applife.lwp.aqua.bubble.photo.R;

public class PrivacyPolicyActivity extends BaseActivity {

    /**
     * Page loaded into the WebView on creation.
     */
    String url = "https://developer.example/privacy-policy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        try {
            // Relaxes the thread policy to permit everything before the page loads.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            WebView mWebView = (WebView) findViewById(R.id.webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setVerticalScrollBarEnabled(true);
            mWebView.setHorizontalScrollBarEnabled(true);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
