/*
 * Shows the ruler layout with a banner ad and turns swipe-back off twice: isSwipeBackEnabled
 * returns false, and setupViews disables the content's first child.
 */
package com.norritra.decibel.meter.activity

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.norritra.decibel.meter.R
import com.norritra.decibel.meter.ResourceIds
import com.norritra.decibel.meter.support.BaseActivity
import com.qmuiteam.qmui.arch.SwipeBackLayout

class RulerActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_ruler
    }

    /**
     * The safe casts make the first line do nothing when that child is not a SwipeBackLayout.
     */
    override fun setupViews() {
        ((findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0) as? SwipeBackLayout)?.setEnableSwipeBack(false)
        loadAd()
        showBanner(findViewById<FrameLayout>(ResourceIds.frameLayout))
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }
}
