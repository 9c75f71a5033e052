/*
 * Shows a compass as a rotating image and a text label of the heading. setupViews looks up the
 * deprecated orientation sensor and stores in sensorAvailable whether it, the magnetic sensor and
 * the accelerometer all exist; if any is missing it shows a dialog. onResume registers this
 * activity for orientation events only when that flag is set, and onStop unregisters it under the
 * same flag. Each event animates the image from the previous angle, kept in lastAzimuth, to the
 * new one, then rewrites the label.
 */
package com.norritra.decibel.meter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.norritra.decibel.meter.R
import com.norritra.decibel.meter.ResourceIds
import com.norritra.decibel.meter.support.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class CompassActivity : BaseActivity(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var orientationSensor: Sensor? = null
    /**
     * Last rotation given to the image, in degrees. It is not wrapped into 0..360, so the next
     * animation can start from it without a jump. It starts at 0, the image's unrotated pose.
     */
    private var lastAzimuth = 0f

    private var sensorAvailable = true

    override fun getLayoutId(): Int {
        return R.layout.activity_compass
    }

    @Suppress("DEPRECATION")
    override fun setupViews() {
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).setTitle("指南针")
        findViewById<QMUITopBarLayout>(ResourceIds.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        sensorManager =
            getSystemService(Context.SENSOR_SERVICE) as SensorManager
        orientationSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)

        // Must run after orientationSensor is assigned, because checkSensors reads it. A false
        // result keeps onResume and onStop from touching the sensor manager.
        this.sensorAvailable = checkSensors()

        loadAd()
        showBanner(findViewById<FrameLayout>(ResourceIds.frameLayout))
    }

    private fun checkSensors(): Boolean {
        return if (orientationSensor == null
            || sensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null
            || sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null
        ) {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("未检测到相关的传感器，指南针无法运作！")
                .addAction("确认", object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        dialog!!.dismiss()
                    }
                })
                .create()
                .show()
            // The dialog only informs the user. The activity stays open with the compass idle.
            false
        } else true
    }

    /**
     * Accuracy changes are ignored. Only onSensorChanged affects the display.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    override fun onResume() {
        super.onResume()
        if (sensorAvailable) {
            sensorManager?.registerListener(
                this,
                orientationSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SetTextI18n")
    override fun onSensorChanged(event: SensorEvent?) {
        // A null event, or an event from any other sensor type, leaves the image and label
        // unchanged.
        if (event == null || event.sensor?.type != Sensor.TYPE_ORIENTATION) return

        //我们获取当前方向.
        val azimuthInDegrees = event.values[0]
        // Negated so the image turns against the heading and its north keeps pointing north. For
        // example, a heading of 90° rotates the image to -90°. The angle is taken a whole turn
        // either way where that is nearer the last one, so crossing north turns a few degrees.
        val azimuth = lastAzimuth + ((-azimuthInDegrees - lastAzimuth) % 360 + 540) % 360 - 180

        //创建一个旋转动画
        val anim = RotateAnimation(
            lastAzimuth,
            azimuth,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 200

        //在指南针图片上启动动画
        findViewById<ImageView>(ResourceIds.compassImage).startAnimation(anim)

        // Adding 540 before the second % keeps the remainder positive, because Kotlin's % keeps
        // the sign. Example: at heading 355 the last angle is -355; at heading 5, -5+355=350, then
        // (350+540)%360=170 and 170-180=-10, so the new angle is -365. Storing -365 makes the next
        // animation start where this one ended.
        lastAzimuth = azimuth

        val strCompass = StringBuilder()
        strCompass.append(
            when {
                // The four main directions include their boundaries, so 30 reads 北, 60 东 and 300
                // 西. Only headings strictly between 300 and 330 reach the else branch; for
                // example, 315 gives 西北. toInt truncates, so 359.7 shows as 359°.
                azimuthInDegrees >= 330 || azimuthInDegrees <= 30 -> "北"
                azimuthInDegrees > 30 && azimuthInDegrees < 60 -> "东北"
                azimuthInDegrees >= 60 && azimuthInDegrees <= 120 -> "东"
                azimuthInDegrees > 120 && azimuthInDegrees < 150 -> "东南"
                azimuthInDegrees >= 150 && azimuthInDegrees <= 210 -> "南"
                azimuthInDegrees > 210 && azimuthInDegrees < 240 -> "西南"
                azimuthInDegrees >= 240 && azimuthInDegrees <= 300 -> "西"
                else ->
                    "西北"
            }
        ).append(azimuthInDegrees.toInt()).append("°")
        findViewById<TextView>(ResourceIds.tvCompass).text = strCompass.toString()
    }

    override fun onStop() {
        super.onStop()
        // This uses the same flag as onResume, so registering and unregistering stay paired. The
        // listener stays attached while the activity is paused and detaches only on stop.
        if (sensorAvailable) {
            sensorManager?.unregisterListener(this)
        }
    }
}
