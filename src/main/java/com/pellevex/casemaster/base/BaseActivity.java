package com.pellevex.casemaster.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Base of every activity: a loading dialog (progressHUD) and mContext. Each subclass sets its
 * own layout and calls initView() and initData() itself.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Dialog progressHUD;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        progressHUD = new Dialog(this);
        progressHUD.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressHUD.setContentView(new ProgressBar(this));
        progressHUD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initView();

    protected abstract void initData();
}
