/*
 * Shows either the service contract or the privacy policy in a JavaScript-enabled WebView,
 * choosing the page and title from the host part of the launching Intent's data URI.
 */
package com.bellerio.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bellerio.R;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.titlebar.TitleBar;

public class AgreementActivity extends BaseActivity implements TitleBar.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        TitleBar titleBar = (TitleBar) findViewById(R.id.bar_agreement);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);

        Uri uri = getIntent().getData();
        // The URI host is the page selector.
        String url = uri.getHost();
        // An empty host, or a host equal to "terms" in any case (for example "TERMS"), loads the
        // terms page with the service-contract title. Any other host, such as "privacy", loads the
        // privacy page.
        if (StringUtil.isEmpty(url)) {
            url = "https://portal.example/weixin/terms";
            titleBar.setText(R.string.service_contract);
        } else {
            if ("terms".equalsIgnoreCase(uri.getHost())) {
                url = "https://portal.example/weixin/terms";
                titleBar.setText(R.string.service_contract);
            } else {
                url = "https://portal.example/weixin/privacy";
                titleBar.setText(R.string.privacy_policy);
            }
        }
        // Logs the chosen URL at error level so it appears even with verbose logging filtered.
        LogUtil.e(TAG, url);

        WebView webView = (WebView) findViewById(R.id.wv_agreement);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onLeftClicked(View v, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View v, View parant) {

    }
}
