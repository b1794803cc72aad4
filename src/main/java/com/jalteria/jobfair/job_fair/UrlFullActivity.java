/*
 * Runs a full-screen WebView that opens a server page by POSTing form data. It reads four string
 * extras from the launching intent, URL-encodes each into a form body, and posts it to the
 * buka_kartu endpoint. A non-cancelable progress dialog covers the screen until the page reports
 * that it has finished loading.
 */
package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;

import dmax.dialog.SpotsDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlFullActivity extends AppCompatActivity {

    private WebView mWebView;
    private String username, password, field, keterangan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_full);
        // Set before any content is drawn, so the status bar is hidden while the page loads.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // All four extras must be present: URLEncoder.encode below needs non-null text for each
        // one.
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        field = getIntent().getStringExtra("field");
        keterangan = getIntent().getStringExtra("keterangan");
        Log.e("username", username);
        Log.e("field", field);
        Log.e("keterangan", keterangan);

        // Not cancelable, so the user cannot dismiss it by hand; it closes in onPageFinished or
        // when progress reaches 100. Calling dismiss a second time on a dialog that is already
        // closed does nothing.
        final AlertDialog progressDialog = new SpotsDialog(UrlFullActivity.this, R.style.dialog_stylish);
        progressDialog.setCancelable(false);
        progressDialog.show();

        mWebView = (WebView) findViewById(R.id.Webview);

        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Gives a second path to close the dialog, for loads where progress reaches 100
                // before onPageFinished is called.
                if(newProgress==100) {
                    progressDialog.dismiss();
                }
            }
        });

        // activate javascript
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = mWebView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // Stays null only if encoding throws. UTF-8 is a charset every Java platform must support,
        // so that catch is not expected to run.
        String postData = null;
        try {
            // Each value is form-encoded, e.g. "a b&c" becomes "a+b%26c", so an & or = inside a
            // value cannot split the body into extra fields.
            postData = "username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&field=" + URLEncoder.encode(field, "UTF-8")
                    + "&keterangan=" + URLEncoder.encode(keterangan, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // postUrl loads the page with a POST using these bytes as the form body. After encoding
        // the text is plain ASCII, so the default charset used by getBytes does not change it.
        mWebView.postUrl(API.BASE_URL_TLIVE_MAINV4 + "/buka_kartu", postData.getBytes());
    }
}
