/*
 * Base for one zip job for a book: the subclass does the work in onProcess, and the hooks around
 * it forward state changes to the ZipInterface callback. Once the job is stopped, finish and error
 * reports are dropped, while onCancel always reports.
 */
package com.cydenix.jmbookstore.interfaces;

public abstract class ZipTaskInterface {
    private final String bookid;
    private final ZipInterface zipCallBack;
    private boolean isInterrupted;
    /**
     * Starts at 0 and is only read and written through its getter and setter, so callers can
     * record when the UI was last updated.
     */
    private long upDateUiTime=0;
    public ZipTaskInterface(String bookid,ZipInterface zipCallBack){
        this.bookid=bookid;
        this.zipCallBack=zipCallBack;
    }
    public String getBookId(){
        return bookid;
    }

    public ZipInterface getZipCallBack(){
        return zipCallBack;
    }

    /**
     * True once the job is cancelled: PMTZip's cancel(true) interrupts the running job's thread at
     * once, while onCancel only runs after onProcess has returned.
     */
    public boolean getIsStop() {
        return isInterrupted || Thread.currentThread().isInterrupted();
    }

    public long getUpDateUiTime() {
        return upDateUiTime;
    }

    public void setUpDateUiTime(long currentTime) {
        this.upDateUiTime = currentTime;
    }

    public void onInit() throws Exception{
        if(!isInterrupted)getZipCallBack().ZipWaiting(getBookId());
    }
    public abstract void onProcess() throws Exception;
    public void onFinish() throws Exception{
        if(!getIsStop())getZipCallBack().ZipFinish(getBookId());
    }
    public void onError(Exception e){
        if(!getIsStop())getZipCallBack().ZipError(getBookId(),e);
    }
    /**
     * Sets the flag before reporting, so any later onFinish or onError call stays silent.
     */
    public void onCancel() throws Exception{
        this.isInterrupted=true;
        getZipCallBack().ZipCacnel(getBookId());
    }
}
