/*
 * Runs the app's main screen, with two separate start-up paths. One path unpacks a bundled book
 * archive, showing progress, and then opens it through BookSetting. The other builds a sliding
 * menu with left and right menu fragments, a main fragment stack, QR and custom broadcasts, and a
 * push-token request. Static fields share state with other classes: isOpened, slidingMenu and
 * fragemntStack, plus needSynsData and readingData. When needSynsData is set, onResume posts
 * StartSyncRunnable, and httpInterface.onFinish later reloads every view and clears readingData.
 * The cover-flow seek bar slides in through seekBarBottomShow and hides itself once DELAY has
 * passed with no further call.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.google.firebase.messaging.FirebaseMessaging;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ralvazo.downloader.service.ServiceManager;
import com.nineoldandroids.animation.Animator;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.dialogeffect.Effectstype;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.FinishListener;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.QrCodeInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.CodeAnalysisManager;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.FragmentStack;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.object.PMTFragment;
import com.cydenix.jmbookstore.object.SchemeAnalysisManager;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.QrCodeBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.MenuLeftPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.MenuRightPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.NewViewPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.ViewPagerPresenterImpl;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.view.MenuLeftView;
import com.cydenix.jmbookstore.view.MenuRightView;
import com.cydenix.jmbookstore.view.NewPagerView;
import com.cydenix.jmbookstore.view.SearchView;
import com.cydenix.jmbookstore.view.ViewPagerView;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip4j_util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.lingala.zip4j.exception.ZipException;

/**
 * Passes itself as the listener to the bottom-bar buttons and to the QrCodeBroadcast and
 * UpdateDataBroadcast it creates.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, UpdateDataListener, QrCodeInterface {

    private MyReceiver receiver;
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    /**
     * Set to true at the start of either creation path and back to false in onDestroy; other code
     * reads it through isOpened().
     */
    private static boolean isOpened = false;
    /**
     * Static so getMenu() can reach it from elsewhere; it is null until the first onCreate has
     * run.
     */
    private static SlidingMenu slidingMenu;
    /**
     * Reset to null on every creation and rebuilt only in createNextGeneral, so in the single-book
     * path it stays null.
     */
    public static FragmentStack fragemntStack;

    PresenterInterface mMainLayoutPresenterImpl;
    ViewInterface mMainLayoutView;
    MenuRightView menuRightView;
    ViewPagerView viewPagerView;
    PresenterInterface menuLeftPresenter;
    ViewInterface menuLeftView;
    MenuRightPresenterImpl menuRightPresenter;
    ViewPagerPresenterImpl viewPagerPresenter;
    SearchPresenterImpl searchPresenter;
    SearchView searchview;
    SyncData syncTask;
    LinearLayout licontainer;

    private LinearLayout bottom_view_land;
    private LinearLayout bottom_view_pro;
    private LinearLayout bottom_coverFlow_silder;
    private FrameLayout bottom_container;
    private RelativeLayout tabs_land;
    private ImageView btn_mainView_close;
    private ImageView btn_viewMode_land;
    private ImageView btn_qrcode_pro;
    private ImageView btn_qrcode_land;
    private ImageView btn_setting_land;
    private ImageView btn_search_pro;
    private ImageView btn_search_land;
    private ImageView btn_coverFlow_viewMode;
    private SeekBar sbr_coverFlow;


    /**
     * A sync request; onResume consumes it only while no sync is running.
     */
    public static boolean needSynsData = false;
    /**
     * True from the moment StartSyncRunnable starts SyncData until httpInterface.onFinish, which
     * stops onResume from starting a second sync.
     */
    public static boolean readingData = false;
    private QRCodeFragment qrCodeFragment;
    public static boolean usingDefaultMenu;

    private QrCodeBroadcast mQrCodeBroadcast;
    UpdateDataBroadcast seekBarBroadcast;
    ChildCoverBroadcast childCoverBroadcast;

    /**
     * Non-null while a delayed hide of the slider is pending; the SEEK handler case sets it back
     * to null.
     */
    private Message mMessage = null;
    private android.os.Handler mHandler;
    /**
     * Milliseconds the cover-flow slider stays visible after the last seekBarBottomShow call.
     */
    private int DELAY = 2000;
    public static final int SEEK = 1;

    /**
     * Both token paths hand this to Values.updatePushToken, and StartSyncRunnable gives it to
     * SyncData.
     */
    Context currentContext;

    TextView singlembook_progtext;
    ProgressBar singlembook_progbar;
    TextView singlembook_name;

    // ==START=== S_BOOK UNZIP
    String rootFolder;
    /**
     * rootFolder, bookFolder and bookName are joined in createNextSingleBook, openBook and the
     * unzip handler, so all three reach the same extracted book folder.
     */
    String bookFolder;
    String bookName;
    private static final int GET_AAID = 1;
    private static final int DELETE_AAID = 2;
    /**
     * onCreate compares a literal app name against this prefix to choose the start-up path.
     */
    private String singlembookPrefix = "SINGLEMBOOK";
    /**
     * Shown by the unzip handler as the status text when extraction starts.
     */
    private String unzipTitle = "";
    // ==END=== S_BOOK UNZIP
    boolean hideProgress = true;

    /**
     * deviceMan decides which push-token service createNextGeneral uses; both values are only
     * logged otherwise.
     */
    String deviceName = android.os.Build.MODEL;
    String deviceMan = android.os.Build.MANUFACTURER;

    /**
     * Each path sets isOpened, clears fragemntStack and installs the sliding menu. Only
     * createNextGeneral also builds the menus, fragment stack, custom receiver and token request,
     * which is why onDestroy checks receiver for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // single-book mode when the app name carries the single-book prefix
        if ("JOYREADER".startsWith(singlembookPrefix)) {
            createNextSingleBook(savedInstanceState);
        } else {
            createNextGeneral(savedInstanceState);
        }
    }

    /**
     * Opens the bundled book directly if an earlier extraction finished. Otherwise it shows a
     * progress layout and extracts the archive, and the handler opens the book when extraction
     * ends.
     */
    private void createNextSingleBook(Bundle savedInstanceState) {
        isOpened = true;
        fragemntStack = null;

        ServiceManager.getInstance(this);
        DeviceInfo.reSet();
        setBehindContentView(R.layout.menu_left_frame);
        slidingMenu = getSlidingMenu();
        setContentView(R.layout.content_frame);

        findView();

        LayoutSize();


        SchemeAnalysisManager.getInstance(this).Analysis(getIntent().getExtras());
        mQrCodeBroadcast = new QrCodeBroadcast(this, this);
        mQrCodeBroadcast.register();

    // The trailing slash lets bookFolder be appended directly without a separator.
    rootFolder= Values.getSavePath()+"/";

    bookFolder = getString(R.string.bookFolder);
    bookName = getString(R.string.bookName);
    String chkFolderFileName = getString(R.string.chkFolderFile);


    //create folder: first
    try{
        // Makes sure the book folder exists before checking for or extracting into it; a failure
        // is only logged.
        File folder = new File(rootFolder+bookFolder);
        if(!folder.exists()) {
            folder.mkdirs();
        }
    } catch (Exception ex) {
        Log.w("debug_pmt_unzip", "creating folder error: "+ex.getMessage());
    }

    // This marker file is written by the handler only after a complete extraction, so its presence
    // means the book is fully unpacked rather than partly unpacked.
    File ebook_upzippedFolder = new File(rootFolder + bookFolder + "/" + bookName + "/" + chkFolderFileName);
    File zipFile = new File(rootFolder + bookFolder + "/" + bookName  );

    this.getAssets();
    currentContext = this;

    // Marker found: skip extraction and open the book straight away.
    if(ebook_upzippedFolder.exists()){
        openBook();
    } else{
         // For example, with rootFolder "/r/", bookFolder "b" and bookName "n", the archive is
         // "/r/b/n.zip" and it is extracted into "/r/b/n".
         String  zipFileName = zipFile+".zip" ;  //get file name with path
         String folderName = zipFile.toString();

        // Replaces the main content with the download/progress layout and locks the screen to
        // landscape while extraction runs.
        setContentView(R.layout.download_cover_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LinearLayout download_initial_layout = (LinearLayout) findViewById(R.id.donwload_layout);
        download_initial_layout.setBackgroundResource(R.drawable.empty_android_2);

        unzipTitle = "Sample e-Credential";

        // Keeps the display awake during extraction; the handler clears this flag once extraction
        // completes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These views must be found before extraction starts, because the handler writes to them
        // on every progress message.
        singlembook_progtext = (TextView) findViewById(R.id.txt_progress);
        singlembook_progbar = (ProgressBar) findViewById(R.id.progress_status);
        singlembook_name = (TextView) findViewById(R.id.txt_status);

        // zipFile now points at the .zip archive instead of the extraction folder.
        zipFile = new File(zipFileName);
        try {
            // Progress and the final result come back as messages to handler; a ZipException
            // thrown here is only printed.
            ZipUtil.unZipFileWithProgress(zipFile, folderName , handler, false);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

}

    /**
     * Opens the book from the extracted folder through the reader library's OpenBook builder. It
     * uses a throwaway LinearLayout's context.
     */
    private  void openBook(){
        licontainer =new LinearLayout(this.currentContext);
        licontainer.setOrientation(LinearLayout.VERTICAL);
        // The book id is the extracted folder path with "../../.." in front, for example
        // "../../../r/b/n" for the paths above.
        OpenBook book = new OpenBook.Builder().Lang("en").BookId("../../.."+rootFolder+ bookFolder + "/" + bookName).build(licontainer.getContext());
        BookSetting.getInstance().openBook(book);

    }
    /**
     * Bound to the main looper so extraction progress can update views no matter which thread
     * sends the messages. It handles four message codes and ignores any other.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10000:
                    // 開始解壓
                    singlembook_progtext.setText("start!");
                    singlembook_progbar.setVisibility(View.VISIBLE);
                    singlembook_name.setText(unzipTitle);
                    break;

                case 10001:
                    // 解壓中
                    Bundle bundle = msg.getData();
                    // The percentage is read from the "PERCENT" extra, so a value of 42 shows
                    // "42%" and sets the bar's progress to 42.
                    singlembook_progtext.setText(bundle.getInt("PERCENT")+"%");
                    singlembook_progbar.setProgress(bundle.getInt("PERCENT"));
                    break;

                case 10002:
                    // 解壓完成 檔案檢測
                    singlembook_progtext.setText("");
                    singlembook_progbar.setVisibility(View.INVISIBLE);

                    // ==START=== for checking purpose only
                    try {
                        // Writes the marker file that createNextSingleBook checks, so the next
                        // launch skips extraction.
                        File ebook = new File(rootFolder+bookFolder + "/" + bookName, getString(R.string.chkFolderFile));
                        FileOutputStream fos = new FileOutputStream(ebook);
                        fos.write("Check UNZIP complete".getBytes());
                        fos.close();
                    } catch (FileNotFoundException e) {
                        Log.e("debug_pmt_chk", "File not found: " + e.toString());
                    } catch (IOException e) {
                        Log.e("debug_pmt_chk", "Can not read file: " + e.toString());
                    }
                    // ==END=== for checking purpose only

                    //====START==== 回復狀態
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Opened only after the marker is written, so a book that opens here will also
                    // be found on the next start.
                    openBook();
                    //======END===== 回復狀態

                    break;

                case 10003:
                    // 解壓縮失敗
                    singlembook_progtext.setText("error");
                    break;
            }
        }
    };
    /**
     * Replaces the decor view's system UI visibility flags; called once from createNextGeneral
     * after the views are found.
     */
    private void hideSystemNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | 0x00000200;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Sets up the sliding menu with left and right panels and the main fragment stack. It then
     * registers the QR and custom broadcasts and requests a push token from HMS or FCM, depending
     * on the manufacturer.
     */
    private void createNextGeneral(Bundle savedInstanceState) {
        isOpened = true;
        fragemntStack = null;

        ServiceManager.getInstance(this);
        DeviceInfo.reSet();
        setBehindContentView(R.layout.menu_left_frame);
        slidingMenu = getSlidingMenu();
        // The shadow, fade and margin touch mode apply to the left panel, and a behind scroll
        // scale of 0 keeps the menu still while the content slides.
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindScrollScale(0.0f);

        // The secondary menu is the right-hand panel that the setting button opens.
        slidingMenu.setSecondaryMenu(R.layout.menu_right_frame);
        slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);

        setContentView(R.layout.content_frame);

        findView();
        hideSystemNavigationBar();

        if (fragemntStack == null) {
            // The removal listener destroys the presenter of each PMTFragment popped from the
            // stack, so presenters do not outlive their fragments.
            fragemntStack = new FragmentStack(this, getSupportFragmentManager(), R.id.mainView,
                    new FragmentStack.OnFragmentRemovedListener() {

                        @Override
                        public void onFragmentRemoved(Fragment fragment) {
                            if (fragment instanceof PMTFragment) {
                                PresenterInterface presenter = ((PMTFragment) fragment)
                                        .getPresenter();
                                if (presenter != null) {
                                    presenter.destroy();
                                }
                            }
                        }
                    });

            menuRightView = new MenuRightView();
            menuRightPresenter = new MenuRightPresenterImpl();
            // LEFT_RIGHT mode enables swiping to both the left and the right panel.
            slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

            // The server info may supply its own left menu. If either the view or the presenter is
            // missing, both are replaced by the defaults so the pair always comes from one source.
            menuLeftView = Values.getServerInfo().getLeftMenuView();
            menuLeftPresenter = Values.getServerInfo().getLeftMenuPresenter();
            if (menuLeftView == null || menuLeftPresenter == null) {
                menuLeftView = new MenuLeftView();
                menuLeftPresenter = new MenuLeftPresenterImpl();
            }

            // Each menu panel receives its own ChildFragment, which wraps the view and presenter
            // pair under a name.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.menu_left_frame,
                            ChildFragment.newInstance("leftmenu", menuLeftView, menuLeftPresenter))
                    .commit();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.menu_right_frame,
                            ChildFragment.newInstance("rightmenu", menuRightView, menuRightPresenter))
                    .commit();

            // The main view and presenter follow the same rule: use the server's pair, or the
            // default pair if either part is null.
            mMainLayoutView = Values.getServerInfo().getMainView();
            mMainLayoutPresenterImpl = Values.getServerInfo().getMainPresenter();
            if (mMainLayoutView == null || mMainLayoutPresenterImpl == null) {
                // NewPagerView is given tabs_land, which findView looked up, so findView must run
                // before this.
                mMainLayoutView = new NewPagerView(tabs_land);
                mMainLayoutPresenterImpl = new NewViewPresenterImpl();
            }

            // The main fragment becomes the first entry of the stack inside R.id.mainView.
            fragemntStack.replace(ChildFragment.newInstance("main", mMainLayoutView, mMainLayoutPresenterImpl));
        }

        // Must run after findView, because it sizes the views that findView looked up.
        LayoutSize();

        // Handles the launch intent's extras here; onNewIntent does the same for intents that
        // arrive later.
        SchemeAnalysisManager.getInstance(this).Analysis(getIntent().getExtras());
        mQrCodeBroadcast = new QrCodeBroadcast(this, this);
        mQrCodeBroadcast.register();
        receiver = new MyReceiver();
        // Registered as not exported, so only broadcasts from this app reach MyReceiver.
        registerReceiver(receiver, new IntentFilter(CODELABS_ACTION), Context.RECEIVER_NOT_EXPORTED);

        // Set before the token request, because both token callbacks pass currentContext on to
        // Values.updatePushToken.
        currentContext = this;
        Log.d("debug_pmt_huawei", "deviceName: " + deviceName);
        Log.d("debug_pmt_huawei", "deviceMan: " + deviceMan);
        // Manufacturer "HUAWEI" in any letter case uses the HMS token path; every other device
        // asks Firebase Messaging.
        if ("HUAWEI".equalsIgnoreCase(deviceMan)) runOnUiThread(new FetchTokenRunnable(this));
        else FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(this));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SchemeAnalysisManager.getInstance(this).Analysis(intent.getExtras());
    }

    /**
     * Refreshes every view and presenter the activity currently holds, after sort data has been
     * filled. Each one is null-checked because the single-book path and lazy creation leave some
     * of them unset. httpInterface.onFinish and StartSyncRunnable call it.
     */
    @Override
    public void LoadData() {
        SortManager.getInstance().fillSortData();
        if (menuLeftView != null) {
            // Each view is resized against its own context's activity and the current orientation
            // before its presenter is notified.
            menuLeftView.setLayoutSize((Activity) menuLeftView.getContext(),
                    Values.isPortrait(this));
        }
        if (menuLeftPresenter != null) {
            menuLeftPresenter.onViewCreated();
        }
        if (menuRightView != null) {
            menuRightView.setLayoutSize((Activity) menuRightView.getContext(),
                    Values.isPortrait(this));
        }
        if (menuRightPresenter != null) {
            menuRightPresenter.onViewCreated();
        }
        if (mMainLayoutView != null) {
            mMainLayoutView.setLayoutSize((Activity) mMainLayoutView.getContext(),
                    Values.isPortrait(this));
        }
        if (mMainLayoutPresenterImpl != null) {
            mMainLayoutPresenterImpl.onViewCreated();
        }
        if (viewPagerView != null) {
            viewPagerView.setLayoutSize((Activity) viewPagerView.getContext(),
                    Values.isPortrait(this));
        }
        // The pager presenter reloads its data first and is then resized through its own view.
        if (viewPagerPresenter != null) {
            viewPagerPresenter.reLoadData();
            viewPagerPresenter.getView().setLayoutSize(this, Values.isPortrait(this));
        }
    }

    /**
     * Creates the broadcasts and the slider hide handler, looks up the bottom-bar views, assigns
     * icons and listeners, and shows the bottom bar that matches the orientation. Both creation
     * paths call it.
     */
    private void findView() {
        seekBarBroadcast = new UpdateDataBroadcast(this, this);
        childCoverBroadcast = new ChildCoverBroadcast(this, null);
        // No looper is passed, so the handler binds to the calling thread, which is the UI thread
        // during onCreate.
        mHandler = new android.os.Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SEEK:
                        seekBarBottomHide();
                        mMessage = null;
                        break;
                    default:
                        break;
                }
            }
        };

        bottom_view_land = (LinearLayout) findViewById(R.id.bottom_view_land);
        bottom_view_pro = (LinearLayout) findViewById(R.id.bottom_view_pro);
        bottom_coverFlow_silder = (LinearLayout) findViewById(R.id.bottom_coverFlow_silder);
        bottom_container = (FrameLayout) findViewById(R.id.bottom_container);
        tabs_land = (RelativeLayout) findViewById(R.id.tabs_land);
        btn_mainView_close = (ImageView) findViewById(R.id.btn_mainView_close);
        btn_viewMode_land = (ImageView) findViewById(R.id.btn_viewMode_land);
        btn_qrcode_pro = (ImageView) findViewById(R.id.btn_qrcode_pro);
        btn_qrcode_land = (ImageView) findViewById(R.id.btn_qrcode_land);
        btn_search_pro = (ImageView) findViewById(R.id.btn_search_pro);
        btn_search_land = (ImageView) findViewById(R.id.btn_search_land);
        btn_setting_land = (ImageView) findViewById(R.id.btn_setting_land);
        btn_coverFlow_viewMode = (ImageView) findViewById(R.id.btn_coverFlow_viewMode);
        sbr_coverFlow = (SeekBar) findViewById(R.id.sbr_coverFlow);


        // The close button is kept hidden on the main screen even though it still gets a click
        // listener below.
        btn_mainView_close.setVisibility(View.GONE);

        // When the server starts at the grid screen, the whole bottom bar is hidden.
        if (Values.getServerInfo().IsStartAtGridActivity()) {
            bottom_container.setVisibility(View.GONE);
        }

        ViewSetting.setMainFontIcon(btn_qrcode_pro, "hhcIcon_qrcode");
        ViewSetting.setMainFontIcon(btn_qrcode_land, "hhcIcon_qrcode");
        ViewSetting.setMainFontIcon(btn_search_pro, "hhcIcon_search");
        ViewSetting.setMainFontIcon(btn_search_land, "hhcIcon_search");
        ViewSetting.setMainFontIcon(btn_setting_land, "hhcIcon_setting");
        ViewSetting.displayImage(btn_mainView_close);

        // Touch start and end send TOUCHDOWN or TOUCHUP flags with the value 1 to the cover view.
        // Dragging also asks for the slider to stay visible and sends the new position.
        sbr_coverFlow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Bundle args = new Bundle();
                args.putInt(ChildCoverBroadcast.ChildCoverAction.TOUCHUP.toString(), 1);
                childCoverBroadcast.send(args);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Bundle args = new Bundle();
                args.putInt(ChildCoverBroadcast.ChildCoverAction.TOUCHDOWN.toString(), 1);
                childCoverBroadcast.send(args);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are broadcast, so setSeekBarPosition calling setProgress from
                // code does not echo a position back to the cover view.
                if (fromUser) {
                    Bundle args = new Bundle();
                    args.putInt(UpdateDataBroadcast.UpdateDataAction.SHOWSEEKBAR.toString(), 1);
                    seekBarBroadcast.send(args);

                    Bundle args1 = new Bundle();
                    args1.putInt(ChildCoverBroadcast.ChildCoverAction.SETPOSITION.toString(), progress);
                    childCoverBroadcast.send(args1);
                }
            }
        });

        btn_search_pro.setOnClickListener(this);
        btn_search_land.setOnClickListener(this);
        btn_viewMode_land.setOnClickListener(this);
        btn_coverFlow_viewMode.setOnClickListener(this);
        btn_setting_land.setOnClickListener(this);
        btn_qrcode_pro.setOnClickListener(this);
        btn_qrcode_land.setOnClickListener(this);
        btn_mainView_close.setOnClickListener(this);
        btn_setting_land.setOnClickListener(this);

        landOrPro();
    }

    /**
     * Slides the bar in if it is gone, then restarts a single hide timer.
     */
    public void seekBarBottomShow() {
        Log.d("debug_pmt", "seekBarBottomShow");
        if (bottom_coverFlow_silder.getVisibility() == View.GONE) {
            bottom_coverFlow_silder.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp)
                    .duration(300)
                    .playOn(bottom_coverFlow_silder);
        }

        // The first call creates a fresh Message; later calls take a pooled one from mHandler.
        mMessage = mMessage == null ? new Message() : mHandler.obtainMessage();
        // Removing the pending SEEK message resets the timer. For example, calls at 0 ms and 1500
        // ms make the bar hide at 3500 ms rather than at 2000 ms.
        mHandler.removeMessages(SEEK);
        mMessage.what = SEEK;
        mHandler.sendMessageDelayed(mMessage, DELAY);
    }

    /**
     * Fades the bar out if it is visible and cancels any pending timed hide, so a manual hide is
     * not followed by a second one.
     */
    public void seekBarBottomHide() {
        if (bottom_coverFlow_silder.getVisibility() == View.VISIBLE) {
            YoYo.with(Techniques.FadeOutDown)
                    .duration(300)
                    .withListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            // Set to GONE only after the animation ends, so the next
                            // seekBarBottomShow sees GONE and plays the fade-in again.
                            bottom_coverFlow_silder.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator arg0) {

                        }
                    })
                    .playOn(bottom_coverFlow_silder);
        }
        mHandler.removeMessages(SEEK);
    }

    /**
     * INVISIBLE rather than GONE keeps the space the QR buttons use, so the bottom bar layout does
     * not shift.
     */
    public void showCatalogBottomBar(String filterType) {
        btn_qrcode_pro.setVisibility(View.INVISIBLE);
        btn_qrcode_land.setVisibility(View.INVISIBLE);
    }

    public void showMainBottomBar() {
        btn_qrcode_pro.setVisibility(View.VISIBLE);
        btn_qrcode_land.setVisibility(View.VISIBLE);
    }

    public void setSeekBarPosition(int position) {
        sbr_coverFlow.setProgress(position);
    }

    public void setSeekBarMax(int max) {
        sbr_coverFlow.setMax(max);
    }

    /**
     * Applies device-scaled sizes to the sliding menu widths and the bottom bar, and picks rotate
     * icons for the current orientation. It runs at creation and after every configuration change.
     */
    private void LayoutSize() {
        int tabHeight = Values.getTabHeight(this);
        int px = DeviceInfo.getSize(this).getResponseSize(9.0);
        int shadowSize = DeviceInfo.getSize(this).getSpecificSize(50.0);
        int iphone4size = DeviceInfo.getSize(this).getIphone4Size(19.0);

        // A shadow width of 0 hides the panel shadows even though shadow drawables were set.
        slidingMenu.setShadowWidth(0);
        slidingMenu.setBehindWidth(Values.getServerInfo().getLeftMenuWidth(this));
        slidingMenu.setRightBehindWidth(Values.getServerInfo().getRightMenuWidth(this));

        ViewSetting.LayoutSetting(bottom_container, LinearLayout.LayoutParams.MATCH_PARENT,
                tabHeight);
        ViewSetting.LayoutSetting(bottom_coverFlow_silder, LinearLayout.LayoutParams.MATCH_PARENT,
                tabHeight);
        ViewSetting.LayoutSetting(btn_mainView_close, px, px);
        ViewSetting.PaddingSetting(btn_mainView_close, 0, shadowSize, shadowSize, 0);
        ViewSetting.MarginsSetting(btn_qrcode_pro, iphone4size, 0, 0, 0);
        ViewSetting.MarginsSetting(btn_coverFlow_viewMode, iphone4size, 0, 0, 0);
        ViewSetting.MarginsSetting(btn_search_pro, 0, 0, iphone4size, 0);

        // Portrait shows the "hhcIcon_rotate" icon and landscape shows "hhcIcon_rotate_back" on
        // both view-mode buttons.
        if (Values.isPortrait(this)) {
            ViewSetting.setMainFontIcon(btn_coverFlow_viewMode, "hhcIcon_rotate");
            ViewSetting.setMainFontIcon(btn_viewMode_land, "hhcIcon_rotate");
        } else {
            ViewSetting.setMainFontIcon(btn_coverFlow_viewMode, "hhcIcon_rotate_back");
            ViewSetting.setMainFontIcon(btn_viewMode_land, "hhcIcon_rotate_back");
        }
    }

    public static FragmentStack getFragemntStack() {
        return fragemntStack;
    }

    /**
     * Re-applies the app language, tells the search and menu presenters about the change, then
     * rebuilds sizes and bottom bars for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageConfig.onLanguageChange(this);
        if (searchPresenter != null) {
            searchPresenter.onConfigurationChanged();
        }
        if (menuLeftPresenter != null) {
            menuLeftPresenter.onConfigurationChanged();
        }
        if (menuRightPresenter != null) {
            menuRightPresenter.onConfigurationChanged();
        }

        LayoutSize();
        landOrPro();
    }

    /**
     * Shows exactly one of the two bottom bars: the portrait bar in portrait, the landscape bar
     * otherwise.
     */
    private void landOrPro() {
        if (Values.isPortrait(this)) {
            bottom_view_pro.setVisibility(View.VISIBLE);
            bottom_view_land.setVisibility(View.GONE);
        } else {
            bottom_view_pro.setVisibility(View.GONE);
            bottom_view_land.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards every result to whichever fragment is currently in R.id.mainView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment mFragment = getSupportFragmentManager().findFragmentById(R.id.mainView);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static SlidingMenu getMenu() {
        return slidingMenu;
    }

    /**
     * The exit dialog appears only when pop() returns false, meaning the stack did not pop a
     * fragment.
     */
    @Override
    public void onBackPressed() {
        if (!getFragemntStack().pop()) {
            DialogConstants.createExitAppDialog(this);
        }
    }

    /**
     * Re-registers the seek-bar broadcast on every resume, and starts a pending sync at most once.
     */
    @Override
    public void onResume() {
        super.onResume();

        DropBoxService.getInstance().onResume(this);
        seekBarBroadcast.register();
        if (needSynsData && !readingData) {
            // The flag is cleared before posting, so another resume before the sync starts cannot
            // queue a second StartSyncRunnable.
            needSynsData = false;
            new Handler(Looper.getMainLooper()).post(new StartSyncRunnable(this));
        }
    }

    /**
     * Releases the broadcasts, the downloader service connection and any running PMTZip job, then
     * marks the activity as closed for isOpened().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("debug_pmt", "Destoryed MainActivity");
        seekBarBroadcast.unRegister();
        mQrCodeBroadcast.unRegister();
        // receiver is null after the single-book path, which never registers it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        ServiceManager.getInstance(this).disConnectService();
        PMTZip.getInstance().cancel();
        isOpened = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The search buttons open the search dialog, the view-mode buttons flip orientation, the QR
     * buttons start the scan activity and the setting button opens the right panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_pro:
            case R.id.btn_search_land:
                showSearch();
                break;
            case R.id.btn_viewMode_land:
            case R.id.btn_coverFlow_viewMode:
                ViewModeSwitch();
                break;
            case R.id.btn_qrcode_pro:
            case R.id.btn_qrcode_land:

                Values.startCustomActivity(this,
                        IntentExtraManager.startScanQrodeActivity(this), false, false);

                break;
            case R.id.btn_setting_land:
                getMenu().showSecondaryMenu();
                break;
        }
    }

    /**
     * Forces the opposite orientation and then lets the sensor turn the screen only within it.
     */
    public void ViewModeSwitch(){
        if (Values.isPortrait(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // hand orientation back to the sensor, limited to the forced orientation
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Creates the search view and presenter once and reuses them for every dialog. Each call shows
     * a new dialog and points the view's finish listener at that dialog.
     */
    public void showSearch() {
        if (searchview == null) {
            searchview = new SearchView();
        }
        if (searchPresenter == null) {
            searchPresenter = new SearchPresenterImpl();
        }

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .isCancelableOnTouchOutside(false)
                .withDuration(250)
                .withStartEffect(Effectstype.SlideBottom)
                .withEndEffect(Effectstype.SlideBottomClose)
                .setViewAndPresenterInterface(searchview, searchPresenter)
                .show();

        // Replaced on every call, so onFinish always dismisses the most recently shown dialog.
        searchview.setFinishListsenr(new FinishListener() {

            @Override
            public void onFinish() {
                if (dialogBuilder != null) {
                    dialogBuilder.dismiss();
                }
            }
        });
    }

    /**
     * Reports whether a MainActivity has been created and not yet destroyed.
     */
    public static boolean isOpened() {
        return isOpened;
    }

    /**
     * Hands every scanned code to CodeAnalysisManager with this activity.
     */
    @Override
    public void onQrCodeResult(String qrCode) {
        CodeAnalysisManager.getInstance(this).Analysis(this, qrCode);
    }

    @Override
    public void showPublisher(String name, String title) {
    }

    @Override
    public void showCatalog(String language, String title) {
    }

    /**
     * All three path getters pass true as the last argument to Values.getCacheDir and differ only
     * in the path part.
     */
    public String getBeanZipPath(Context context){
        return Values.getCacheDir(context, Values.bookFile, true);
    }
    public String getBeanResPath(Context context){
        return Values.getCacheDir(context, Values.getResFilePath(), true);
    }
    public String getBeanFilePath(Context context){
       return Values.getCacheDir(context, Values.getZipFilePath(), true);
    }

    /**
     * Registered only in createNextGeneral for CODELABS_ACTION and unregistered in onDestroy.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {

                String msg = bundle.getString("msg");
            }
        }
    }


    /**
     * 自定义线程，用来获取token
     */
    final void getToken() {
        // HmsInstanceId.getToken is a blocking call, so it runs on a new thread rather than the UI
        // thread that FetchTokenRunnable uses.
        new Thread() {
            @Override
            public void run() {
                try {
                    // read from agconnect-services.json
                    String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");
                    Log.i("debug_pmt_huawei", "get token:" + appId);
                    // Only a non-empty token is stored; an ApiException is logged and nothing is
                    // stored.
                    if (!TextUtils.isEmpty(token)) {
                        Values.updatePushToken(token, currentContext);
                    }
                } catch (ApiException e) {
                    Log.e("debug_pmt_huawei", "get token failed, " + e);
                }
            }
        }.start();

    }

    /**
     * Callback for the SyncData task that StartSyncRunnable starts. Start, success and failure are
     * only logged; finish reloads the views and ends the sync.
     */
    class httpInterface implements HttpInterface {

        @Override
        public void onStart() {
            Log.d("debug_pmt", "httpInterface onStart: ");
        }

        @Override
        public void onSuccess(String result) {
            Log.d("debug_pmt", "httpInterface onSuccess: " + result);

        }

        @Override
        public void onFailure(ErrorInterface error) {
            Log.d("debug_pmt", "httpInterface onFailure: " + error.getMessage());

        }

        @Override
        public void onFinish() {
            Log.d("debug_pmt", "httpInterface onFinish: ");
            MainActivity.this.LoadData();
            // Clearing this lets the next onResume start another sync if needSynsData is set
            // again.
            readingData = false;
        }
    }

    /**
     * Wraps the base context with the saved app language before anything else, so every resource
     * this activity loads resolves in that language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(
                LanguageConfig.attachBaseContext(newBase,
                        LanguageConfig.getAppLanguage(newBase)));
    }
}
