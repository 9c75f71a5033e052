/*
 * Tools tab that launches five utility screens: RulerActivity, FlashlightActivity,
 * GradienterActivity, CompassActivity and CalcActivity. Each click starts its activity with no
 * extras and then calls afterUserAction, so every launch goes through the same follow-up step.
 * Views come from a per-fragment cache that onDestroyView clears.
 */
package com.norritra.decibel.meter.fragment;

import android.view.View;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.activity.CalcActivity;
import com.norritra.decibel.meter.activity.CompassActivity;
import com.norritra.decibel.meter.activity.FlashlightActivity;
import com.norritra.decibel.meter.activity.GradienterActivity;
import com.norritra.decibel.meter.activity.RulerActivity;
import com.norritra.decibel.meter.support.BaseFragment;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class ToolsFragment extends BaseFragment {

    /**
     * Views keyed by id, filled by getCachedView and emptied in onDestroyView.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topbar);
        topBar.setTitle("工具");

        QMUIAlphaTextView tvRuler = (QMUIAlphaTextView) getCachedView(ResourceIds.tv_ruler);
        tvRuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // requireActivity throws if the fragment is detached when the click arrives.
                // afterUserAction runs after the start call returns, not after the tool screen
                // closes.
                AnkoInternals.internalStartActivity(requireActivity(), RulerActivity.class, new Pair[0]);
                afterUserAction();
            }
        });

        QMUIAlphaTextView tvFlashlight = (QMUIAlphaTextView) getCachedView(ResourceIds.tv_flashlight);
        tvFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same pattern: launch with an empty Pair array, then afterUserAction.
                AnkoInternals.internalStartActivity(requireActivity(), FlashlightActivity.class, new Pair[0]);
                afterUserAction();
            }
        });

        QMUIAlphaTextView tvGradienter = (QMUIAlphaTextView) getCachedView(ResourceIds.tv_gradienter);
        tvGradienter.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // GradienterActivity is launched exactly like the others; nothing is passed to it.
                AnkoInternals.internalStartActivity(requireActivity(), GradienterActivity.class, new Pair[0]);
                afterUserAction();
            }
        });

        QMUIAlphaTextView tvCompass = (QMUIAlphaTextView) getCachedView(ResourceIds.tv_compass);
        tvCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same two-step launch; no result is expected back from the started activity.
                AnkoInternals.internalStartActivity(requireActivity(), CompassActivity.class, new Pair[0]);
                afterUserAction();
            }
        });

        QMUIAlphaTextView tvCalc = (QMUIAlphaTextView) getCachedView(ResourceIds.tv_calc);
        tvCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Last of the five launchers; a new tool follows the same two steps of starting
                // its activity and calling afterUserAction.
                AnkoInternals.internalStartActivity(requireActivity(), CalcActivity.class, new Pair[0]);
                afterUserAction();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super keeps later lookups from returning views of the destroyed
        // hierarchy.
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Cache lookup first, then findViewById on the root view, returning null when the fragment has
     * no view. A null from findViewById is stored but reads back as a miss, so it is looked up
     * again next time.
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
