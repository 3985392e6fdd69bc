/*
 * Opens a page in a WebView under the toolbar, with JavaScript allowed.
 */
package it.cyrovia.app;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.cyrovia.app.utility.BaseToolbarActivity;

/**
 * Shows the page named by the "URL" extra.
 */
public class WebviewActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page follows load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
