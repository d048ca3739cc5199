/*
 * Holds one book's download data (id, title, newline-separated lists of zip, patch and song URLs,
 * a status code, a password, a re-download flag and three local paths) and moves it across process
 * boundaries as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel all use the
 * same fixed field order, so any field added must go in the same position in all three. The list
 * helpers join or split the URL strings on line breaks: getAllUrl appends the patch list and then
 * the song list to the zip list, and the array getters split on CRLF or bare LF.
 */
package com.ralvazo.downloader.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Multiple zips corresponded to one book.
 */
public class DownloadBookBean implements Parcelable {
    private String id;
    private String title;
    /**
     * The three URL lists start as empty strings, so a new bean's array getters return empty
     * arrays instead of failing.
     */
    private String zip_list = "";
    private String song_list = "";
    private String patch_zip_list = "";
    private int status;

    private String password = "";
    private boolean canReDownload = false;
    
    private String zipPath = "";
    private String resPath = "";
    private String filePath = "";

    public DownloadBookBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * field.
     */
    public DownloadBookBean(Parcel source) {
        this.id = source.readString();
        this.title = source.readString();
        this.setZip_list(source.readString());
        this.setSong_list(source.readString());
        this.setPatch_zip_list(source.readString());
        this.status = source.readInt();
        this.password = source.readString();
        // The flag arrives through readValue as a boxed Boolean and is unboxed here, matching the
        // writeValue call in writeToParcel.
        this.setCanReDownload((boolean) source.readValue(null));
        this.zipPath = source.readString();
        this.resPath = source.readString();
        this.filePath = source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZip_list() {
        return zip_list;
    }

    public void setZip_list(String zip_list) {
        this.zip_list = zip_list;
    }

    public String getSong_list() {
        return song_list;
    }

    public void setSong_list(String song_list) {
        this.song_list = song_list;
    }

    public String getPatch_zip_list() {
        return patch_zip_list;
    }

    public void setPatch_zip_list(String patch_zip_list) {
        this.patch_zip_list = patch_zip_list;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isCanReDownload() {
        return canReDownload;
    }

    public void setCanReDownload(boolean canReDownload) {
        this.canReDownload = canReDownload;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getResPath() {
        return resPath;
    }

    public void setResPath(String resPath) {
        this.resPath = resPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format shared with the Parcel constructor and readFromParcel.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.getZip_list());
        dest.writeString(this.getSong_list());
        dest.writeString(this.getPatch_zip_list());
        dest.writeInt(this.status);
        dest.writeString(this.password);
        // Written as a generic value, which also stores a type tag, unlike the plain string and
        // int writes around it.
        dest.writeValue(this.isCanReDownload());
        dest.writeString(this.zipPath);
        dest.writeString(this.resPath);
        dest.writeString(this.filePath);
    }

    /**
     * Used by IDownloadService's onTransact to rebuild a book from an incoming parcel.
     */
    public static final Parcelable.Creator<DownloadBookBean> CREATOR = new Parcelable.Creator<DownloadBookBean>() {
        @Override
        public DownloadBookBean createFromParcel(Parcel source) {
            return new DownloadBookBean(source);
        }

        @Override
        public DownloadBookBean[] newArray(int size) {
            return new DownloadBookBean[size];
        }
    };

    /**
     * Refills this existing object in place using the same field order as the constructor.
     */
    public void readFromParcel(Parcel dest) {
        this.id = dest.readString();
        this.title = dest.readString();
        this.setZip_list(dest.readString());
        this.setSong_list(dest.readString());
        this.setPatch_zip_list(dest.readString());
        this.status = dest.readInt();
        this.password = dest.readString();
        this.setCanReDownload((boolean) dest.readValue(null));
        this.zipPath = dest.readString();
        this.resPath = dest.readString();
        this.filePath = dest.readString();
    }

    /**
     * Joins the lists with CRLF, adding the patch and song lists only when they are non-empty; for
     * example zip "a" and song "c" with an empty patch list give "a\r\nc".
     */
    public String getAllUrl() {
        String zipList = getZip_list();
        String patchList = getPatch_zip_list();
        String songList = getSong_list();
        if (!TextUtils.isEmpty(patchList))
            zipList += "\r\n" + patchList;
        if (!TextUtils.isEmpty(songList))
            zipList += "\r\n" + songList;
        return zipList;
    }

    /**
     * Returns an empty array for an empty list, otherwise one entry per line.
     */
    public String[] getZipArray() {

        // The regex accepts both "\r\n" and "\n", so a list written with either line ending splits
        // the same way.
        if (!TextUtils.isEmpty(getZip_list()))
            return getZip_list().split("\\r?\\n");
        else
            return new String[]{};
    }

    public String[] getPatchArray() {

        if (!TextUtils.isEmpty(getPatch_zip_list()))
            return getPatch_zip_list().split("\\r?\\n");
        else
            return new String[]{};
    }

    /**
     * Unlike getZipArray there is no empty check, so with all three lists empty the result is an
     * array holding one empty string.
     */
    public String[] getAllUrlArray() {

        return getAllUrl().split("\\r?\\n");
    }
}
