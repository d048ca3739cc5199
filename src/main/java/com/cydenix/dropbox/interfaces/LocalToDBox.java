/*
 * Pairs a local path with a Dropbox path. Backup builds one entry per local file with the
 * two-argument form. Restore uses the four-argument form to add the remote file name and size.
 */
package com.cydenix.dropbox.interfaces;

public class LocalToDBox {
    protected String localPath;
    protected String dbPath;

    protected boolean zipRootFile = false;
    /**
     * Empty unless set; backup entries leave it empty and take the name from the local file
     * instead.
     */
    protected String fileName = "";
    /**
     * Remote size in bytes; restore skips a download when the local file is at least this long.
     */
    protected long bytes;

    public LocalToDBox(String localPath,String dbPath){
        this.localPath = localPath;
        this.dbPath = dbPath;
    }
    public LocalToDBox(String localPath,String dbPath,String fileName,long bytes){
        this.localPath = localPath;
        this.dbPath = dbPath;
        this.fileName = fileName;
        this.bytes = bytes;
    }
    public String getLocalPath() {
        return localPath;
    }

    public String getDbPath() {
        return dbPath;
    }

    public boolean isZipRootFile() {
        return zipRootFile;
    }

    public void setZipRootFile(boolean zipRootFile) {
        this.zipRootFile = zipRootFile;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getBytes() {
        return bytes;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

}
