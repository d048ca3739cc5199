/*
 * Callbacks that a zip job reports through, each keyed by book id: init, waiting, progress,
 * finish, error and cancel.
 */
package com.cydenix.jmbookstore.interfaces;

public interface ZipInterface {
    public void ZipInit(String bookid,int max,int now);
    public void ZipWaiting(String bookid);
    public void ZipProcess(String bookid,int max,int process);
    public void ZipFinish(String bookid);
    public void ZipError(String bookid,Exception e);
    public void ZipCacnel(String bookid);
}
