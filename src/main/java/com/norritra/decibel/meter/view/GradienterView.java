/*
 * Callers pass tilt angles through setAngle, which stores them and redraws. onDraw maps each angle
 * to an offset from the centre along its own axis.
 */
package com.norritra.decibel.meter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bubble level: a circle with a bubble that sits in the centre when level and moves towards the
 * edge as the device tilts, reaching it at 90°.
 */
public class GradienterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double angleX;
    private double angleY;

    public GradienterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Both angles in radians. */
    public void setAngle(double y, double x) {
        // Parameters come y first, then x.
        angleY = y;
        angleX = x;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is centred at (radius, radius), so in a non-square view it sits in the top-left
        // square.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float bubble = radius / 5;
        // Keeps the whole bubble inside the ring, because its centre moves at most radius minus
        // bubble.
        float range = radius - bubble;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bubble / 4);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(radius, radius, range, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
        canvas.drawCircle(radius + offset(angleX, range), radius + offset(angleY, range), bubble, paint);
    }

    private static float offset(double angle, float range) {
        // Dividing by π/2 maps 0 to 90° onto 0 to 1, then the result is clamped to -1 to 1. π/4
        // gives half the range, and 120° stays at the full range.
        return (float) (Math.max(-1, Math.min(1, angle / (Math.PI / 2))) * range);
    }
}
