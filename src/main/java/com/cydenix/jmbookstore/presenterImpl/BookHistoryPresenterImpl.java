/*
 * Fills the read-history list screen from AllBookModel's history. dataChanged copies the history
 * into a fresh list; on its first run it creates the SeachListAdapter and its alpha-animation
 * wrapper. Later runs swap the data into the existing adapter and notify it. Click handlers look
 * books up by list position and hand the Context to the book itself, which opens it or deletes its
 * history entry.
 */
package com.cydenix.jmbookstore.presenterImpl;

import com.cydenix.jmbookstore.adapter.SeachListAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.AllBookModel;
import com.cydenix.jmbookstore.view.BookHistoryView;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class BookHistoryPresenterImpl extends PresenterInterface{
    ArrayList<BookInterface> bookstoreList;
    SeachListAdapter adapter;
    AlphaInAnimationAdapter animAdapter;
    @Override
    public void onViewCreated() {

        // dataChanged must run first, because it creates animAdapter on the first call; otherwise
        // setAdapter would receive null.
        dataChanged();
        ((BookHistoryView)getView()).setAdapter(animAdapter);
    }


    @Override
    public void destroy() {
        // References are dropped and the view's adapter is cleared before the base class destroy
        // runs.
        bookstoreList=null;
        adapter=null;
        animAdapter=null;
        ((BookHistoryView)getView()).setAdapter(null);
        super.destroy();
    }

    public void onItemClick(int position) {
        BookInterface bean = getBean(position);
        if(bean != null) {
            bean.BookClick(getView().getContext(),false,true);
        }
    }

    public void onItemLongClick(int position) {
        BookInterface bean = getBean(position);
        if(bean != null) {
            bean.BookDeleteHistory(getView().getContext());
        }
    }

    private BookInterface getBean(int position) {
        // Returns null until dataChanged has built the adapter and list, so clicks before then do
        // nothing.
        if(adapter==null || bookstoreList== null){
            return null;
        }
        return bookstoreList.get(position);
    }

    public void dataChanged() {

        // Works on a copy, so later changes in the model reach the list only through another
        // dataChanged call.
        bookstoreList = new ArrayList<BookInterface>(AllBookModel.getInstance()
                .getHistoryList());

        if(adapter!=null){
            adapter.setDataList(bookstoreList);
            adapter.notifyDataSetChanged();
        }else{
            adapter = new SeachListAdapter(getView().getContext(),
                    bookstoreList,true);
            animAdapter = new AlphaInAnimationAdapter(adapter);
        }

    }

    @Override
    public boolean Lock() {
        return true;
    }
}
