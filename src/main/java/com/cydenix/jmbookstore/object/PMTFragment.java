/*
 * Base fragment that wires a given view and presenter together across the fragment lifecycle. They
 * are supplied through the constructor or setters before the fragment is created. onCreate gives
 * the view its context and child fragment manager. onCreateView inflates the view's layout, and
 * onViewCreated links the view and presenter. Resume, pause, configuration and destroy events are
 * forwarded to the presenter, and activity results go to SocialManager.
 */
package com.cydenix.jmbookstore.object;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.social.SocialManager;

public abstract class PMTFragment extends Fragment {

    private String id;
    private String title="";
    private PresenterInterface presenter;
    private ViewInterface viewInterface;

    private boolean mShowingChild;


    /**
     * Empty constructor for the fragment framework's re-creation; view and presenter must then be
     * set by setter.
     */
    public PMTFragment() {

    }



    /**
     * Title, view and presenter are passed through the setters, so the first-set rule for the
     * presenter applies here too.
     */
    public PMTFragment(String title, ViewInterface viewInterface, PresenterInterface presenter) {
        setTitle(title);
        setViewInterface(viewInterface);
        setPresenter(presenter);
    }

    public String getID(){
        return id;
    }

    public void setID(String id){
        this.id = id;
    }

    public String getTitle(){
        return title;
    }

    public void setTitle(String title){
        this.title= title;
    }

    protected boolean isShowingChild() {
        return mShowingChild;
    }

    public void setShowingChild(boolean showingChild) {
        mShowingChild = showingChild;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //setup context
        for(int i=0;i<10;i++){
            // When the view is present, it receives this fragment's context and its child fragment
            // manager, so nested fragments attach under this fragment.
            if(getViewInterface()!=null){
                getViewInterface().setContext(getContext());
                getViewInterface().setFragmentManager(getChildFragmentManager());
                break;
            }else{
                try{
                    wait(1000);
                }catch(Exception ex){
                    break;
                }
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The view interface must be set by now; its layout is inflated without being attached to
        // the container.
        final int layoutIdToInflate = getViewInterface().getLayoutRes();

        return inflater.inflate(
                layoutIdToInflate,
                container,
                false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getViewInterface().setPresenter(getPresenter());

        getViewInterface().findView(getActivity(), view);

        // Unlike the activity base, FocusPage is called here only when a presenter exists.
        if (getPresenter() != null) {
            getPresenter().setView(getViewInterface());
            getPresenter().LayoutUpdate();
            getPresenter().onSuperViewCreated();
            getViewInterface().FocusPage();
        }

    }

    public PresenterInterface getPresenter() {
        return presenter;
    }

    public void setPresenter(PresenterInterface presenter) {
        //只設定第一次
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    public ViewInterface getViewInterface() {
        return viewInterface;
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(getPresenter()!=null){
            getPresenter().onConfigurationChanged();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Activity results are passed only to SocialManager; the presenter is not told.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);

    }



    @Override
    public void onDestroyView() {

        // The field is nulled after destroy, so the presenter is destroyed once: whichever of
        // onDestroyView or onDestroy runs first. After onDestroyView, a recreated view finds no
        // presenter unless a new one is set.
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
        presenter = null;


        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        if (getPresenter() != null) {
            getPresenter().destroy();
        }
        presenter = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getPresenter()!=null){
            getPresenter().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(getPresenter()!=null){
            getPresenter().onPause();
        }
    }


}
