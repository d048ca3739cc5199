/*
 * Adapts the book store to the shared ServerInfo contract. It supplies fixed endpoint and image
 * URLs, and builds a payment URL from a PaymentObject. Its parser writes the server's "book_info"
 * array into local storage through the HHCBookModel singleton. Nearly every query delegates to
 * that singleton and wraps the result in a new ArrayList typed as BookInterface, so callers get a
 * list they can change without touching the model's own list. A parse with isFirstOrSecond set
 * clears the stored books before saving the new ones; other parses save without clearing first.
 */
package com.cydenix.jmbookstore.object;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.HHCBookBean;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.HHCBookModel;

import java.util.ArrayList;
import java.util.List;

public class BookServerInfo extends ServerInfo {
    /**
     * Page name appended to the connecter base path in getBookUrl.
     */
    private static final String BOOK_INFO_URL = "get_book_info.php";
    private static final String BOOK_PUBLISHER_URL = "_datas/bookpublisher/";
    private static final String IMG_URL= "_datas/thumb2/";
    /**
     * Query suffixes appended to JM_ANDROID_URL, which is inherited from ServerInfo. BOOK_BUY_URL
     * opens the query string with "?", so getPaymentUrl adds every later parameter with "&".
     */
    private static final String BOOK_BUY_URL = "?job=book_buy";
    private static final String BOOK_BUY_RESC_URL = "?job=resc";
    @Override
    public InfoType getType() {
        return InfoType.BOOK;
    }

    @Override
    public String getBookType() {
        return "book";
    }

    @Override
    public String getBookUrl() {
        return "https://store.bookstore.example/jmbookstore/connecter/"+BOOK_INFO_URL;
    }

    @Override
    public String getImageUrl() {
        return "https://store.bookstore.example/jmbookstore/"+IMG_URL;
    }

    @Override
    public String getPublisherImageUrl() {
        return "https://store.bookstore.example/jmbookstore/" + BOOK_PUBLISHER_URL;
    }

    @Override
    public String getPaymentUrl(Object info) {
        // The argument must be a PaymentObject; any other type throws ClassCastException here.
        // Field values are joined into the URL as they are. For example, purchaseId 12 and buycode
        // abc give JM_ANDROID_URL + "?job=book_buy&id=12&buycode=abc&xlogin=..." followed by hid,
        // deviceWidth and deviceHeight.
        PaymentObject pay = (PaymentObject)info;
        return  JM_ANDROID_URL + BOOK_BUY_URL +"&id="+ pay.purchaseId+"&buycode="+pay.buycode +"&xlogin="+pay.xlogin+"&hid="+pay.hwid+"&deviceWidth="+pay.deviceWidth+"&deviceHeight="+pay.deviceHeight;
    }

    @Override
    public String getPaymentRescUrl() {
        return JM_ANDROID_URL + BOOK_BUY_RESC_URL;
    }

    @Override
    public void BookJsonParser(String response, boolean isFirst, boolean isFirstOrSecond) {
        JSONObject object = JSON.parseObject(response);
        List<HHCBookBean>jmBooks = JSON.parseArray(object.getString("book_info"),HHCBookBean.class);
        // The clear must run before saveList, or the fresh rows would be deleted along with the
        // old ones.
        if (isFirstOrSecond) {
            DeleteSqlite();
        }
        HHCBookModel.getInstance().saveList(jmBooks);
    }

    @Override
    public void DeleteSqlite() {
        HHCBookModel.getInstance().deleteAll();
    }

    @Override
    public List<BookInterface> getNewCoverList() {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getNewCoverList());
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] ids) {
        return null;
    }

    @Override
    public BookInterface getBookById(String id) {
        return HHCBookModel.getInstance().getBookById(id);
    }

    @Override
    public BookInterface getBookCoverById(String id) {
        return null;
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
        // Reading history holds only rows whose readdate is not "0", most recent readdate first.
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc"));
    }

    @Override
    public List<BookInterface> getBookListById(String ids) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListById(ids));
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] ids, boolean isFavorite) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookFavListByIds(ids,isFavorite));
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getFeatureCoverList());
    }

    @Override
    public List<BookInterface> getBookListByCategory(String category_id) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListByCategory(category_id));
    }

    @Override
    public List<BookInterface> getChildList() {
        return null;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String search) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListBySearch(search));
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] publisher, String id) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListByPublisher(publisher,id));
    }

    @Override
    public String bannerIdToBookId(String id ,String type) {
        return HHCBookModel.getInstance().bannerIdToBookId(id,type);
    }

    @Override
    public List<BookInterface> getBookListByType(String id) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListByType(id));
    }

    @Override
    public Values.ServerType getServerType() {
        // The server type is EBOOK while getType reports BOOK; the two come from different enums
        // and are used separately.
        return Values.ServerType.EBOOK;
    }

    @Override
    public void deleteBookListByIds(String[] ids) {
        HHCBookModel.getInstance().deleteBookListByIds(ids);
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean isForMore) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getPurchaseList(isForMore));
    }

    @Override
    public String SpecificTitle() {
        return null;
    }

    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        return null;
    }

    @Override
    public BookInterface getBookByPucdoe(String pucode) {
        return HHCBookModel.getInstance().getBookByPucdoe(pucode);
    }

    @Override
    public boolean hasData() {
        return HHCBookModel.getInstance().hasData();
    }

    @Override
    public boolean showDownloadCover() {
        // Book covers never show a download overlay.
        return false;
    }

    @Override
    public BookInterface getBookByOrgId(String orgid) {
        return HHCBookModel.getInstance().getBookByOrgId(orgid);
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] searchWords) {
        return new ArrayList<BookInterface>(HHCBookModel.getInstance().getBookListBySearchTag(searchWords));
    }

    @Override
    public String getPreviewType() {
        // The preview type is the upper-case "BOOK", unlike the lower-case "book" from
        // getBookType.
        return "BOOK";
    }

}
