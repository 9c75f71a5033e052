/*
 * Turns the camera torch on and off, and the button image's level is the only record of its state:
 * 2 means off and 1 means on. Each click asks for camera permission. Only after permission is
 * granted does toggleTorch read the level and ask TorchController to switch, and its callback then
 * swaps the background and the level. initViews also styles a white top bar and shows the insert
 * and banner ads.
 */
package com.norritra.decibel.meter.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.common.BaseAdActivity;
import com.norritra.decibel.meter.util.PermissionHelper;
import com.norritra.decibel.meter.util.TorchController;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FlashlightActivity extends BaseAdActivity {

    @Override

    protected int getLayoutId() {
        return R.layout.activity_flashlight;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topbar = (QMUITopBarLayout) findCachedView(ResourceIds.topbar);
        // White for both the title text and the back icon tint.
        topbar.setTitle("手电筒").setTextColor(Color.WHITE);
        ImageButton leftButton = topbar.addLeftBackImageButton();
        leftButton.setColorFilter(Color.WHITE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        QMUIAlphaImageButton ib_flashlight = (QMUIAlphaImageButton) findCachedView(ResourceIds.ib_flashlight);
        // Starts in the off state, which toggleTorch relies on.
        ib_flashlight.setImageLevel(2);
        ib_flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onTorchClick();
            }
        });
        showInsertAd();
        showBannerAd((FrameLayout) findCachedView(ResourceIds.adFrame));
    }

    private final void onTorchClick() {
        // The permission request runs on every click, and the torch changes only in the granted
        // callback.
        requestCameraPermission();
    }

    private final void requestCameraPermission() {
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted() {
                onPermissionGranted();
            }
        }, "android.permission.CAMERA");
    }

    @Override

    protected boolean useDefaultTitleBar() {
        return false;
    }

    private final void onPermissionGranted() {
        toggleTorch();
    }

    private final void toggleTorch() {
        ImageButton ib_flashlight = (QMUIAlphaImageButton) findCachedView(ResourceIds.ib_flashlight);
        // The image level set on the button is read back from its drawable.
        Drawable drawable = ib_flashlight.getDrawable();
        // image level 2 shows the "off" state, so the torch is switched on
        boolean isOn = drawable.getLevel() == 2;
        // isOn is the requested state: true when the level is 2 and false when it is 1.
        TorchController.getInstance().switchTorch(isOn, new TorchController.TorchListener() {
            @Override
            public final void onSwitched(boolean enabled) {
                // The UI follows isOn. On shows the lit background and level 1, and off shows the
                // dark background and level 2, so the next click asks for the opposite state.
                if (isOn) {
                    ((FrameLayout) findCachedView(ResourceIds.fl_flashlight_content))
                            .setBackgroundResource(R.mipmap.ic_flashlight_bg_on);
                    ((QMUIAlphaImageButton) findCachedView(ResourceIds.ib_flashlight)).setImageLevel(1);
                } else {
                    ((FrameLayout) findCachedView(ResourceIds.fl_flashlight_content))
                            .setBackgroundResource(R.mipmap.ic_flashlight_bg_off);
                    ((QMUIAlphaImageButton) findCachedView(ResourceIds.ib_flashlight)).setImageLevel(2);
                }
            }
        });
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Caches each findViewById result by id. A null lookup is repeated on later calls.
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
