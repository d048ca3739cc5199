/*
 * Sugar ORM record for one downloaded file: its source URL, where it is saved and unpacked, byte
 * and page progress for both the download and the later zip extraction, a status code, and which
 * kind of URL it came from. Rows are keyed by uniqueid, and myid is not unique, so several rows
 * can share one myid.
 */
package com.cydenix.jmbookstore.bean;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

public class DownloadBean extends SugarRecord {
    @Ignore
    public static final int normal_url = 0;
    @Ignore
    public static final int patch_url = 1;
    @Ignore
    public static final int sound_url = 2;

    /**
     * Unique column, so the table holds at most one row for each uniqueid.
     */
    @Unique
    String uniqueid;
    String myid;
    String url;
    String name;
    String file_path;
    String saved_path;
    String tempfile_path;
    String password;
    long total_size;//下载总大小
    long current_size;//(已经下载的文件大小

    int status;

    /**
     * Byte and page counters for extracting the downloaded zip, tracked apart from the download
     * byte counters above.
     */
    long zip_total_size;
    long zip_current_size;

    long zip_total_page;
    long zip_current_page;

    int urlType;//0:normal 1:patch 2:sound

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getUniqueId() {
        return uniqueid;
    }

    public void setUniqueId(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Falls back to a fixed built-in password when none is stored, so a null or empty stored value
     * never reaches the caller.
     */
    public String getPassword() {
        if (password==null || password.isEmpty()){
            return "pmtpmt";
        }else{
            return password;
        }
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMyId() {
        return myid;
    }

    public void setMyId(String myid) {
        this.myid = myid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSaved_path() {
        return saved_path;
    }

    public void setSaved_path(String saved_path) {
        this.saved_path = saved_path;
    }

    public String getTempfile_path() {
        return tempfile_path;
    }

    public void setTempfile_path(String tempfile_path) {
        this.tempfile_path = tempfile_path;
    }

    public long getTotal_size() {
        return total_size;
    }

    public void setTotal_size(long total_size) {
        this.total_size = total_size;
    }

    public long getCurrent_size() {
        return current_size;
    }

    public void setCurrent_size(long current_size) {
        this.current_size = current_size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getZip_total_size() {
        return zip_total_size;
    }

    public void setZip_total_size(long zip_total_size) {
        this.zip_total_size = zip_total_size;
    }

    public long getZip_current_size() {
        return zip_current_size;
    }

    public void setZip_current_size(long zip_current_size) {
        this.zip_current_size = zip_current_size;
    }

    public long getZip_total_page() {
        return zip_total_page;
    }

    public void setZip_total_page(long zip_total_page) {
        this.zip_total_page = zip_total_page;
    }

    public long getZip_current_page() {
        return zip_current_page;
    }

    public void setZip_current_page(long zip_current_page) {
        this.zip_current_page = zip_current_page;
    }

    /**
     * A plain substring test: true for any file_path that contains comic_sound anywhere, such as a
     * folder of that name.
     */
    public boolean isComicSound(){
        return getFile_path().contains("comic_sound");
    }
}
