/*
 * Base for the view half of a page. Subclasses supply the layout and look up their views, and this
 * class keeps the context, fragment manager, presenter and finish listener handed to it through
 * setters. findView(Context, View) stores the context before it calls the subclass's
 * findView(View), so getContext() already works inside that method. One ProgressDialog is static
 * and so shared by every instance: showImeiDialog reuses it while it is showing, and
 * destroySuperView dismisses and clears it before calling destroyView.
 */
package com.cydenix.jmbookstore.interfaces;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public abstract class ViewInterface {
    Context context;
    FragmentManager fragmentMgr;
    PresenterInterface presenter;
    FinishListener mFinishListener;

    private String title="";
    public abstract int getLayoutRes();

    public abstract void findView(View view);

    public abstract void setLayoutSize(Context context, boolean isLand);

    public abstract void beforeLoading();

    public abstract void afterLoading();

    public abstract void destroyView();

    public abstract int getFragmentLayout();

    public void setContext(Context context){
        this.context=context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public View getLayoutView() {
        return null;
    }

    public void onResume(){}
    public void onPause(){}
    public void startForSmooth(){}
    public void stopForSmooth(){}

    public void HidePage(){}
    public void ShowPage(){}
    public void FocusPage(){}
    public void notFocusPage(){}

    /**
     * Static, so every ViewInterface shares one dialog; a show call from a second view updates the
     * dialog another view opened.
     */
    private static ProgressDialog progressDialog=null;

    /**
     * If the shared dialog is showing, only its title and message change and its spinner is made
     * visible again. Otherwise a new indeterminate dialog is created on getContext(), which needs
     * setContext or findView(Context, View) to have run first.
     */
    public void showImeiDialog(String title,String message){
        if(progressDialog!=null&&progressDialog.isShowing()){
            if(progressDialog.isShowing()){
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
                progressDialog.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
            }
        }else{
            progressDialog = ProgressDialog.show(getContext(),title,message,true);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; does nothing when no
     * dialog has been created yet.
     */
    public void setImeiDialogProgressVisibility(int show){
        if(progressDialog!=null){
            progressDialog.findViewById(android.R.id.progress).setVisibility(show);
        }
    }

    public void hideImeiDialog(){

        if(progressDialog==null)return;
        progressDialog.dismiss();
    }

    public Context getContext() {
        return context;
    }
    public void findView(Context context,View view){
        this.context=context;
        findView(view);
    }

    /**
     * Dismisses and drops the shared dialog reference, then lets the subclass release its
     * own views.
     */
    public void destroySuperView(){
        presenter=null;
        hideImeiDialog();
        progressDialog=null;
        destroyView();
    }

    public void setFragmentManager(FragmentManager manager) {
        this.fragmentMgr = manager;
    }

    public FragmentManager getFragmentManager() {
        return fragmentMgr;
    }

    public void setPresenter(PresenterInterface presenter){
        this.presenter = presenter;
    }

    public PresenterInterface getPresenter(){
        return presenter;
    }

    public void setFinishListsenr(FinishListener listsenr){
        this.mFinishListener = listsenr;
    }

    public void onFinish(){
        if(mFinishListener != null){
            mFinishListener.onFinish();
        }
    }
}
