// Stand-in for QMUI arch's SwipeBackLayout: a drag from the left edge closes the activity.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private final float edge = 20 * getResources().getDisplayMetrics().density;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean enabled = true;
    private boolean candidate;
    private boolean dragging;
    private float downX;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipeBack(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            candidate = enabled && downX <= edge && g_2.count() > 1 && getChildCount() > 0;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && candidate && event.getX() - downX > slop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!candidate) {
            return super.onTouchEvent(event);
        }
        View content = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                candidate = dragging = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3f) {
                    ((Activity) getContext()).finish();
                } else {
                    content.animate().translationX(0);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
