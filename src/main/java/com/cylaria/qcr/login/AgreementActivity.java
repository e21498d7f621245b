/*
 * Screen holding only a WebView; the load runs in initViews, which the base onCreate calls after
 * binding, so webView is already set.
 */
package com.cylaria.qcr.login;

import android.webkit.WebView;

import butterknife.BindView;

import com.cylaria.qcr.R;
import com.cylaria.qcr.base.AbsBaseActivity;

/**
 * Shows the agreement page whose address comes under "url".
 */
public class AgreementActivity extends AbsBaseActivity {

    @BindView(R.id.web_view)
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.agreement_activity;
    }

    @Override
    public void initViews() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
