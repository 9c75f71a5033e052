/*
 * Shows a feedback form with back and submit buttons. Submit checks only that the content has at
 * least 10 characters. If it does, a success toast is shown and the screen closes; otherwise an
 * info tip appears, anchored on the back button.
 */
package com.norritra.decibel.meter.activity;

import android.view.View;
import android.widget.EditText;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.base.BaseActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * A thin wrapper around the base class toast.
     */
    private final void showMessage(String str) {
        showToast(str);
    }

    @Override
    protected void initViews() {
        ((QMUIAlphaImageButton)getView(ResourceIds.ib_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        ((QMUIAlphaImageButton)getView(ResourceIds.ib_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // length counts characters, spaces included, so any 10 characters pass.
                if (((EditText) getView(ResourceIds.et_content)).length() >= 10) {
                    showMessage("提交成功！");
                    finish();
                } else
                    showInfoTip((QMUIAlphaImageButton) getView(ResourceIds.ib_back), "请输入不少于10个字的描述");
            }
        });
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Caches each findViewById result by id. A null lookup is repeated on later calls.
     */
    public View getView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
