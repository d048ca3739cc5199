/*
 * Record stored through SugarRecord that links one page name to its page holder within a book. It
 * keeps the holder's download details (version, download URL, zip path, unzip path), which setInfo
 * sets together. It also keeps a background page name with a width and height stored as strings,
 * where "0" means unknown. It can delete the unzipped folder and find a thumbnail in it, falling
 * back to BookSetting's thumbnail.
 */
package com.symetor.maestro.bean;

import com.symetor.maestro.orm.SugarRecord;
import com.symetor.maestro.orm.dsl.Unique;

import java.io.File;

public class BookPageHolderBean extends SugarRecord {
    /**
     * Marked unique, so the page name is the key that ties a page to its holder.
     */
    @Unique
    private String pagename = "";
    private String bookid = "";
    private String pageholder = "";
    private String version = "";
    private String downloadurl = "";
    private String unzippath = "";
    private String zippath = "";
    private String background = "";
    /**
     * Stored as strings rather than ints; BookInfo parses them and skips any "0".
     */
    private String width = "0";
    private String height = "0";

    public BookPageHolderBean() {
    }

    public BookPageHolderBean(String bookid, String pagename, String pageholder) {
        this.bookid = bookid;
        this.pagename = pagename;
        this.pageholder = pageholder;
    }

    public void setInfo(String version, String downloadurl, String zippath, String unzippath) {
        this.version = version;
        this.downloadurl = downloadurl;
        this.zippath = zippath;
        this.unzippath = unzippath;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getBackground() {
        return background;
    }

    /**
     * The background and its size are set together, so the size given belongs to the named
     * background.
     */
    public void setBackground(String background, String width, String height) {
        this.background = background;
        this.width = width;
        this.height = height;
    }

    public String getPageName() {
        return pagename;
    }

    public void setPageName(String pagename) {
        this.pagename = pagename;
    }

    public String getPageholder() {
        return pageholder;
    }

    public void setPageholder(String pageholder) {
        this.pageholder = pageholder;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getUnzippath() {
        return unzippath;
    }

    /**
     * Deletes the unzip folder together with everything inside it; the result is ignored.
     */
    public void deleteUnzippath() {
        File f = new File(this.unzippath);
        deleteTree(f);
    }

    /**
     * Depth first: children are deleted before their folder, so each folder is empty when it is
     * deleted. listFiles returns null for a plain file or an unreadable path, which ends the
     * recursion.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children)
                deleteTree(child);
        }
        f.delete();
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public String getZippath() {
        return zippath;
    }

    public void setZippath(String zippath) {
        this.zippath = zippath;
    }

    /**
     * Example: a record made with the three-argument constructor and never given setInfo has empty
     * paths, so this returns false.
     */
    public boolean hasInfo() {
        return !unzippath.isEmpty() && !zippath.isEmpty() && !version.isEmpty() && !downloadurl.isEmpty();
    }

    public String getBookThumb(String defBackgroundPageName) {
        // The thumbnail is looked up by background name in the "thumb" folder under the unzip
        // path. If that file is missing, BookSetting's thumbnail for the given default page name
        // is returned instead.
        File f = new File(this.getUnzippath() + "/thumb/" + this.getBackground());
        if (!f.exists())
            return BookSetting.getInstance().getBookThumb(defBackgroundPageName);
        else
            return f.toString();
    }
}
