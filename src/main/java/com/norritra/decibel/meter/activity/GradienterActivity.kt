/*
 * Drives a level gauge from the accelerometer and magnetometer. setupViews looks up both sensors
 * and stores their presence in sensorsAvailable; onResume registers them and onStop unregisters
 * them only when that flag is true. Every event stores the newest vector from its sensor, then
 * recomputes a rotation matrix and orientation angles from both stored vectors. updateLevel then
 * writes pitch and roll as degree text and passes them to GradienterView.
 */
package com.norritra.decibel.meter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.widget.FrameLayout
import android.widget.TextView
import com.norritra.decibel.meter.R
import com.norritra.decibel.meter.ResourceIds
import com.norritra.decibel.meter.support.BaseActivity
import com.norritra.decibel.meter.view.GradienterView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class GradienterActivity : BaseActivity(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null

    private var sensorsAvailable = true

    /**
     * These hold the latest reading from each sensor and start as zeros, so the first events
     * combine one real vector with a zero one.
     */
    private var gravity = FloatArray(3)
    private var geomagnetic = FloatArray(3)
    /**
     * Scratch arrays overwritten on every event: a 3x3 rotation matrix, and azimuth, pitch and
     * roll in radians.
     */
    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    override fun getLayoutId(): Int {
        return R.layout.activity_gradienter
    }

    @Suppress("DEPRECATION")
    override fun setupViews() {
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).setTitle("水平仪")
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // 初始化传感器
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

        sensorsAvailable = checkSensors()

        loadAd()
        showBanner(findViewById<FrameLayout>(ResourceIds.frameLayout))
    }

    private fun checkSensors(): Boolean {
        return if (accelerometer == null || magnetometer == null) {
            // Because of setCancelable(false), the dialog closes only through its button. The
            // activity stays open without sensor updates.
            QMUIDialog.MessageDialogBuilder(this)
                .setCancelable(false)
                .setMessage("未检测到相关的传感器，水平仪无法运作！")
                .addAction("确认", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                    }
                })
                .show()
            false
        } else true
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onResume() {
        super.onResume()
        if (sensorsAvailable) {
            sensorManager?.registerListener(
                this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL
            )
            sensorManager?.registerListener(
                this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        when (event?.sensor?.type) {
            // clone keeps a snapshot that does not depend on the event's own array.
            Sensor.TYPE_ACCELEROMETER -> gravity = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> geomagnetic = event.values.clone()
        }

        // 计算方向
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)
        // getOrientation puts pitch in index 1 and roll in index 2, in radians. Index 0 is not
        // read.
        SensorManager.getOrientation(rotationMatrix, orientation)

        updateLevel()
    }

    @SuppressLint("SetTextI18n")
    private fun updateLevel() {
        // 控制水平仪的移动

        val pitchRad = orientation[1].toDouble()
        val rollRad = orientation[2].toDouble()

        // Roll is negated for both the second label and the view. Example: a roll of 0.5236 rad
        // gives a yAngle of -0.5236 and the text -30°.
        val yAngle = -rollRad

        // Pitch is negated for this label, but setAngle receives it unnegated. toInt truncates
        // toward zero, so -0.9° reads 0°.
        findViewById<TextView>(ResourceIds.tvGradienter1).text =
            (-Math.toDegrees(pitchRad).toInt()).toString() + "°"
        findViewById<TextView>(ResourceIds.tvGradienter2).text =
            Math.toDegrees(yAngle).toInt().toString() + "°"
        findViewById<GradienterView>(ResourceIds.gradienterView).setAngle(yAngle, pitchRad)
    }

    override fun onStop() {
        super.onStop()
        if (sensorsAvailable) {
            sensorManager?.unregisterListener(this)
        }
    }
}
