/*
 * Catalogue entry for a book on the EBOOK server, holding the server's string fields and adapting
 * them to BookInterface. It turns those fields into what the rest of the app needs: image URLs
 * built from server info plus thumb2, a DownloadBookBean with paths and a status from
 * DownloadModel, preview and download URL lists split from newline-separated strings, and request
 * parameters for previews. Yes/no flags such as is_bought, isos and ap are strings compared with
 * "1". Ids are stored with the source type in front, while the preview request sends getOrgId().
 */
package com.cydenix.jmbookstore.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.loopj.android.http.RequestParams;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.interfaces.BookInterface;

import java.util.ArrayList;
import java.util.Arrays;

public class HHCBookBean extends BookInterface {

    private String ISBN;
    private String ap;
    private String author;
    /**
     * Unique column holding the id as prefixed by setBook_id, not the raw server id.
     */
    @Unique
    private String book_id;
    private String category_id;
    private String category_ids;
    private String cover;
    private String description;
    private String featured_order;
    private String file_size;
    private String inapp_id;
    private String inapp_id2;
    private String isos;
    /**
     * String flag: only "1" means bought, and null or any other value reads as not bought in
     * getBookIsBought.
     */
    private String is_bought;
    private String is_featured;
    private String np;
    private String password;
    /**
     * patch_zip_list, sound_list, zip_list and preview_list hold one entry per line, separated by
     * LF or CRLF, as the split calls below expect.
     */
    private String patch_zip_list;
    private String preview_list;
    private String price;
    private String priority;
    private String publisher;
    private String pubs;
    private String pucode;
    private String purchase_date;
    private String release_date;
    private String rs;
    private String sound_list;
    private String thumb2;
    private String title;
    private String type;
    private String year;
    private String zip;
    private String zip_list;
    private String tags;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBook_id() {
        return book_id;
    }

