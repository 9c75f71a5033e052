/*
 * Runs one MediaRecorder session per start call. start configures and starts it, getAmplitude is
 * polled for levels, and delete stops it, releases it and removes the file. The static decibels
 * value is set from outside through updateDecibels.
 */
package com.norritra.decibel.meter.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into an AMR file; its amplitude gives the sound level.
 */
public class AudioRecorder {
    /** The latest reading in dB, which the labels and the gauge show. */
    public static float decibels;

    private MediaRecorder recorder;
    private File file;
    private boolean started;

    public static void updateDecibels(float value) {
        decibels = value;
    }

    public void start(File file) throws IOException {
        this.file = file;
        recorder = new MediaRecorder();
        // These setters must stay in this order, source, format, encoder, then output file,
        // because MediaRecorder rejects calls out of its state order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // A recorder that failed to start is released, so it does not hold the microphone.
            recorder.release();
            recorder = null;
            throw e;
        }
        // Set only after start succeeded, so after a failed start getAmplitude keeps returning 0.
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * The highest amplitude since the last call, 0 when not recording.
     */
    public float getAmplitude() {
        // getMaxAmplitude resets on each read, so the polling interval sets the window. The value
        // is raw amplitude, not decibels.
        return started ? recorder.getMaxAmplitude() : 0;
    }

    public void delete() {
        if (recorder != null) {
            // Stops only a started recorder, because stop on one that never started throws.
            if (started) recorder.stop();
            recorder.release();
            recorder = null;
        }
        started = false;
        // The file is removed even when recording failed. A second call finds recorder null and
        // only tries the file delete again.
        if (file != null) file.delete();
    }
}
