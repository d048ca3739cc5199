/*
 * Runs a task described by a PMTLayoutAsyncTaskInterface through AsyncTask, with an optional
 * progress bar. The start callback and showing the bar happen in the constructor. The background
 * step waits about 300 ms, then runs the process callback unless the task was cancelled. Finish or
 * cancel callbacks follow and hide the bar. An exception in any callback is reported through
 * onAysncError.
 */
package com.cydenix.jmbookstore.object;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;

import java.util.UUID;

public class PMTAysncTask extends AsyncTask<Void,Void,Void> {


    /**
     * Token written to the progress bar's tag. It lets ProgressHide tell whether the bar still
     * belongs to this task.
     */
    UUID id;

    PMTLayoutAsyncTaskInterface pmtAysncTaskInterface;
    private  boolean isInterrupted = false;


    /**
     * Runs on the constructing thread, at construction time, before execute is called.
     */
    public PMTAysncTask(PMTLayoutAsyncTaskInterface pmtAysncTaskInterface){
        this.pmtAysncTaskInterface = pmtAysncTaskInterface;

        try{
            ProgressShow();
            pmtAysncTaskInterface.onAysncStart();
        }catch(Exception ex){
            ex.printStackTrace();
            android.util.Log.d("debug_pmt","search onAysncStart Error::"+ex);
            pmtAysncTaskInterface.onAysncError();
        }

    }

    @Override
    protected void onCancelled() {

        // Set before the cancel callback so that onPostExecute, if it still runs, returns without
        // calling onAysncFinish.
        isInterrupted = true;

        try{
            pmtAysncTaskInterface.onAysncCancel();
        }catch(Exception ex){
            ex.printStackTrace();
            pmtAysncTaskInterface.onAysncError();
        }
        ProgressHide();
    }

    long startTime = 0;

    @Override
    protected Void doInBackground(Void... params) {

        startTime = System.currentTimeMillis();

        // short delay before processing, unless cancelled meanwhile; isCancelled is set by cancel
        // itself, while onCancelled only runs after this method returns
        while (System.currentTimeMillis() - startTime < 300 ){
            if(isCancelled()){
                break;
            }
        }

        if(!isCancelled()){
            try{
                // Runs on the background thread, as does the onAysncError call in its catch.
                pmtAysncTaskInterface.onAysncProcess();
            }catch(Exception ex){
                ex.printStackTrace();
                pmtAysncTaskInterface.onAysncError();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void s) {

        if(isInterrupted){
            return;
        }

        //background finish
        try{
            pmtAysncTaskInterface.onAysncFinish();
        }catch(Exception ex){
            ex.printStackTrace();
            android.util.Log.d("debug_pmt","search onAysncFinish Error::"+ex);
            pmtAysncTaskInterface.onAysncError();
        }
        ProgressHide();
    }

    private void ProgressShow(){

        try{
            if(pmtAysncTaskInterface.getProgressBar()==null){
                return;
            }

            // Each task tags the bar with a new UUID, so the last task to start owns it.
            id = UUID.randomUUID();

            pmtAysncTaskInterface.getProgressBar().setTag(id);


            pmtAysncTaskInterface.getProgressBar().setVisibility(View.VISIBLE);

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    private void ProgressHide(){

        try{
            if(pmtAysncTaskInterface==null){
                return;
            }

            if(pmtAysncTaskInterface.getProgressBar()==null){
                return;
            }
            UUID proId = (UUID) pmtAysncTaskInterface.getProgressBar().getTag();

            // If task A tags the bar a and task B then tags it b, A's finish sees b ≠ a and leaves
            // the bar visible; B's finish hides it. A null tag throws inside the try and is only
            // logged.
            if (!proId.equals(id))
                return;

            pmtAysncTaskInterface.getProgressBar().setVisibility(View.GONE);

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


}
