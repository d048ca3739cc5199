/*
 * Models one magazine or comic entry as a stored BookInterface record and adapts its raw server
 * fields to the generic book accessors the store uses. Setters fill the fields. The book accessors
 * derive titles, image URLs, dates and purchase state from them, and getDownloadBookBean packs the
 * zip lists, password and local paths into a download bean. The entry acts as a folder: archiving
 * and the zip action both work on the whole type_id group, reaching the per-type book list or a
 * grid activity rather than a single file.
 */
package com.cydenix.jmbookstore.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.ralvazo.downloader.bean.DownloadBookBean;
import com.ralvazo.downloader.model.DownloadModel;
import com.loopj.android.http.RequestParams;
import com.orm.dsl.Unique;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MyApplication;
import com.cydenix.jmbookstore.object.IntentExtraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HHCMagAndComInterface extends BookInterface {

    /**
     * Unique column for the ORM, so two stored records can't share a mid; setMid stores it with
     * the source-type prefix.
     */
    @Unique
    private String mid;
    private String type;
    private String type_id;
    private String timestamp;
    private String magazine_order;
    private String isHot;
    private String name;
    private String issue;
    private String publish_date;
    private String ap;
    /**
     * Protected, unlike the other fields, so subclasses can read the description text directly.
     */
    protected String magazine_content;
    private String archive_date;
    private String categorys;
    private String tags;
    private String magazine_type_logo;
    private String image_zip_list;
    private String sound_zip_list;
    private String patch_zip_list;
    private String preview_link;
    private String format_type;
    private String publisher;
    private String sa_id;
    private String sa_price;
    private String pucode;
    private String extra_purchase_info;
    private String is_bought;
    private String password;
    private String np;
    private String zip;
    private String thumb;
    private String dis_pu;


    @Override
    public boolean mustLogin() {
        //MAG 需要登入
        return true;
    }

    @Override
    public boolean showArchiveBtn() {

        return true;
    }

    @Override
    public boolean getShowInfoBtnInGradView() {
        return false;
    }

    /**
     * Always true here, which sends BookArchive down its per-type loop instead of the single-book
     * path.
     */
    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public String getGrideTopBarTitle(){
        // The grid bar shows the type text, the same text that forms the first line of
        // getBookTitle.
        return getType();
    }

    public String getMid() {
        return mid;
    }

    /**
     * Prefixes the raw id with getBookSourceType(), so setMid("12") stores "magazine12"; org_id is
     * then assigned from getOrgId(), which is called only after mid holds the new value.
     */
    public void setMid(String mid) {
        this.mid = this.getBookSourceType() + mid;
        this.org_id = getOrgId();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }


    public String getMagazine_order() {
        return magazine_order;
    }

    public void setMagazine_order(String magazine_order) {
        this.magazine_order = magazine_order;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getAp() {
        return ap;
    }

    public void setAp(String ap) {
        this.ap = ap;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMagazine_content() {
        return magazine_content;
    }

    public void setMagazine_content(String magazine_content) {
        this.magazine_content = magazine_content;
    }

    public String getArchive_date() {
        return archive_date;
    }

    public void setArchive_date(String archive_date) {
        this.archive_date = archive_date;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }


    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }


    public String getMagazine_type_logo() {
        return magazine_type_logo;
    }

    public void setMagazine_type_logo(String magazine_type_logo) {
        this.magazine_type_logo = magazine_type_logo;
    }

    public String getImage_zip_list() {
        return image_zip_list;
    }

    public void setImage_zip_list(String image_zip_list) {
        this.image_zip_list = image_zip_list;
    }

    public String getSound_zip_list() {
        return sound_zip_list;
    }

    public void setSound_zip_list(String sound_zip_list) {
        this.sound_zip_list = sound_zip_list;
    }

    public String getPatch_zip_list() {
        return patch_zip_list;
    }

    public void setPatch_zip_list(String patch_zip_list) {
        this.patch_zip_list = patch_zip_list;
    }

    public String getPreview_link() {
        return preview_link;
    }

    public void setPreview_link(String preview_link) {
        this.preview_link = preview_link;
    }

    public String getFormat_type() {
        return format_type;
    }

    public void setFormat_type(String format_type) {
        this.format_type = format_type;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getSa_id() {
        return sa_id;
    }

    public void setSa_id(String sa_id) {
        this.sa_id = sa_id;
    }

    public String getSa_price() {
        return sa_price;
    }

    public void setSa_price(String sa_price) {
        this.sa_price = sa_price;
    }

    public String getPucode() {
        return pucode;
    }

    public void setPucode(String pucode) {
        this.pucode = pucode;
    }

    public String getExtra_purchase_info() {
        return extra_purchase_info;
    }

    public void setExtra_purchase_info(String extra_purchase_info) {
        this.extra_purchase_info = extra_purchase_info;
    }

    public String getIs_bought() {
        return is_bought;
    }

    public void setIs_bought(String is_bought) {
        this.is_bought = is_bought;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDis_pu() {
        return dis_pu;
    }

    public void setDis_pu(String dis_pu) {
        this.dis_pu = dis_pu;
    }

    //////////Bookclass Methods/////////////////////

    @Override
    public String getImage() {
        return getBookImage();
    }

    @Override
    public String getCaption() {
        return getBookDescription();
    }

    @Override
    public String getBookId() {
        return getMid();
    }

    @Override
    public String getBookTitle() {
        // Type and name are joined by a CRLF so they show on two lines; type "Weekly" and name
        // "Issue 5" give "Weekly\r\nIssue 5".
        return getType() + "\r\n" + getName();
    }

    @Override
    public String getBookImage() {
        // Looks up the MAG server entry rather than the current one, then appends the thumb file
        // name to its image base URL.
        return Values.serverInfos.get(getServerType()).getImageUrl() + getThumb();
    }

    @Override
    public String getBookReleaseDate() {
        // Round-trips through yyyy-MM-dd to normalize the value: a single-digit month or day comes
        // back zero-padded, and anything after the date part is dropped because parse reads only
        // the leading text. A null or unparsable value throws and falls back to the raw string.
        try {
            SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date mDate = mFormat.parse(getPublish_date());
            return mFormat.format(mDate);
        }catch (Exception e){
            return getPublish_date();
        }
    }

    @Override
    public String getBookSourceType() {
        return "magazine";
    }

    @Override
    public String getBookDescription() {
        return getMagazine_content();
    }

    @Override
    public boolean getBookIsBought() {
        // Only the exact string "1" counts as bought; setPurchased writes that value.
        return getIs_bought().equals("1") ? true : false;
    }

    @Override
    public String getBookAuthor() {
        return getPublisher();
    }

    @Override
    public String getBookPublisher() {
        return getPublisher();
    }

    @Override
    public String getBookISBN() {
        // Magazines carry no ISBN, so an empty string is returned.
        return "";
    }

    @Override
    public DownloadBookBean getDownloadBookBean() {
        DownloadBookBean downloadBookBean = new DownloadBookBean();
        downloadBookBean.setTitle(getBookTitle());
        // Uses the image zip list when it is present; when it is null or empty, falls back to the
        // current server's book URL with the zip file name appended.
        downloadBookBean.setZip_list(getImage_zip_list() == null || getImage_zip_list().isEmpty() ? Values.getServerInfo().getBookUrl() + getZip() : getImage_zip_list());
        downloadBookBean.setPassword(getPassword());
        downloadBookBean.setPatch_zip_list(getPatch_zip_list());
        downloadBookBean.setSong_list(getSound_zip_list());
        downloadBookBean.setId(getBookId());
        // Status is looked up after title, zip list, password and id are filled in, so the model
        // receives a populated bean.
        downloadBookBean.setStatus(DownloadModel.getInstance().getBeanStatusByBean(downloadBookBean));

        // Local paths are resolved against the application context, not a caller's context, so
        // this works without an activity.
        downloadBookBean.setZipPath(getZipPath(MyApplication.getContext()));
        downloadBookBean.setResPath(getResPath(MyApplication.getContext()));
        downloadBookBean.setFilePath(getFilePath(MyApplication.getContext()));

        return downloadBookBean;
    }

    @Override
    public boolean canReDownload() {
        return false;
    }

    @Override
    public boolean getBookIsDiscount() {
        return false;
    }

    @Override
    public String getBookTypeId() {
        return getType_id();
    }

    @Override
    public String getBookType() {
        return getType();
    }

    @Override
    public String getAllUrl() {
        // Joins the non-empty lists with CRLF. If the image list is empty but the patch list
        // isn't, the result starts with CRLF: empty, "p", "s" gives "\r\np\r\ns".
        String urlString = "";

        if (!TextUtils.isEmpty(this.getImage_zip_list()))
            urlString += this.getImage_zip_list();
        if (!TextUtils.isEmpty(this.getPatch_zip_list()))
            urlString += "\r\n" + this.getPatch_zip_list();
        if (!TextUtils.isEmpty(this.getSound_zip_list()))
            urlString += "\r\n" + this.getSound_zip_list();

        return urlString;
    }

    @Override
    public String[] getAllUrlArray() {
        String allurl = this.getAllUrl();
        // Splits on LF with an optional CR, matching the separator getAllUrl inserts. The
        // leading-separator case above yields ["", "p", "s"], and an all-empty result yields one
        // empty element.
        String[] strings = allurl.split("\\r?\\n");

        return strings;
    }

    @Override
    public ArrayList<String> getBookPreviewList() {
        return null;
    }

    @Override
    public boolean canPreview() {
        // Preview is enabled only when the ap flag is exactly "1".
        if (ap.equals("1")) {
            return true;
        }
        return false;
    }

    @Override
    public RequestParams getPreviewRequestParams() {
        RequestParams mRequestparams = new RequestParams();
        // The preview request identifies the magazine by org id, not by the prefixed mid.
        mRequestparams.put("magazine_id", getOrgId());

        return mRequestparams;
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.MAG;
    }

    @Override
    public void BookArchive(Context context) {
        // Subclasses that override isFolder() to return false take the single-book archive;
        // otherwise each book listed under this type_id on the current server is archived in turn.
        if(!isFolder()) {
            super.BookArchive(context);
        }else{
            for(BookInterface bookInterface : Values.getServerInfo().getBookListByType(getType_id()) ){
                bookInterface.BookArchive(context);
            }
        }
    }

    @Override
    public void setPurchased() {
        // Writes the same "1" flag that getBookIsBought tests.
        this.is_bought = "1";
    }

    @Override
    public void zip(Context context) {

        // The caller's class simple name decides the target. From BookInfoActivity the grid opens
        // with this book id for archiving; from any other context it opens the plain type grid.
        // Both pass the type id, the MAG server type and the type title.
        if(context.getClass().getSimpleName().equals("BookInfoActivity"))
            Values.startCustomActivity(context, IntentExtraManager.startGridActivityWithArchiveByHHC(context, getBookTypeId(),
                    getBookId(), getServerType(), getGrideTopBarTitle()), false, false);

        else
            Values.startCustomActivity(context, IntentExtraManager.startGridActivityByHHC(context, getBookTypeId(), getServerType(), getGrideTopBarTitle()), false, false);
    }
}
