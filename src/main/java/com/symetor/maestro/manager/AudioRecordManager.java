/*
 * Lazily created singleton that records one audio clip and turns it into an audio annotation at a
 * remembered page position. startRecord() cancels any recording in progress, stores the page name
 * and x,y, and starts a recorder on a new file from BookSetting. stopRecord() pauses the recorder,
 * and the pause callback adds an AUDIO annotation naming the recorded file when the file exists
 * and a position is set. x and y use -1 for "no position"; both callbacks and destory() reset
 * them, so a later stop without a new start adds nothing.
 */
package com.symetor.maestro.manager;

import android.content.Context;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AudioRecorder;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.interfaces.AudioRecordInterface;
import com.symetor.maestro.widgets.AudioRecorderTool;

import java.io.File;

public class AudioRecordManager implements AudioRecordInterface {

	private static AudioRecordManager mInstance;

	public static AudioRecordManager getInstance() {
		if (mInstance == null) {
			synchronized (AudioRecordManager.class) {
				if (mInstance == null) {
					mInstance = new AudioRecordManager();
				}
			}
		}
		return mInstance;
	}

	AudioRecorderTool recorder;
	/**
	 * Both coordinates must differ from -1 for an annotation to be added, so a real position of -1
	 * is ignored.
	 */
	private int x = -1;
	private int y = -1;
	private String pageName;
	@Override
	public void startRecord(Context context,String pageName, int x, int y,AudioRecorderTool.OnStartListener listener) {
		this.pageName = pageName;
		// The earlier recording is cancelled so only one runs at a time, and its file gets no
		// annotation.
		if (recorder != null && recorder.isRecording()) {
			recorder.cancel();
		}
		this.x = x;
		this.y = y;
		recorder = AudioRecorder.with(context)
				.fileName(BookSetting.getInstance().getNewRecordFile())
				.build();
		recorder.start(listener);
	}

	@Override
	public void stopRecord(final Context context) {
		if (recorder != null && recorder.isRecording()) {
			recorder.pause(new AudioRecorderTool.OnPauseListener() {
				
				@Override
				public void onPaused(String recordFilePath) {
					File recordFile = new File(recordFilePath);
					if (recordFile.exists()) {
						if(x != -1&&y != -1){
							// Only the file name, not the full path, is stored in the annotation.
							BookSetting.getInstance().addAnnotation(
								context, 
								pageName, 
								recordFile.getName(), 
								AnnotationViewInterface.MaestroAnnotationType.AUDIO.toString(), x, y);
						}
						// The recorder is cleared only when the file exists; otherwise it is kept.
						recorder = null;
					}
					x = -1;
					y = -1;
					pageName = "";
				}

				@Override
				public void onException(Exception exception) {
					// On failure only the position is reset; the recorder and pageName stay as
					// they are.
					x = -1;
					y = -1;
				}
			});
		}
	}

	@Override
	public void destory() {
		if (recorder != null && recorder.isRecording()) {
			recorder.cancel();
		}
		recorder = null;
		x = -1;
		y = -1;
	}

}
