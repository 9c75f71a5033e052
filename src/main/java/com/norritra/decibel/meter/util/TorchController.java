/*
 * Keeps no state between calls: each switch asks the camera service for the camera list again and
 * acts on the first match.
 */
package com.norritra.decibel.meter.util;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.norritra.decibel.meter.App;

/**
 * Switches the torch of the first camera that has a flash.
 */
public final class TorchController {
    private static final TorchController instance = new TorchController();

    public interface TorchListener {
        void onSwitched(boolean enabled);
    }

    public static TorchController getInstance() {
        return instance;
    }

    public void switchTorch(boolean enabled, TorchListener listener) {
        CameraManager cameraManager = (CameraManager) App.getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // Boolean.TRUE.equals treats a missing characteristic, which is null, as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, enabled);
                    // The listener hears only of a switch that went through. With no flash camera,
                    // or on CameraAccessException, it is never called.
                    listener.onSwitched(enabled);
                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }
}
