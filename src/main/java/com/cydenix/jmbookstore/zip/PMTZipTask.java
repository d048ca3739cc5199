/*
 * Runs a ZipTaskInterface job on an AsyncTask: onInit runs in the constructor on the creating
 * thread, onProcess and then onFinish run in the background, and any exception from these or from
 * onCancel goes to onError.
 */
package com.cydenix.jmbookstore.zip;

import android.os.AsyncTask;

import com.cydenix.jmbookstore.interfaces.ZipTaskInterface;

public class PMTZipTask extends AsyncTask<Void, Void, Void> {

		ZipTaskInterface task;

		public PMTZipTask(ZipTaskInterface task) {
			this.task = task;
			try {
				task.onInit();
			} catch (Exception e) {
				task.onError(e);
			}
		}

		public boolean getIsStop() {
			return isInterrupted;
		}

		/**
		 * Set only in onCancelled; getIsStop reads it.
		 */
		private boolean isInterrupted = false;

		@Override
		protected void onCancelled() {
			// Runs after doInBackground has returned; the running job sees the cancel earlier,
			// through its thread's interrupt (ZipTaskInterface.getIsStop).
			isInterrupted = true;
			try {
				task.onCancel();
			} catch (Exception e) {
				task.onError(e);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// onFinish is reached only when onProcess returned normally.
				task.onProcess();
			} catch (Exception e) {
				task.onError(e);
				return null;
			}
			try {
				task.onFinish();
			} catch (Exception e) {
				task.onError(e);
			}

			return null;

		}

	}
