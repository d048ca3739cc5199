/*
 * Base activity that wires a subclass's presenter and view together once the required runtime
 * permissions are held. onCreate sets the WebView data directory suffix once per process and
 * checks the permissions. If any is missing, it requests the whole set and stops. When all are
 * granted, the app is relaunched and this instance finishes. Otherwise createNextGeneral inflates
 * the view's layout and links view and presenter. Later lifecycle callbacks are forwarded to both,
 * each only when it is non-null.
 */
package com.cydenix.jmbookstore.object;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.USE_BIOMETRIC;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.social.SocialManager;

public abstract class PMTActivity extends Activity {


    /**
     * Request code that onRequestPermissionsResult matches to recognise this class's own
     * permission request.
     */
    final int REQUEST_PERMISSION = 123;

    Bundle tmpBundle;


    protected String[] permissions_a ={WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,CAMERA};
    /**
     * Same set as permissions_a plus biometric use; it is chosen on SDK 28 and above.
     */
    protected String[] permissions_b ={WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,CAMERA, USE_BIOMETRIC};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = permissions_a;

        Log.d("debug_pmt","Android Version: "+Build.VERSION.SDK_INT);

        if (Build.VERSION.SDK_INT >= 28) {
            permissions = permissions_b;
        }

        if (Build.VERSION.SDK_INT >= 28) {
            // Android allows the data directory suffix to be set only before the first WebView is
            // used in the process. The static flag limits the call to one per process, and the
            // catch keeps a late call from stopping onCreate.
            if(!webViewStarted){
                try{
                    WebView.setDataDirectorySuffix("JOYREADER");
                }catch(Exception e){
                    Log.d("debug_pmt","WebView.setDataDirectorySuffix: "+e.getMessage());
                }
                webViewStarted =true;
            }
        }

        for (String permission : permissions) {
            if (permission.isEmpty())
                continue;

            // One missing permission is enough to request the whole set and return. The UI is then
            // not built on this pass; it is built only after the relaunch in
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                tmpBundle = savedInstanceState;
                ActivityCompat.requestPermissions(this,
                        permissions,
                        REQUEST_PERMISSION);
                return;
            }
        }

        createNextGeneral(savedInstanceState);


        // The LoginActivity-only setup runs only after the permission check has passed.
        if(getClass().getSimpleName().equals("LoginActivity")){
            Values.context = this;
            SocialManager.getInstance().Init(this);
        }
    }


    /**
     * Static so that it is shared by every activity instance in the process, matching the
     * once-per-process limit on the WebView suffix.
     */
    private static boolean webViewStarted =false;

    /**
     * The order matters: the layout is set before findView, so the views exist to be looked up.
     * The presenter is attached to the view before findView and given the view before LayoutUpdate
     * and onSuperViewCreated.
     */
    private void createNextGeneral(Bundle savedInstanceState){


        Log.d("debug_pmt", "createNextGeneral: ");

        // Set presenter
        setPresenter(this.setPresenter());

        setViewInterface(this.setViewInterface());

        getViewInterface().setContext(this);

        if(getViewInterface()==null){
            return;
        }

        setContentView(getViewInterface().getLayoutRes());

        getViewInterface().setPresenter(getPresenter());

        getViewInterface().findView(this, getWindow().getDecorView().getRootView());

        // Without a presenter, the view keeps its found views, but LayoutUpdate,
        // onSuperViewCreated and FocusPage are skipped.
        if(getPresenter()==null){
            return;
        }

        getPresenter().setView(getViewInterface());

        getPresenter().LayoutUpdate();

        getPresenter().onSuperViewCreated();

        if(getViewInterface()!=null){
            getViewInterface().FocusPage();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            boolean allGranted = true;
            for (String permission : permissions) {

                if (permission.isEmpty())
                    continue;

                // Grant state is re-read from the system rather than from grantResults, and empty
                // names are skipped.
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }

            // When everything is granted, the package's launch intent is started with CLEAR_TOP.
            // Either way this instance finishes; if a permission was refused, nothing is
            // restarted.
            if (allGranted) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            }

            finish();

        }
    }

    public abstract PresenterInterface setPresenter();


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private PresenterInterface presenter;

    public PresenterInterface getPresenter() {
        return presenter;
    }

    /**
     * Because only the first value is kept, the presenter cannot be swapped once set.
     */
    public void setPresenter(PresenterInterface presenter) {
        //只設定第一次
        if (this.presenter == null) {
            this.presenter = presenter;
        }
    }

    private ViewInterface viewInterface;

    public ViewInterface getViewInterface() {
        return viewInterface;
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }


    public abstract ViewInterface setViewInterface();


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Reapplies the app's chosen language after a configuration change, before the presenter
        // is notified.
        LanguageConfig.onLanguageChange(this);

        if(presenter!=null){
            presenter.onConfigurationChanged();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        android.util.Log.d("debug_pmt","Start: PMT activity");
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if(presenter!=null){
            presenter.destroy();
        }
        // Cleared after destroy so later lifecycle callbacks, which check for null, skip the
        // destroyed presenter.
        presenter =null;

        super.onDestroy();
    }

    @Override
    public void onResume() {



        super.onResume();
        // On resume, the view is focused and resumed before the presenter. onPause runs in the
        // reverse order: presenter first, then the view.
        if(viewInterface!=null){
            viewInterface.FocusPage();
        }

        if(this.viewInterface!=null){
            this.viewInterface.onResume();
        }

        if(presenter!=null){
            this.presenter.onResume();
        }
    }

    @Override
    public void onPause() {

        super.onPause();

        if(presenter!=null){
            this.presenter.onPause();
        }

        if(viewInterface!=null){
            this.viewInterface.notFocusPage();
        }
        if(this.viewInterface!=null){
            this.viewInterface.onPause();
        }


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the app's saved language, so resources resolve in that
        // language from the start.
        super.attachBaseContext(LanguageConfig.attachBaseContext(newBase, LanguageConfig.getAppLanguage(newBase)));
    }

}
