/*
 * Serves the comic store through the shared MagazineAndComicSeverInfo contract. It keeps two local
 * models: HHCComicModel holds the parent covers and HHCComicChildModel holds the child issues.
 * BookJsonParser reads the "magazine" array as covers on the first request and as children on
 * later ones. It keeps only entries whose format type matches getType().toString(), and on later
 * requests it marks a cover bought when one of its children is bought. Lookups by id and by pucode
 * try the cover model first and fall back to the child model. Most list queries read covers, while
 * the history and by-type lists read children.
 */
package com.cydenix.jmbookstore.object;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.bean.HHCComicBean;
import com.cydenix.jmbookstore.bean.HHCComicChildBean;
import com.cydenix.jmbookstore.bean.JoyMagazineBean;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.MagazineAndComicSeverInfo;
import com.cydenix.jmbookstore.interfaces.ServerInfo;
import com.cydenix.jmbookstore.model.HHCComicChildModel;
import com.cydenix.jmbookstore.model.HHCComicModel;

import java.util.ArrayList;
import java.util.List;

public class ComicServerInfo extends MagazineAndComicSeverInfo {
    @Override
    public ServerInfo.InfoType getType() {
        // The COMIC type also supplies the format_type value that BookJsonParser filters on.
        return ServerInfo.InfoType.COMIC;

    }

    @Override
    public String getBookType() {
        return "comic";
    }


    @Override
    public void BookJsonParser(String response, boolean isFirst, boolean isFirstOrSecond) {
        JSONObject object = JSON.parseObject(response);
        // isFirst picks the bean class: the first request carries covers, later requests carry
        // child issues.
        if(isFirst){
            List<HHCComicBean> jmBooks = JSON.parseArray(object.getString("magazine"), HHCComicBean.class);
            Log.d("debug_pmt","Comic list isFirst:: -- JSON --");
            for(int i =0;i<jmBooks.size();i++){
                HHCComicBean b = jmBooks.get(i);
                // The entry is removed by object and i is stepped back, so the entry that shifts
                // into index i is still checked. Example: for [A comic, B other, C comic], B is
                // removed at i=1, i drops to 0 and then rises to 1, so C is checked next.
                if(!b.getFormat_type().equals(getType().toString())){
                    jmBooks.remove(b);
                    i--;
                }
            }
            // DeleteSqlite clears only the child model, even here where covers are being saved,
            // and the clear runs before the save.
            if(isFirstOrSecond) {
                DeleteSqlite();
            }
            HHCComicModel.getInstance().saveList(jmBooks);
        }else {
            List<HHCComicChildBean> jmBooks = JSON.parseArray(object.getString("magazine"), HHCComicChildBean.class);
            Log.d("debug_pmt","Comic list notFirst::"+jmBooks.toString());
            for(int i =0;i<jmBooks.size();i++){
                HHCComicChildBean b = jmBooks.get(i);
                if(!b.getFormat_type().equals(getType().toString())){
                    jmBooks.remove(b);
                    i--;
                }
            }
            if(isFirstOrSecond) {
                DeleteSqlite();
            }
            // Children are saved before the bought check, so the saved rows already carry their
            // own is_bought value.
            HHCComicChildModel.getInstance().saveList(jmBooks);
            if(jmBooks!=null&&jmBooks.size()>0) {
                for(HHCComicChildBean comicChild:jmBooks) {
                    // Only the first bought child marks its parent cover as bought. Other bought
                    // children in the same response are not checked. A parent cover not stored yet
                    // is skipped.
                    if(comicChild.getIs_bought().equals("1")) {
                        HHCComicBean mbean = HHCComicModel.getInstance().getBookCoverById(comicChild.getBookTypeId());
                        if(mbean!=null) {
                            mbean.setIs_bought("1");
                            mbean.save();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void DeleteSqlite() {
        HHCComicChildModel.getInstance().deleteAll();
    }

    @Override
    public List<BookInterface> getNewCoverList() {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getNewCoverList());
    }

    @Override
    public List<BookInterface> getGroupBooksByIds(String[] groupIds) {
        return null;
    }

    @Override
    public BookInterface getBookById(String id) {
        // An id that does not match a cover is looked up among the child issues, so the result may
        // be either kind of bean.
        HHCComicBean comicBean = HHCComicModel.getInstance().getBookById(id);
        if(comicBean == null){
            return HHCComicChildModel.getInstance().getBookById(id);
        }
        return comicBean;
    }

    @Override
    public BookInterface getBookCoverById(String id) {
        return HHCComicModel.getInstance().getBookCoverById(id);
    }

    @Override
    public List<BookInterface> getBookHistoryList() {
        // History reads child issues, not covers. Rows with readdate "0" are left out, and the
        // newest readdate comes first.
        return new ArrayList<BookInterface>(HHCComicChildModel.getInstance().findNotEqualOrder("readdate",new String[]{"0"},"readdate Desc"));
    }

    @Override
    public List<BookInterface> getBookListById(String ids) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookListById(ids));
    }

    @Override
    public List<BookInterface> getBookFavListByIds(String[] ids, boolean isFavorite) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookFavListByIds(ids,isFavorite));
    }

    @Override
    public List<BookInterface> getFeatureCoverList() {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getFeatureCoverList());
    }

    @Override
    public List<BookInterface> getBookListByCategory(String category_id) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookListByCategory(category_id));
    }

    @Override
    public List<BookInterface> getChildList() {
        // Child list returns covers grouped by type from the cover model.
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookListGroupByType());
    }

    @Override
    public List<BookInterface> getBookListBySearch(String search) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookListBySearch(search));
    }

    @Override
    public List<BookInterface> getBookListByPublisher(String[] publisher, String id) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getBookListByPublisher(publisher,id));
    }

    @Override
    public String bannerIdToBookId(String id,String type) {
        return HHCComicModel.getInstance().bannerIdToBookId(id,type);
    }

    @Override
    public List<BookInterface> getBookListByType(String id) {
        // Issues of one series are listed from the child model by the given type id.
        return new ArrayList<BookInterface>(HHCComicChildModel.getInstance().getBookListByType(id));
    }

    @Override
    public Values.ServerType getServerType() {
        return Values.ServerType.COMIC;
    }

    @Override
    public void deleteBookListByIds(String[] ids) {
        // The ids are deleted from both models, so a matching cover and a matching child are both
        // removed.
        HHCComicModel.getInstance().deleteBookListByIds(ids);
        HHCComicChildModel.getInstance().deleteBookListByIds(ids);
    }

    @Override
    public List<BookInterface> getPurchaseList(boolean isForMore) {
        return new ArrayList<BookInterface>(HHCComicModel.getInstance().getPurchaseList(isForMore));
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

        // Same fallback order as getBookById: covers first, then child issues.
        BookInterface bean = HHCComicModel.getInstance().getBookByPucdoe(pucode);
        if(bean == null) {
            return HHCComicChildModel.getInstance().getBookByPucdoe(pucode);
        }
        return bean;
    }

    @Override
    public boolean hasData() {
        // Only covers count, so stored child issues alone make this return false.
        return HHCComicModel.getInstance().hasData();
    }

    @Override
    public boolean showDownloadCover() {
        return false;
    }

    @Override
    public BookInterface getBookByOrgId(String orgid) {
        return HHCComicModel.getInstance().getBookByOrgId(orgid);
    }

    @Override
    public List<BookInterface> getBookListBySearchTag(String[] searchWords) {
        return new ArrayList<>(HHCComicModel.getInstance().getBookListBySearchTag(searchWords));
    }


}
