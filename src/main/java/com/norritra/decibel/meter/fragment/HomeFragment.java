/*
 * Measures sound level from the microphone and saves each session as a history record. A click
 * asks for the record-audio permission and, once it is granted, toggles recording. Starting
 * creates a temp file, starts the recorder and begins a polling loop on a main-looper Handler that
 * updates min, average and max labels. Stopping clears the recording flag, which ends that loop.
 * It then stores the label texts with a timestamp and posts RefreshTab3Event so the history list
 * reloads. The recording flag and min/max fields are shared between the click path and the
 * Handler.
 */
package com.norritra.decibel.meter.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norritra.decibel.meter.App;
import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.entity.DecibelsModel;
import com.norritra.decibel.meter.entity.RefreshTab3Event;
import com.norritra.decibel.meter.util.AudioRecorder;
import com.norritra.decibel.meter.util.FileUtils;
import com.norritra.decibel.meter.util.PermissionHelper;
import com.norritra.decibel.meter.support.BaseFragment;
import com.norritra.decibel.meter.view.DecibelsView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SetTextI18n")
public final class HomeFragment extends BaseFragment {

    private HashMap<Integer, View> viewCache;
    /**
     * Zero-padded fixed-width pattern; history is sorted by this text, so changing the pattern
     * changes history order.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);

    /**
     * True from a successful start until stop or onDestroy; the poll loop continues only while it
     * is set.
     */
    private boolean recording;
    /**
     * 0 means no reading yet in the current session; the poll loop treats it as unset.
     */
    private float minDecibels;
    private float maxDecibels;
    private final AudioRecorder recorder = new AudioRecorder();
    private float amplitude = 10000f;
    /**
     * Identifies poll messages so the Handler can tell whether one is already queued.
     */
    private final int messageWhat = 0x1001;

    private final long updateIntervalMs = 100L;
    // Polls the recorder while recording and refreshes the min/average/max readings
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning without rescheduling is how the loop ends once recording is false. The
            // hasMessages test keeps a single chain: after a stop and restart within one interval,
            // the old message finds the new one queued and drops out.
            if (hasMessages(messageWhat) || !recording) {
                return;
            }
            amplitude = recorder.getAmplitude();
            // Readings of zero, or of one million and above, are skipped, but the next poll is
            // still scheduled below.
            if (amplitude > 0 && amplitude < 1000000) {
                // 20·log10 of the amplitude: 1000 gives 60 and 10000 gives 80.
                float floatDB = 20 * (float) Math.log10(amplitude);
                AudioRecorder.updateDecibels(floatDB);
                // The 0 test seeds both extremes from the first reading of a session.
                if (minDecibels == 0 || minDecibels > AudioRecorder.decibels) {
                    minDecibels = AudioRecorder.decibels;
                    TextView tvTab1Value = (TextView) getCachedView(ResourceIds.tv_tab1_value);
                    tvTab1Value.setText(((int) minDecibels) + " DB");
                }
                if (maxDecibels == 0 || maxDecibels < AudioRecorder.decibels) {
                    maxDecibels = AudioRecorder.decibels;
                    TextView tvTab3Value = (TextView) getCachedView(ResourceIds.tv_tab3_value);
                    tvTab3Value.setText(((int) maxDecibels) + " DB");
                }

                TextView tvTab2Value = (TextView) getCachedView(ResourceIds.tv_tab2_value);
                // The middle value is the midpoint of min and max, not a mean of all readings,
                // truncated by the int cast: min 40.7 and max 71.2 show 55 DB.
                tvTab2Value.setText(((int) ((minDecibels + maxDecibels) / 2)) + " DB");
                ((DecibelsView) getCachedView(ResourceIds.decibels_view)).refresh();
            }
            // Rescheduled after each handled poll, so readings repeat about every updateIntervalMs
            // while recording.
            sendEmptyMessageDelayed(messageWhat, updateIntervalMs);
        }
    };

    /**
     * Both starting and stopping pass through this request; toggleRecording runs only from
     * onGranted.
     */
    private void requestRecordPermission() {
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted() {
                toggleRecording();
            }
        }, "android.permission.RECORD_AUDIO");
    }

    private void toggleRecording() {
        if (recording) {
            // Cleared first so the next queued poll returns without rescheduling.
            recording = false;
            recorder.delete();
            QMUIAlphaImageButton ibStart = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_start);
            ibStart.setImageLevel(1);

            DecibelsModel decibelsModel = new DecibelsModel();
            decibelsModel.setTime(dateFormat.format(Calendar.getInstance().getTime()));
            TextView tvTab1Value = (TextView) getCachedView(ResourceIds.tv_tab1_value);
            // Stored values are the label texts, such as "42 DB" with the suffix included, not the
            // float fields.
            decibelsModel.setMinDecibels(tvTab1Value.getText().toString());
            TextView tvTab2Value = (TextView) getCachedView(ResourceIds.tv_tab2_value);
            decibelsModel.setAverageDecibels(tvTab2Value.getText().toString());
            TextView tvTab3Value = (TextView) getCachedView(ResourceIds.tv_tab3_value);
            decibelsModel.setMaxDecibels(tvTab3Value.getText().toString());
            decibelsModel.save();

            // HistoryFragment reloads its list on this event while its view exists.
            EventBus.getDefault().post(new RefreshTab3Event());
        } else {
            App context = App.getContext();
            // Every session writes to the same temp.amr path. If createFile returns null, no
            // session starts, and afterUserAction still runs either way.
            File tempFile = FileUtils.createFile(context.getTempPath() + "/temp.amr");
            if (tempFile != null) {
                startRecording(tempFile);

            } else {
                showToast("创建文件失败");
            }
            afterUserAction();
        }
    }

    private void startRecording(File file) {
        try {
            // Exceptions thrown by start go to the catch below; a start that returns normally but
            // leaves the recorder not started gets a separate tip.
            recorder.start(file);
            if (recorder.isStarted()) {
                updateHandler.sendEmptyMessageDelayed(messageWhat, updateIntervalMs);
                // Each recording starts with no reading, so its record holds only its own levels.
                minDecibels = 0;
                maxDecibels = 0;
                recording = true;
                QMUIAlphaImageButton ibStart = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_start);
                // Level 2 marks recording; level 1, set in initView and on stop, marks idle.
                ibStart.setImageLevel(2);
            } else {
                showErrorTip((QMUITopBarLayout) getCachedView(ResourceIds.topbar), "启动录音失败");
            }
        } catch (Exception e) {
            showErrorTip((QMUITopBarLayout) getCachedView(ResourceIds.topbar), "录音机已被占用或录音权限被禁止");
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) getCachedView(ResourceIds.topbar);
        topBar.setTitle("分贝仪");

        QMUIAlphaImageButton ibStart = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_start);
        ibStart.setImageLevel(1);
        ibStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                requestRecordPermission();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Ends an active session without saving a record; clearing the flag stops the poll loop.
        if (recording) {
            recording = false;
            recorder.delete();
            // By onDestroy the view is normally gone and the cache cleared, so getCachedView can
            // return null here.
            ImageButton ibStart = (QMUIAlphaImageButton) getCachedView(ResourceIds.ib_start);
            if (ibStart != null) {
                ibStart.setImageLevel(1);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Cache lookup first, then findViewById on the root view. A null from findViewById is stored
     * but reads back as a miss, so that id is looked up again on the next call.
     */
    public View getCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View containerView = getView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
