/*
 * Exercises the sound meter on the main activity with a MediaRecorder shadow whose amplitudes come
 * from a queue the test fills. Each poll call queues values and advances the main looper 100 ms
 * per value, so the activity reads one value per tick. The labels then hold min, average and max
 * in DB, and stopping saves a history row. The start button's drawable level tells recording (2)
 * from idle (1). Static state in the shadow and in AudioRecorder is reset before each test so
 * nothing carries over.
 */
package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norritra.decibel.meter.support.AppConfig;
import com.norritra.decibel.meter.util.AudioRecorder;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundMeterTest.ShadowAmplitudeRecorder.class)
public class SoundMeterTest {

    /** Answers getMaxAmplitude from a queue (0 once empty); start() fails while failStart is set. */
    @Implements(MediaRecorder.class)
    public static class ShadowAmplitudeRecorder extends ShadowMediaRecorder {
        /**
         * Static so tests can fill it without a handle on the recorder the activity creates.
         */
        static final Deque<Integer> amplitudes = new ArrayDeque<>();
        static boolean failStart;

        @Implementation
        protected int getMaxAmplitude() {
            Integer next = amplitudes.poll();
            // An empty queue reads as 0, which the meter skips, so extra ticks add nothing to the
            // labels.
            return next == null ? 0 : next;
        }

        @Implementation
        @Override
        protected void start() {
            // Throws before the shadow's own start runs, so the recorder never enters the started
            // state.
            if (failStart) throw new IllegalStateException("in use");
            super.start();
        }
    }

    private MainActivity activity;

    @Before
    public void setUp() {
        AppConfig.adClosed = true;
        // Reset because the field is static and would otherwise carry the last test's reading into
        // this one.
        AudioRecorder.decibels = 0;
        ShadowAmplitudeRecorder.amplitudes.clear();
        ShadowAmplitudeRecorder.failStart = false;
        // Granted before the activity is built so recording can begin without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void clickStart() {
        activity.findViewById(R.id.ib_start).performClick();
    }

    private int level() {
        // Level 2 while recording and 1 when idle, as the assertions below read it.
        return ((ImageButton) activity.findViewById(R.id.ib_start)).getDrawable().getLevel();
    }

    /** Min, average and max labels. */
    private String labels() {
        return text(activity.findViewById(R.id.tv_tab1_value)) + ", " + text(activity.findViewById(R.id.tv_tab2_value))
                + ", " + text(activity.findViewById(R.id.tv_tab3_value));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** One amplitude a poll, 100 ms apart. */
    private static void poll(Integer... amplitudes) {
        ShadowAmplitudeRecorder.amplitudes.addAll(Arrays.asList(amplitudes));
        // Virtual time advances 100 ms per queued value, so three values take 300 ms and the
        // activity takes exactly those values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * amplitudes.length));
    }

    /** The max text of the history row at the position, as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static String rowMax(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Binds a fresh holder of view type 0 at the position instead of looking up a laid-out
        // row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView.findViewById(R.id.tv_max));
    }

    @Test
    public void recordingShowsLevelsAndSavesToHistoryNewestFirst() throws Exception {
        View empty = activity.findViewById(R.id.tv_empty);
        RecyclerView list = activity.findViewById(R.id.recycler_tab3);
        // With empty history, the placeholder shows and the adapter has no rows.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        View gauge = activity.findViewById(R.id.decibels_view);
        clickStart();
        assertEquals(2, level());
        // Cleared after start so that wasInvalidated proves the redraw came from the polled
        // values.
        shadowOf(gauge).clearWasInvalidated();
        poll(100, 1000, 10000);
        // Amplitudes 100, 1000 and 10000 read as 40, 60 and 80 DB, 20 DB per tenfold rise: min 40,
        // average (40+60+80)/3 = 60, max 80.
        assertEquals("40 DB, 60 DB, 80 DB", labels());
        assertTrue(shadowOf(gauge).wasInvalidated());
        clickStart();
        assertEquals(1, level());
        // Stopping saves one row and hides the placeholder.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        Thread.sleep(1000); // record times have whole seconds
        clickStart();
        poll(100000);
        // 100000 reads 100 DB on all three labels, so each session starts its min, average and max
        // afresh instead of mixing in the earlier 40 to 80.
        assertEquals("100 DB, 100 DB, 100 DB", labels());
        clickStart();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the newest session, so its 100 DB comes before the first session's 80 DB.
        assertEquals("最大 100 DB", rowMax(list, 0));
        assertEquals("最大 80 DB", rowMax(list, 1));
    }

    @Test
    public void amplitudeOutOfRangeIsSkippedAndPollingGoesOn() {
        View gauge = activity.findViewById(R.id.decibels_view);
        clickStart();
        poll(1000);
        assertEquals("60 DB, 60 DB, 60 DB", labels());
        shadowOf(gauge).clearWasInvalidated();
        // 0 and 1000000 are both dropped: the labels stay at 60 and the gauge is not redrawn, yet
        // polling still reaches the next value.
        poll(0, 1000000);
        assertEquals("60 DB, 60 DB, 60 DB", labels());
        assertFalse(shadowOf(gauge).wasInvalidated());
        poll(10000);
        // 10000 is 80 DB, giving min 60, average (60+80)/2 = 70 and max 80, so the dropped reads
        // count in none of them.
        assertEquals("60 DB, 70 DB, 80 DB", labels());
    }

    @Test
    public void failedStartShowsErrorTipAndStaysIdle() {
        ShadowAmplitudeRecorder.failStart = true;
        // One queued value lets the test see whether any poll ran.
        ShadowAmplitudeRecorder.amplitudes.add(1000);
        clickStart();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof QMUITipDialog);
        assertTrue(tip.isShowing());
        // Level 1 means the button stayed idle after the failed start.
        assertEquals(1, level());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 500 ms would cover five ticks, yet the value is still queued, so no polling was
        // scheduled.
        assertEquals(1, ShadowAmplitudeRecorder.amplitudes.size());
    }
}
