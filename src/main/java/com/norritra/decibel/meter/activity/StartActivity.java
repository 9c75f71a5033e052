/*
 * First screen: asks PrivacyDialog to show the privacy prompt and then routes to LauncherActivity.
 * A false result from showPrivacy starts LauncherActivity directly. Otherwise the positive button
 * continues there and the negative one only finishes.
 */
package com.norritra.decibel.meter.activity;

import android.content.Intent;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.base.BaseActivity;
import com.norritra.decibel.meter.view.PrivacyDialog;

public class StartActivity extends BaseActivity {


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initData() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