    /**
     * Stores the raw id with getBookSourceType() in front, so "42" becomes "book42". org_id is
     * assigned from getOrgId() only after the new id is stored, so anything getOrgId() reads from
     * book_id sees the prefixed value.
     */
    public void setBook_id(String book_id) {
        this.book_id = this.getBookSourceType()+book_id;
        this.org_id = getOrgId();
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFeatured_order() {
        return featured_order;
    }

    public void setFeatured_order(String featured_order) {
        this.featured_order = featured_order;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getInapp_id() {
        return inapp_id;
    }

    public void setInapp_id(String inapp_id) {
        this.inapp_id = inapp_id;
    }

    public String getInapp_id2() {
        return inapp_id2;
    }

    public void setInapp_id2(String inapp_id2) {
        this.inapp_id2 = inapp_id2;
    }

    public String getIsos() {
        return isos;
    }

    public void setIsos(String isos) {
        this.isos = isos;
    }

    public String getIs_bought() {
        return is_bought;
    }

    public void setIs_bought(String is_bought) {
        this.is_bought = is_bought;
    }

    public String getIs_featured() {
        return is_featured;
    }

    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPatch_zip_list() {
        return patch_zip_list;
    }

    public void setPatch_zip_list(String patch_zip_list) {
        this.patch_zip_list = patch_zip_list;
    }

    public String getPreview_list() {
        return preview_list;
    }

    public void setPreview_list(String preview_list) {
        this.preview_list = preview_list;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPubs() {
        return pubs;
    }

    public void setPubs(String pubs) {
        this.pubs = pubs;
    }

    public String getPucode() {
        return pucode;
    }

    public void setPucode(String pucode) {
        this.pucode = pucode;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getSound_list() {
        return sound_list;
    }

    public void setSound_list(String sound_list) {
        this.sound_list = sound_list;
    }

    public String getThumb2() {
        return thumb2;
    }

    public void setThumb2(String thumb2) {
        this.thumb2 = thumb2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getZip_list() {
        return zip_list;
    }

    public void setZip_list(String zip_list) {
        this.zip_list = zip_list;
    }

    /**
     * Looks up the server entry for this bean's own server type (EBOOK), takes its image URL and
     * appends thumb2.
     */
    @Override
    public String getBookImage() {
        return Values.serverInfos.get(getServerType()).getImageUrl() + getThumb2();
    }

    @Override
    public String getBookTitle() {
        return getTitle();
    }

    @Override
    public String getBookAuthor() {
        return getAuthor();
    }

    @Override
    public String getBookPublisher() {
        return getPublisher();
    }

    @Override
    public String getBookId() {
        return getBook_id();
    }

    /**
     * Unlike getBookImage, this takes the base URL from Values.getServerInfo() instead of looking
     * up the entry for this bean's server type.
     */
    @Override
    public String getImage() {
        return Values.getServerInfo().getImageUrl() + getThumb2();
    }

    @Override
    public String getCaption() {
        return getTitle();
    }

    @Override
    public String getBookISBN() {
        return getISBN();
    }

    @Override
    public String getBookReleaseDate() {
        return getRelease_date();
    }

    @Override
    public String getBookDescription() {
        return getDescription();
    }

    /**
     * A null is_bought makes equals throw, and the catch turns that into false; only the exact
     * string "1" gives true.
     */
    @Override
    public boolean getBookIsBought() {
        try {
            return getIs_bought().equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Copies the title, URL lists, password and id into a fresh DownloadBookBean. zip_list falls
     * back to the single zip field when it is null or empty. The status is looked up only after
     * these fields are set, because DownloadModel is handed the bean itself. The zip, resource and
     * file paths are built from the application context, not a caller's context.
     */
    @Override
    public DownloadBookBean getDownloadBookBean() {
        DownloadBookBean bean = new DownloadBookBean();
        bean.setTitle(getBookTitle());
        bean.setZip_list((getZip_list() == null || getZip_list().isEmpty()) ? getZip() : getZip_list());
        bean.setPassword(getPassword());
        bean.setPatch_zip_list(getPatch_zip_list());
        bean.setSong_list(getSound_list());
        bean.setId(getBookId());
        bean.setStatus(DownloadModel.getInstance().getBeanStatusByBean(bean));
        bean.setZipPath(getZipPath(MyApplication.getContext()));
        bean.setResPath(getResPath(MyApplication.getContext()));
        bean.setFilePath(getFilePath(MyApplication.getContext()));
        return bean;
    }

    /**
     * Splits preview_list on LF or CRLF, so "p1.jpg\r\np2.jpg" gives [p1.jpg, p2.jpg]. Returns
     * null rather than an empty list when the field is null or empty or the split throws, so
     * callers need a null check.
     */
    @Override
    public ArrayList<String> getBookPreviewList() {
        if (getPreview_list()!=null && !getPreview_list().isEmpty()){
            try {
                String[] preArray = getPreview_list().split("\\r?\\n");

                ArrayList<String> bookList= new ArrayList<String>(Arrays.asList(preArray));
                return bookList;
            }catch (Exception ex){
                Log.d("debug_pmt","getPreview_list() Exception:"+ex);
            }
        }

        return null;
    }

    /**
     * Joins zip_list, patch_zip_list and sound_list with CRLF and skips any that are null or
     * empty; for example "z1", "p1" and "s1" give "z1\r\np1\r\ns1".
     */
    @Override
    public String getAllUrl() {
        String full_list="";

        if (!TextUtils.isEmpty(getZip_list())){
            full_list += getZip_list();
        }

        if (!TextUtils.isEmpty(getPatch_zip_list())){
            full_list += "\r\n"+getPatch_zip_list();
        }

        if (!TextUtils.isEmpty(getSound_list())){
            full_list += "\r\n"+getSound_list();
        }

        return full_list;
    }

    /**
     * Splits getAllUrl() on LF or CRLF, so lists that hold several lines each flatten into one
     * array: zip_list "z1\nz2" plus patch list "p1" gives [z1, z2, p1].
     */
    @Override
    public String[] getAllUrlArray() {
        String[] preArray = getAllUrl().split("\\r?\\n");
        return preArray;
    }

    @Override
    public boolean mustLogin() {
        return true;
    }

    /**
     * Preview is allowed only when ap is exactly "1".
     */
    @Override
    public boolean canPreview() {
        return ap.equals("1");
    }

    /**
     * Sends the value from getOrgId() under the book_id key, not the prefixed book_id field.
     */
    @Override
    public RequestParams getPreviewRequestParams() {
        RequestParams rp = new RequestParams();
        rp.put("book_id",getOrgId());
        return rp;
    }

    /**
     * The discount flag is true only when isos is "1".
     */
    @Override
    public boolean getBookIsDiscount() {
        return getIsos().equals("1");
    }

    @Override
    public void zip(Context context) {
        this.getDownloadBookBean().getStatus();
    }

    /**
     * Selects which entry of Values.serverInfos getBookImage uses.
     */
    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.EBOOK;
    }

    /**
     * Changes only the in-memory flag, so getBookIsBought then returns true; nothing is saved
     * here.
     */
    @Override
    public void setPurchased(){
        this.is_bought="1";
    }

    @Override
    public boolean canReDownload() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    /**
     * Returns null here, while getBookTypeId returns an empty string, so callers meet two
     * different empty values for the two.
     */
    @Override
    public String getBookType() {
        return null;
    }

    @Override
    public String getBookTypeId() {
        return "";
    }

    /**
     * Prefix that setBook_id puts in front of each id it is given.
     */
    @Override
    public String getBookSourceType() {
        return "book";
    }

    @Override
    public boolean showArchiveBtn() {
        return false;
    }

    @Override
    public boolean getShowInfoBtnInGradView() {
        return true;
    }

}
