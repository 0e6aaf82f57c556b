/*
 * Support screen with three contact rows, each handing off to another app, and a back button that
 * closes it; initView must run before initData because initData attaches listeners to the views
 * initView looks up.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;

public class SystemActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout outweb;
    private LinearLayout mail;
    private LinearLayout call;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        outweb = findViewById(R.id.outweb);
        mail = findViewById(R.id.mail);
        call = findViewById(R.id.call);

    }

    @Override
    protected void initData() {
        outweb.setOnClickListener(this);
        mail.setOnClickListener(this);
        call.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // The switch body is one block, so the Intent declared in the first case is also in scope
       // in the later cases, which assign it before use.
       switch (v.getId())
       {
           case R.id.outweb:
                // ACTION_VIEW with a web address lets the system open it in a browser.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://support-lounge.example/lounge"));
                startActivity(i);
               break;
           case R.id.mail:
               Uri uri = Uri.parse("mailto:support@helpdesk.example");
               // ACTION_SENDTO with a mailto address limits the choice to apps that handle email.
               i = new Intent(Intent.ACTION_SENDTO, uri);
               startActivity(i);
               break;
           case R.id.call:
               // ACTION_DIAL only opens the dialer with the number filled in and places no call,
               // so no call permission is needed.
               i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02-555-0100"));
               startActivity(i);
               break;
           case R.id.back:
               finish();
               break;
       }
    }
}
