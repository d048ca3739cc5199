/*
 * Runs a book screen with a banner image slider above a cover flow and a grid of the same books.
 * The GridType given to the constructor chooses the book source from BookModel: new, featured, by
 * publisher id or by category id. onViewCreated loads the banners and then calls setCoverData,
 * which fills the cover flow and calls setGridList to build a fresh animated grid adapter. Slider
 * and grid taps open the book-info screen; exceptions in those handlers are caught and dropped, so
 * a bad tap does nothing.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.BannerModel;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.view.ChildBannerBooksView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class ChildBannerBooksPresenterImpl extends PresenterInterface{
    ArrayList<PhotoInterface> bannerList;
    /**
     * Starts as an empty list, so taps before data loads find no item; setCoverData replaces it
     * with the model's list.
     */
    List<BookInterface> coverList = new ArrayList<BookInterface>();
    GridViewAdapter adapter;
    /**
     * Fixed at construction; setCoverData reads its type, and its id for publisher or category
     * screens.
     */
    GridType gridType;
    Http http;
    public ChildBannerBooksPresenterImpl(GridType gridType) {
        this.gridType = gridType;
    }

    @Override
    public void onViewCreated() {
        // A failure while copying the banners returns early, so neither the slider nor the covers
        // are set up.
        try {
            bannerList = new ArrayList<PhotoInterface>(BannerModel
                    .getInstance().getBookList());
        }catch(Exception ex){
            return;
        }
        ((ChildBannerBooksView)getView()).setImageSilder(bannerList);
        setCoverData();
    }

    public void setCoverData(){
        // If no branch matches, coverList keeps its earlier value, which is the initial empty list
        // on first use.
        if (gridType.type.equals(GridType.Type.NEW)) {
            coverList = BookModel.getInstance().getNewCoverList();

        }
        else if (gridType.type.equals(GridType.Type.FEATURE)) {
            coverList = BookModel.getInstance().getFeatureCoverList();

        }else if(gridType.type.equals(GridType.Type.PUBLISH)) {
            // The publisher id is passed as a one-element array, with null as the second argument.
            coverList=BookModel.getInstance().getBookListByPublisher(new String[]{gridType.id},null);

        }else if(gridType.type.equals(GridType.Type.CATEGORY)){
            coverList=BookModel.getInstance()
                    .getBookListByCategory(gridType.id);
        }
        // A null result leaves the cover flow and grid untouched.
        if(coverList==null)
            return;

        ((ChildBannerBooksView)getView()).setCoverFlowList(new ArrayList<BookInterface>(coverList));
        setGridList();

    }

    public void setGridList() {

        // The adapter receives its own copy of the list and the view's current column count;
        // calling this again rebuilds the grid, for example after the column count changes.
        adapter = new GridViewAdapter(getView().getContext(),
                new ArrayList<BookInterface>(coverList),
                ((ChildBannerBooksView)getView()).getColumn(),
                false);
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(adapter);
        ((ChildBannerBooksView)getView()).setAdapter(animAdapter);
    }

    public void clearGridList() {
        // Dropping the adapter and detaching it from the view lets destroy release the grid.
        adapter = null;
        ((ChildBannerBooksView)getView()).setAdapter(null);
    }

    @Override
    public void destroy() {
        if(bannerList!=null){
            bannerList.clear();
        }
        bannerList = null;
        clearGridList();
        super.destroy();
    }

    public void SliderClick(final int position){
        try {
            // Does nothing when there are no banners. An out-of-range position throws and is
            // swallowed by the catch below.
            if (bannerList == null || bannerList.size() <= 0) {
                return;
            }
            if (bannerList.get(position) == null) {
                return;
            }

            String id = bannerList.get(position).getLink();
            // The banner link must contain "//"; the text after it is the banner's id. For
            // "a//42", the parts are ["a", "42"] and bookid becomes "42". Without "//", indexing
            // [1] throws, and the catch ignores the tap.
            String[] dataids = id.split("//");
            String bookid = dataids[1];

            // The banner id is mapped to a real book id for the current server's book type before
            // the info screen is opened.
            bookid = Values.getServerInfo().bannerIdToBookId(Values.getServerInfo().getBookType(), bookid);

            Log.d("debug_pmt", "banner click1::" + bookid + "," + dataids[1]);

            Intent intent = IntentExtraManager.startBookInfoActivity(getView().getContext(),
                    bookid, Values.getServerInfo().getServerType());

            Values.startCustomActivity(
                    getView().getContext(),
                    intent,
                    false,
                    false
            );
        } catch (Exception ex) {

        }
    }

    public void onItemClick(int id){
        try {
            // The null check runs before the size check, so an out-of-range id throws and is
            // swallowed rather than returning.
            if(coverList == null || coverList.get(id) == null)
                return;
            if(coverList.size( )<= 0 || coverList.get(id).getBookId() == null )
                return;
            // Each book opens with its own server type, unlike slider taps, which use the global
            // server type.
            Intent intent = IntentExtraManager.startBookInfoActivity(getView().getContext(),
                    coverList.get(id).getBookId(),coverList.get(id).getServerType());

            Values.startCustomActivity(
                    getView().getContext(),
                    intent,
                    false,
                    false
            );
        } catch (Exception ex) {

        }
    }
    public void back(){
        ((Activity)getView().getContext()).onBackPressed();
    }

    @Override
    public boolean Lock() {
        return false;
    }

    /**
     * Describes which books the screen shows; id is only read for PUBLISH and CATEGORY.
     */
    public static class GridType {
        public Type type;
        public String id;


        /**
         * Leaves id null, which suits the NEW and FEATURE types.
         */
        public GridType(Type type) {
            this.type = type;
        }

        public GridType(Type type, String id) {
            this(type);
            this.id = id;
        }

        public enum Type {
            NEW, FEATURE,PUBLISH,CATEGORY
        }
    }
}
