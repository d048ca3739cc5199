package com.cydenix.jmbookstore.object;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.HHCMagazineBean;
import com.cydenix.jmbookstore.bean.HHCMagazineChildBean;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.MagazineAndComicSeverInfo;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.HHCMagazineChildModel;
import com.cydenix.jmbookstore.model.HHCMagazineModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Magazine source: parent magazine covers live in HHCMagazineModel and their issues in
 * HHCMagazineChildModel, so lookups try the parent table first and fall back to issues.
 */
public class MagazineServerInfo extends MagazineAndComicSeverInfo {


    @Override
    public ServerInfo.InfoType getType() {
        return ServerInfo.InfoType.MAGAZINE;
    }

    @Override
    public void BookJsonParser(String bookJsonString, boolean isMasterView, boolean fromHistory) {
        JSONObject object = JSON.parseObject(bookJsonString);

        if(isMasterView){
            List<HHCMagazineBean> list = JSON.parseArray(object.getString("magazine"),HHCMagazineBean.class);

            // Entries whose format_type differs from this type's name are dropped; j-- keeps the
            // index on the element that shifted into the removed slot, so adjacent mismatches are
            // not skipped.
            for (int j = 0; j < list.size(); j++) {
                HHCMagazineBean bean = list.get(j);

                if(!bean.getFormat_type().equals(getType().toString())){
                    list.remove(bean);
                    j--;
                }
            }

            // Wiping happens after filtering and before saving, so a history reload replaces the
            // stored issues instead of adding to them.
            if(fromHistory){
                DeleteSqlite();
            }

            // Only the filtered list is saved; an empty list saves nothing new.
            HHCMagazineModel.getInstance().saveList(list);
        }else{
            List<HHCMagazineChildBean> list = JSON.parseArray(object.getString("magazine"), HHCMagazineChildBean.class);
            for (int j = 0; j < list.size(); j++) {
                HHCMagazineChildBean bean = list.get(j);

                if(!bean.getFormat_type().equals(getType().toString())){
                    list.remove(bean);
                    j--;
                }
            }

            if(fromHistory){
                DeleteSqlite();
            }

            HHCMagazineChildModel.getInstance().saveList(list);


            // Only the first bought issue is used; return ends the whole parse, so later bought
            // issues are not checked.
            if(list!=null && list.size()>0){

                // mark the parent magazine as bought from the first bought issue
                for(HHCMagazineChildBean childBean : list){
                    if(childBean.getIs_bought().equals("1")){
                        // The parent cover is looked up by the book type id and is
                        // expected to be stored already; if it is absent, bean is null here.
                        HHCMagazineBean bean  = HHCMagazineModel.getInstance().getBookCoverById(childBean.getBookTypeId());
                        if(bean!=null){
                            bean.setIs_bought("1");
                            bean.save();
                        }
                        return;
                    }
                }
            }
        }
    }


    @Override
    public void DeleteSqlite() {
        // Only issue rows are removed; parent covers stay.
        HHCMagazineChildModel.getInstance().deleteAll();
    }

    @Override
    public List<BookInterface> getNewCoverList() {
        List<BookInterface> bookList = new ArrayList<>();

        bookList.addAll(HHCMagazineModel.getInstance().getNewCoverList());

        return bookList;
    }

    @Override
    public BookInterface getBookById(String book_id) {
        // The id may belong to either a parent cover or an issue, so the parent table wins when
        // both match.
        BookInterface bean = HHCMagazineModel.getInstance().getBookById(book_id);

        if(bean==null){
            bean=  HHCMagazineChildModel.getInstance().getBookById(book_id);
        }

        return bean;
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
        List<BookInterface> bookList = new ArrayList<>();

        // Issues with readdate "0" count as never read and are left out; the rest come newest
        // first.
        List<? extends BookInterface> list = HHCMagazineChildModel.getInstance().findNotEqualOrder("readdate", new String[]{"0"},"readdate Desc");
        bookList.addAll(list);

        return bookList;
    }

    @Override
    public List<BookInterface> getBookListById(String book_type_id) {
        List<BookInterface> bookList = new ArrayList<>();

        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookListById(book_type_id);
        bookList.addAll(list);

        return bookList;
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] book_ids, boolean isFavorite) {
        List<BookInterface> bookList = new ArrayList<>();

        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookFavListByIds(book_ids, isFavorite);
        bookList.addAll(list);

        return bookList;
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {

        List<BookInterface> bookList = new ArrayList<>();
        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getFeatureCoverList();
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public List<BookInterface> getBookListByCategory(String category) {           List<BookInterface> bookList = new ArrayList<>();

        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookListByCategory(category);
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public List<BookInterface> getBookListBySearch(String search) {
        List<BookInterface> bookList = new ArrayList<>();
        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookListBySearch(search);
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] tags) {
        List<BookInterface> bookList = new ArrayList<>();
        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookListBySearchTag(tags);
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] ids, String order_type) {
        List<BookInterface> bookList = new ArrayList<>();
        List<? extends BookInterface> list = HHCMagazineModel.getInstance().getBookListByPublisher(ids, order_type);
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public String bannerIdToBookId(String id, String linkType) {
        return HHCMagazineModel.getInstance().bannerIdToBookId(id,linkType);
    }


    @Override
    public List<BookInterface> getBookListByType(String category) {
        List<BookInterface> bookList = new ArrayList<>();
        List<? extends BookInterface> list =  HHCMagazineChildModel.getInstance().getBookListByType(category);
        bookList.addAll(list);

        return bookList;

    }

    @Override
    public String getBookType() {
        return "magazine";
    }


    @Override
    public List<BookInterface> getPurchaseList(boolean isExpire) {
        List<BookInterface> bookList = new ArrayList<>();

        List<? extends BookInterface> list =  HHCMagazineModel.getInstance().getPurchaseList(isExpire);
        bookList.addAll(list);
        return bookList;
    }

    @Override
    public BookInterface getBookCoverById(String bookTypeId) {
        return HHCMagazineModel.getInstance().getBookCoverById(bookTypeId);
    }

    @Override
    public void deleteBookListByIds(String[] books) {
        // Both tables are cleared for the same ids, since an id may name a cover or an issue.
        HHCMagazineModel.getInstance().deleteBookListByIds(books);
        HHCMagazineChildModel.getInstance().deleteBookListByIds(books);
    }

    @Override
    public BookInterface getBookByPucdoe(String bookPucode) {
        // Same parent-first fallback as getBookById.
        BookInterface book =  HHCMagazineModel.getInstance().getBookByPucdoe(bookPucode);

        if(book==null){
            book =  HHCMagazineChildModel.getInstance().getBookByPucdoe(bookPucode);
        }
        return book;
    }

    @Override
    public boolean hasData() {
        return HHCMagazineModel.getInstance().hasData();
    }

    @Override
    public BookInterface getBookByOrgId(String orgId) {
        return HHCMagazineModel.getInstance().getBookByOrgId(orgId);
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.MAG;
    }

    @Override
    public List<BookInterface> getChildList() {
        // The model list is copied so callers get a List of BookInterface they can change without
        // touching the model's list.
        return new ArrayList<>(HHCMagazineModel.getInstance().getBookListGroupByType());
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] bookIds) {
        return null;
    }

    @Override
    public ArrayList<JoyMagazineBean> defaultJoyCode() {
        return null;
    }

    @Override
    public boolean showDownloadCover() {
        return false;
    }

    @Override
    public String SpecificTitle() {
        return null;
    }
}
