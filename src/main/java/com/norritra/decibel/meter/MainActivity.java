/*
 * Builds the main screen, where four fragments sit in a pager that cannot be swiped and an
 * icon-only tab bar drives it. initViews builds the tabs first, then attaches the pager, whose
 * pages line up with the tabs by position, and then shows banner and popup ads unless the user is
 * VIP. Views are looked up once and kept in a per-activity map.
 */
package com.norritra.decibel.meter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.norritra.decibel.meter.adapter.TabPagerAdapter;
import com.norritra.decibel.meter.base.BaseLayoutFragment;
import com.norritra.decibel.meter.support.AppConfig;
import com.norritra.decibel.meter.common.BaseAdActivity;
import com.norritra.decibel.meter.fragment.HistoryFragment;
import com.norritra.decibel.meter.fragment.HomeFragment;
import com.norritra.decibel.meter.fragment.SettingsFragment;
import com.norritra.decibel.meter.fragment.ToolsFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {

    private final void setupViewPager() {
        // Order matters: page i belongs to tab i, so Home, Tools, History and Settings must match
        // the tab1 to tab4 icons added in setupTabSegment.
        ArrayList<BaseLayoutFragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new ToolsFragment());
        fragments.add(new HistoryFragment());
        fragments.add(new SettingsFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedView(ResourceIds.pager);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // Without swiping, pages change only through the tab bar.
        pager.setSwipeable(false);
        // A limit equal to the page count, 4, keeps every fragment alive, so switching tabs does
        // not rebuild one. Passing false to setupWithViewPager below keeps the icon tabs built in
        // setupTabSegment rather than taking titles from the adapter.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findCachedView(ResourceIds.tabSegment)).setupWithViewPager(pager, false);
    }

    private final void setupTabSegment() {
        QMUITabSegment tabSegment = (QMUITabSegment) findCachedView(ResourceIds.tabSegment);
        // One builder is reused. Each tab sets its own pair of drawables and empty text before
        // build, while the shared style settings above carry over to all four.
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        tabBuilder.setSelectedIconScale(1.f);
        // The same 13sp size is used for normal and selected text.
        tabBuilder.setTextSize(QMUIDisplayHelper.sp2px(this, 13), QMUIDisplayHelper.sp2px(this, 13));
        tabBuilder.setDynamicChangeIconColor(false);
        tabBuilder.skinChangeWithTintColor(false);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.setText("");
        QMUITab tab1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.setText("");
        QMUITab tab2 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab3_sel));
        tabBuilder.setText("");
        QMUITab tab3 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab4_sel));
        tabBuilder.setText("");
        QMUITab tab4 = tabBuilder.build(this);

        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);
        tabSegment.addTab(tab4);
        // Refreshes the segment after all four tabs are added.
        tabSegment.notifyDataChanged();
    }

    private final void showBanner() {
        // VIP users see neither the banner nor the popup ad.
        if (AppConfig.isVip) return;
        showBannerAd((FrameLayout) findCachedView(ResourceIds.adFrame));
        showPopupAd();
    }

    @Override

    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // A fade animation replaces the default window transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setupTabSegment();
        setupViewPager();
        showBanner();
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Looks up a view by id once and caches it. A null result is stored too, but since get also
     * returns null, the lookup is simply repeated next time.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}
