/*
 * Shows a local HTML page, either the privacy policy or the user agreement, chosen by the integer
 * "type" extra, under a top bar whose back button finishes the activity. start and
 * Companion.launch put the extra, and initData reads it with a default of 0 and loads the asset
 * page. After each page finishes loading, two script calls fill in the company and app names.
 * Views are looked up through findViewCached, which stores findViewById results.
 */
package com.norritra.decibel.meter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    public static final PrivacyActivity.Companion companion = new PrivacyActivity.Companion();
    /**
     * Created lazily in findViewCached; maps view ids to the views found.
     */
    private HashMap<Integer, View> viewCache;

    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void initData() {
        ((QMUITopBarLayout) findViewCached(ResourceIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PrivacyActivity.this.finish();
            }
        });

        int type = this.getIntent().getIntExtra("type", 0);
        // Type 0, also the default, loads the privacy page and type 1 the agreement; any other
        // value sets no title and loads nothing.
        if (type == 0) {
            ((QMUITopBarLayout) findViewCached(ResourceIds.topBar)).setTitle("隐私政策");
            ((WebView) findViewCached(ResourceIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        } else if (type == 1) {
            ((QMUITopBarLayout) findViewCached(ResourceIds.topBar)).setTitle("用户协议");
            ((WebView) findViewCached(ResourceIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
        }

        WebSettings settings = ((WebView) findViewCached(ResourceIds.webView)).getSettings();
        // JavaScript must be on for the evaluateJavascript calls made after each load.
        settings.setJavaScriptEnabled(true);
        ((WebView) findViewCached(ResourceIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both strings are placed inside single quotes without escaping, so they must not
                // contain a quote; the page must define setCompany and textModify, and the results
                // go to callbacks that do nothing.
                super.onPageFinished(view, url);
                ((WebView) findViewCached(ResourceIds.webView))
                        .evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", SetCompanyCallback.instance);

                ((WebView) findViewCached(ResourceIds.webView))
                        .evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", TextModifyCallback.instance);
            }
        });
    }

    /**
     * A null result is stored too, but get then returns null again, so a missing view is looked up
     * anew on each call.
     */
    public View findViewCached(int  id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        public final void launch(Context context, int type) {
            // A null context is ignored; otherwise type is passed as the "type" extra that
            // initData reads.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
            }
        }
    }
}
