/*
 * Displays the bundled privacypolicy.html asset in a WebView with JavaScript enabled, under a
 * toolbar whose back button behaves like the system back key.
 */
package com.brirevo.floatbuttonbackpress.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevo.floatbuttonbackpress.R;
import com.brirevo.floatbuttonbackpress.Util.AppUtil;

public class BAWPrivacyPolicy extends AppCompatActivity {
    TextView toolbartitle;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baw_activity_privacy_policy);
        WebView webview = findViewById(R.id.privacypolicyweb);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/privacypolicy.html");

        init();
    }

    private void init() {
        toolbartitle = findViewById(R.id.toolbartitleprivacypolicy);
        findViewById(R.id.actionbackbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same path as the system back key, which by default finishes this
                // activity.
                onBackPressed();
            }
        });

        AppUtil.rotateImageView((ImageView) findViewById(R.id.mainback));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
