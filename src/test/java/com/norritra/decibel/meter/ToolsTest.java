/*
 * Tests the tools tab and each tool: launching, the calculator's keys and rules, the compass and
 * level on shadow sensors, the flashlight on a shadow camera, and the ruler's banner. The
 * calculator helper maps each character to one key, so a string is a key sequence. The display
 * carries over between calls on the same activity, so sequences start with C when a clean display
 * is needed. Sensor tests first build the activity with no sensors to see the missing-sensor
 * dialog, then register sensors and send events through the shadow SensorManager.
 */
package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norritra.decibel.meter.activity.CalcActivity;
import com.norritra.decibel.meter.activity.CompassActivity;
import com.norritra.decibel.meter.activity.FlashlightActivity;
import com.norritra.decibel.meter.activity.GradienterActivity;
import com.norritra.decibel.meter.activity.RulerActivity;
import com.norritra.decibel.meter.support.AppConfig;
import com.qmuiteam.qmui.arch.SwipeBackLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * A character's index here picks the id at the same index of OP_IDS, e.g. '÷' at 2 maps to
     * tv_division, so the two must stay in the same order.
     */
    private static final String OPS = ".%÷×-+=C<";
    private static final int[] OP_IDS = {ResourceIds.tv_decimal, ResourceIds.tv_percent, ResourceIds.tv_division,
            ResourceIds.tv_multiplication, ResourceIds.tv_subtraction, ResourceIds.tv_plus, ResourceIds.tv_equal,
            ResourceIds.tv_allClear, ResourceIds.ib_del};
    /**
     * Taken from the application, the SensorManager the tests add shadow sensors to.
     */
    private final SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);

    @Before
    public void closeAds() {
        AppConfig.adClosed = true;
    }

    /** Clicks the calculator's keys (C is AC, < is delete) and returns the display. */
    private static String press(Activity calc, String keys) {
        for (char c : keys.toCharArray()) {
            // A digit finds its key by resource name, e.g. '7' becomes tv_7; any other character
            // must be in OPS, or indexOf returns -1 and the array lookup throws.
            int id = Character.isDigit(c) ? calc.getResources().getIdentifier("tv_" + c, "id", calc.getPackageName())
                    : OP_IDS[OPS.indexOf(c)];
            calc.findViewById(id).performClick();
        }
        return text(calc, ResourceIds.tv_calc);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertDialogSays(String message) {
        // isShowing rules out an earlier dialog that was already dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(StartTest.inLatestDialog(message));
    }

    @Test
    public void toolsTabOpensEachTool() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(ResourceIds.tabSegment)).selectTab(1);
        // Tab 1 is the tools tab; idling lets the switch finish before its entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        int[] entries = {ResourceIds.tv_ruler, ResourceIds.tv_flashlight, ResourceIds.tv_gradienter, ResourceIds.tv_compass, ResourceIds.tv_calc};
        Class<?>[] tools = {RulerActivity.class, FlashlightActivity.class, GradienterActivity.class, CompassActivity.class, CalcActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Each click records one start and getNextStartedActivity consumes it, so the intents
            // are checked in click order.
            assertEquals(tools[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void calculatorKeys() {
        CalcActivity calc = Robolectric.setupActivity(CalcActivity.class);
        // Results show in floating form, so 12+3 gives 15.0.
        assertEquals("15.0", press(calc, "12+3="));
        assertEquals("", press(calc, "C"));
        assertEquals("3.5", press(calc, "7÷2="));
        // Percent divides by 100, turning 50 into 0.5.
        assertEquals("0.5", press(calc, "C50%"));
        // A leading point gets a zero in front of it.
        assertEquals("0.", press(calc, "C."));
        assertEquals("12", press(calc, "C123<"));
        // Deleting past the last character leaves an empty display.
        assertEquals("", press(calc, "<<"));
    }

    @Test
    public void calculatorRules() {
        CalcActivity calc = Robolectric.setupActivity(CalcActivity.class);
        // An operator evaluates the pending expression first; = drops a trailing operator.
        assertEquals("5.0×", press(calc, "2+3×"));
        assertEquals("5.0", press(calc, "="));
        // One point per operand.
        assertEquals("2.5+1.", press(calc, "C2.5+1."));
        assertEquals("2.5+1.", press(calc, "."));
        // A negative result takes more operators and points, and a trailing minus keeps its sign.
        assertEquals("-3.0", press(calc, "C2-5="));
        assertEquals("-3.0-2.5", press(calc, "-2.5"));
        // Pressing - on -3.0-2.5 first evaluates it to -5.5-, and = then drops the trailing minus,
        // leaving -5.5.
        assertEquals("-5.5", press(calc, "-="));
        // 123456790 prints as 1.2345679E8 because Java's floating toString uses E notation from
        // 10^7 upward.
        assertEquals("1.2345679E8", press(calc, "C123456789+1="));
        // Percent on what cannot be evaluated shows the fail tip.
        assertEquals("-", press(calc, "C2-5=<<<%"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        assertDialogSays("操作异常");
    }

    @Test
    public void compassShowsHeadingOrMissingSensor() {
        Robolectric.setupActivity(CompassActivity.class);
        // No sensors are registered yet, so the compass shows the missing-sensor dialog.
        assertDialogSays("未检测到相关的传感器，指南针无法运作！");

        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        CompassActivity compass = Robolectric.setupActivity(CompassActivity.class);
        // Only the orientation sensor gets an event, and azimuth 45 is shown as northeast 45°.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{45, 0, 0}).build());
        assertEquals("东北45°", text(compass, ResourceIds.tvCompass));
    }

    @Test
    public void levelShowsAnglesAndMovesBubble() {
        Robolectric.setupActivity(GradienterActivity.class);
        // With no sensors registered, the level shows its own missing-sensor dialog.
        assertDialogSays("未检测到相关的传感器，水平仪无法运作！");

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        GradienterActivity level = Robolectric.setupActivity(GradienterActivity.class);
        View bubbleView = level.findViewById(ResourceIds.gradienterView);
        Canvas before = new Canvas();
        // Drawn once while level so the bubble's starting position can be compared later.
        bubbleView.draw(before);
        // Gravity tilted about both axes: 25° (asin 4/√89) and 20° (atan 3/8).
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{3, 4, 8}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{0, 30, -40}).build());
        // The angles are read only after both the accelerometer and magnetometer events have been
        // delivered.
        assertEquals("25°", text(level, ResourceIds.tvGradienter1));
        assertEquals("20°", text(level, ResourceIds.tvGradienter2));

        Canvas after = new Canvas();
        bubbleView.draw(after);
        // Circle 1 is the bubble: it leaves the centre towards the tilt.
        ShadowCanvas.CirclePaintHistoryEvent level0 = shadowOf(before).getDrawnCircle(1);
        ShadowCanvas.CirclePaintHistoryEvent tilted = shadowOf(after).getDrawnCircle(1);
        // With gravity x = 3 and y = 4, the bubble moves left and down from its level position.
        assertTrue(tilted.centerX < level0.centerX);
        assertTrue(tilted.centerY > level0.centerY);
    }

    @Test
    public void flashlightTogglesTorch() {
        // Camera permission and a camera 0 reporting a flash must exist before the activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", flash);
        FlashlightActivity flashlight = Robolectric.setupActivity(FlashlightActivity.class);
        ImageButton button = flashlight.findViewById(ResourceIds.ib_flashlight);
        View content = flashlight.findViewById(ResourceIds.fl_flashlight_content);

        button.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // Torch on: button level 1 and the lit background.
        assertEquals(1, button.getDrawable().getLevel());
        assertEquals(R.mipmap.ic_flashlight_bg_on, shadowOf(content.getBackground()).getCreatedFromResId());
        button.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Torch off: button level 2 and the dark background.
        assertEquals(2, button.getDrawable().getLevel());
        assertEquals(R.mipmap.ic_flashlight_bg_off, shadowOf(content.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rulerOpensWithoutSwipeBackAndWithBanner() {
        // Ads stay open here, unlike in the other tests, so a banner is added.
        AppConfig.adClosed = false;
        RulerActivity ruler = Robolectric.setupActivity(RulerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The content root's first child is not a SwipeBackLayout, so the ruler has no swipe-back
        // wrapper.
        assertFalse(((ViewGroup) ruler.findViewById(android.R.id.content)).getChildAt(0) instanceof SwipeBackLayout);
        // The frame holds exactly one child, which the test takes as the banner.
        assertEquals(1, ((ViewGroup) ruler.findViewById(ResourceIds.frameLayout)).getChildCount());
    }
}
