/*
 * Settings tab with three buttons. Feedback opens FeedbackActivity, while the privacy and user
 * policy buttons both open PrivacyActivity and differ only in the int passed to its start method.
 * Views are fetched through a per-fragment cache that onDestroyView clears.
 */
package com.norritra.decibel.meter.fragment;

import android.view.View;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.activity.FeedbackActivity;
import com.norritra.decibel.meter.activity.PrivacyActivity;
import com.norritra.decibel.meter.base.BaseLayoutFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class SettingsFragment extends BaseLayoutFragment {

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        // Unlike the other tab fragments here, this one extends BaseLayoutFragment and runs its
        // initView before its own setup.
        super.initView();

        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topbar);
        topBar.setTitle("我的");

        QMUIAlphaImageButton ibFeedback = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_feedback);
        ibFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Anko builds an Intent for the class and starts it from the host activity; the
                // empty Pair array means no extras.
                AnkoInternals.internalStartActivity(requireActivity(), FeedbackActivity.class, new Pair[0]);
            }
        });

        QMUIAlphaImageButton ibPrivacyPolicy = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_privacy_policy);
        ibPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The only difference from the user policy launch below is this 0 versus 1.
                PrivacyActivity.start(getContext(), 0);
            }
        });

        QMUIAlphaImageButton ibUserPolicy = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_user_policy);
        ibUserPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PrivacyActivity.start(getContext(), 1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so a recreated view gets fresh lookups instead of views from the
        // destroyed hierarchy.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns the cached view for id, or finds it in the root view and caches it; returns null
     * when the fragment currently has no view.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View containerView = getView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
