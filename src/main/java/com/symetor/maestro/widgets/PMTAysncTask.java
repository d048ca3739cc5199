/*
 * Runs a caller-supplied callback interface through a fixed lifecycle on an AsyncTask. The
 * constructor shows the shared progress bar and calls onAysncStart on the constructing thread.
 * doInBackground waits up to 300 ms and then calls onAysncProcess on the worker thread.
 * onPostExecute or onCancelled then calls onAysncFinish or onAysncCancel and hides the bar. Each
 * callback that throws is routed to onAysncError instead of propagating.
 */
package com.symetor.maestro.widgets;

import android.os.AsyncTask;
import android.view.View;

import com.symetor.maestro.interfaces.PMTAsyncTaskInterface;

import java.util.UUID;

/**
 * <p>
 * This class is used for asynchronous worker thread where developer needs
 * to do something before and after doing some processing.
 * </p>
 * 
 */
public class PMTAysncTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Written from onCancelled, which runs only after doInBackground; the busy-wait there asks
	 * isCancelled, which cancel sets at once.
	 */
	private boolean isInterrupted = false;
	PMTAsyncTaskInterface pmtAysncTaskInterface;
	long startTime = 0;
	UUID id;
	public PMTAysncTask(PMTAsyncTaskInterface pmtAysncTaskInterface) {
		super();
		this.pmtAysncTaskInterface = pmtAysncTaskInterface;
		
		boolean isTransperentProgressRequired = false;
		if (!isTransperentProgressRequired) {
			try {
				ProgressShow();
				this.pmtAysncTaskInterface.onAysncStart();
			} catch (Exception e) {
				this.pmtAysncTaskInterface.onAysncError();
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		isInterrupted = true;
		
		try {
			this.pmtAysncTaskInterface.onAysncCancel();
		} catch (Exception e) {
			this.pmtAysncTaskInterface.onAysncError();
		}
		
		ProgressHide();
	}

	@Override
	protected Void doInBackground(Void... params) {
		startTime = System.currentTimeMillis();
		// Spins until 300 ms have passed since this method began or cancel has been requested, so
		// onAysncProcess never starts sooner than that delay.
		while (true) {
			if (((System.currentTimeMillis() - startTime) >= 300) || isCancelled()) {
				break;
			}
		}
		if (!isCancelled()) {
			try {
				this.pmtAysncTaskInterface.onAysncProcess();
			} catch (Exception e) {
				this.pmtAysncTaskInterface.onAysncError();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (isInterrupted) {
			return;
		}
		try {
			this.pmtAysncTaskInterface.onAysncFinish();
		} catch (Exception e) {
			this.pmtAysncTaskInterface.onAysncError();
		}
		
		ProgressHide();
	}
	
	private void ProgressShow(){
		if(pmtAysncTaskInterface.getProgressBar() == null){
			return;
		}
		// A fresh id per task lets ProgressHide tell whether the bar still belongs to this task:
		// if task A tags it and task B later tags it, A finishing finds B's id and leaves the bar
		// visible.
		id = UUID.randomUUID();
		pmtAysncTaskInterface.getProgressBar().setTag(id);
		pmtAysncTaskInterface.getProgressBar().setVisibility(View.VISIBLE);
	}
	
	private void ProgressHide(){
		if(pmtAysncTaskInterface.getProgressBar() == null){
			return;
		}
		if(pmtAysncTaskInterface.getProgressBar().getTag().equals(id)){
			pmtAysncTaskInterface.getProgressBar().setVisibility(View.GONE);
		}
	}
}
