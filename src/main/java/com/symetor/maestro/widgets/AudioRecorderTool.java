/*
 * Keeps at most one MediaRecorder, in mRecorder, for the running recording; isRecording simply
 * tests it for null. start creates and configures it. pause, cancel and any failure release it and
 * set the field back to null. Every recording goes to the same mFileName path given to the
 * constructor, and failures reach the listener instead of the caller.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone into a file: start, then pause (which ends the file and hands its path on) or
 * cancel (which drops it).
 */
public class AudioRecorderTool {

	public interface OnStartListener {
		void onStarted();

		void onException(Exception exception);
	}

	public interface OnPauseListener {
		void onPaused(String recordFilePath);

		void onException(Exception exception);
	}

	/** Source, output format and encoder of a recording. */
	public static class MediaRecorderConfig {
		/**
		 * Microphone audio in an MPEG-4 container, encoded as AAC.
		 */
		public static final MediaRecorderConfig DEFAULT = new MediaRecorderConfig(MediaRecorder.AudioSource.MIC,
				MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC);

		final int audioSource;
		final int outputFormat;
		final int audioEncoder;

		public MediaRecorderConfig(int audioSource, int outputFormat, int audioEncoder) {
			this.audioSource = audioSource;
			this.outputFormat = outputFormat;
			this.audioEncoder = audioEncoder;
		}
	}

	private final Context mContext;
	private final String mFileName;
	private final MediaRecorderConfig mConfig;
	private MediaRecorder mRecorder;

	public AudioRecorderTool(Context context, String fileName, MediaRecorderConfig config) {
		mContext = context;
		mFileName = fileName;
		mConfig = config;
	}

	public boolean isRecording() {
		return mRecorder != null;
	}

	public void start(OnStartListener listener) {
		try {
			// The setters run in the order MediaRecorder requires (source, output format, encoder,
			// output file), and prepare must come before start.
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(mConfig.audioSource);
			mRecorder.setOutputFormat(mConfig.outputFormat);
			mRecorder.setAudioEncoder(mConfig.audioEncoder);
			mRecorder.setOutputFile(mFileName);
			mRecorder.prepare();
			mRecorder.start();
			if (listener != null)
				listener.onStarted();
		} catch (Exception e) {
			// The half-built recorder is released first, so isRecording already reads false when
			// the listener hears of the failure.
			release();
			if (listener != null)
				listener.onException(e);
		}
	}

	public void pause(OnPauseListener listener) {
		try {
			// When nothing is recording, mRecorder is null here; the exception this raises goes to
			// onException.
			mRecorder.stop();
			release();
			// The path is reported only after stop has finished the file and the recorder has been
			// released.
			if (listener != null)
				listener.onPaused(mFileName);
		} catch (Exception e) {
			release();
			if (listener != null)
				listener.onException(e);
		}
	}

	public void cancel() {
		try {
			// A failing stop is ignored because the file is deleted in any case.
			mRecorder.stop();
		} catch (Exception e) {
		}
		release();
		new File(mFileName).delete();
	}

	private void release() {
		// The null check allows release to run more than once, for example after a failed stop in
		// pause.
		if (mRecorder != null)
			mRecorder.release();
		mRecorder = null;
	}
}
