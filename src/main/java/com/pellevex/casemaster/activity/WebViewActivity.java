/*
 * Shows a web page under a title bar with a back icon. onCreate sets the layout before initView
 * and initData, and that order matters: initView looks up the three views and initData then uses
 * them to attach the back listener, show the title and load the page.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;

/**
 * Shows the page in the extra "url" under the title in the extra "title".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ic_back;
    private TextView title;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        title = findViewById(R.id.title);
        webview = findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        ic_back.setOnClickListener(this);
        title.setText(getIntent().getStringExtra("title"));
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled here; a click id that matches no case does nothing.
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }
}
