/*
 * Draws from the static AudioRecorder.decibels on each pass and keeps no reading of its own, so
 * callers update that value and then call refresh.
 */
package com.norritra.decibel.meter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norritra.decibel.meter.util.AudioRecorder;

/**
 * A gauge over 0-120 dB: a grey 270° arc, the share of the current reading drawn over it in
 * colour, and the reading in the middle.
 */
public class DecibelsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public DecibelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the shorter side. The arc box is inset by a full stroke, so
        // the line stays inside the view.
        float stroke = size / 12;
        arc.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        // Angles run clockwise from three o'clock, so a start at 135° and a 270° sweep leave the
        // 90° gap at the bottom.
        canvas.drawArc(arc, 135, 270, false, paint);
        // Clamped so out-of-range values still draw within the arc: -5 draws as 0 and 130 as 120.
        float level = Math.max(0, Math.min(AudioRecorder.decibels, 120));
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // The sweep scales linearly, so 60 dB gives 270 × 60 / 120 = 135°, half the arc.
        canvas.drawArc(arc, 135, 270 * level / 120, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 6);
        paint.setColor(Color.DKGRAY);
        // The int cast truncates, so 45.9 shows as "45 dB". Adding size / 12 lowers the baseline
        // so the text sits near the centre.
        canvas.drawText((int) level + " dB", size / 2, size / 2 + size / 12, paint);
    }
}
