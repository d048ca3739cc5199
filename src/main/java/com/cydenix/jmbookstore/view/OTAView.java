/*
 * Screen with a horizontal IP list above a vertical file list, each with its own progress bar,
 * that routes taps and title-bar actions to OTAPresenterImpl. findView builds both lists,
 * registers a download broadcast receiver that reports to the file list through
 * DownloadViewDownloadCallBack, and sets up a title bar whose back icon closes the activity and
 * whose refresh icon calls loadOTA. The presenter drives the loading states: ipStartLoad empties
 * both lists, ipLoading shows progress, and ipLoaded shows the IPs and selects the first one;
 * fileStartLoad and fileLoaded do the same for files. destroyView unregisters the receiver and
 * releases the title bar.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.TopBarClickInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.presenterImpl.OTAPresenterImpl;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.DownloadViewDownloadCallBack;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

public class OTAView extends ViewInterface {
    PMTTitleBarView titleBarView;
    View topbar_layout;
    RecyclerView ota_ip_recyclerView, ota_file_recyclerView;
    FrameLayout server_container, file_container;
    LinearLayout view_container;
    TextView ota_file_title, ota_server_title;
    LinearLayoutManager ipLayoutManager, fileayoutManager;
    /**
     * Set only in setLayoutSize and returned by getIPRecycleViewHeight; it stays 0 until the first
     * layout pass.
     */
    int ipRecycleViewHeight;
    ProgressBar ipProgress, fileProgress;
    DownloadViewDownloadCallBack listDownloadCallBack;
    DownloadBookBroadcast downloadBookBroadcast;
    @Override
    public int getLayoutRes() {
        return R.layout.ota_layout;
    }

    @Override
    public void findView(View view) {
        titleBarView = new PMTTitleBarView();
        view_container = (LinearLayout) view.findViewById(R.id.view_container);
        server_container = (FrameLayout) view.findViewById(R.id.server_container);
        file_container = (FrameLayout) view.findViewById(R.id.file_container);
        // The IP list scrolls horizontally; the file list uses the default vertical orientation.
        ipLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        fileayoutManager = new LinearLayoutManager(getContext());
        topbar_layout = view.findViewById(R.id.topbar_layout);
        ota_server_title = (TextView) view.findViewById(R.id.ota_server_title);
        ota_file_title = (TextView) view.findViewById(R.id.ota_file_title);
        ota_ip_recyclerView = (RecyclerView) view.findViewById(R.id.ota_ip_recyclerView);
        ota_file_recyclerView = (RecyclerView) view.findViewById(R.id.ota_file_recyclerView);
        ipProgress = (ProgressBar) view.findViewById(R.id.ipProgress);
        fileProgress = (ProgressBar) view.findViewById(R.id.fileProgress);
        ota_ip_recyclerView.setLayoutManager(ipLayoutManager);
        ota_file_recyclerView.setLayoutManager(fileayoutManager);
        server_container.setBackgroundResource(R.drawable.center_menu_background);
        file_container.setBackgroundResource(R.drawable.center_menu_background);
        // Each tap passes its position to the presenter as the selected IP; long presses are
        // ignored.
        ota_ip_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), ota_ip_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((OTAPresenterImpl)(getPresenter())).onIpClick(position);
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        // A file tap forwards the position within the current file adapter.
        ota_file_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), ota_file_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((OTAPresenterImpl)(getPresenter())).onFileClick(position);
            }
            @Override
            public void onItemLongClick(View view, int position) {}
        }));

        ota_file_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The callback holds the file list, so download broadcasts act on the rows of that list.
        listDownloadCallBack = new DownloadViewDownloadCallBack(ota_file_recyclerView);
        downloadBookBroadcast = new DownloadBookBroadcast(getContext(), listDownloadCallBack);

        if (downloadBookBroadcast != null) {
            downloadBookBroadcast.register();
        }

        PMTTitleBuilder builder = new PMTTitleBuilder.Builder()
                .Title(getContext().getString(R.string.ota_title))
                .setBackgroundColor(Color.TRANSPARENT)
                .ShowLeftIcon(true)
                .LeftIcon(FontAwesomeIcons.fa_chevron_left.key())
                .TitleColor(Color.BLACK)
                .LeftIconColor(Color.BLACK)
                .RightIconColor(Color.BLACK)
                .RightIcon(FontAwesomeIcons.fa_refresh.key())
                .ShowRightIcon(true)
                .LeftMenuClickInterface(new TopBarClickInterface() {
                    @Override
                    public void onClick(View view) {
                        // The back icon finishes the hosting activity instead of popping a
                        // fragment.
                        Values.getActivity(getContext()).finish();
                    }
                })
                .RightMenuClickInterface(new TopBarClickInterface() {
                    @Override
                    public void onClick(View view) {
                        ((OTAPresenterImpl)(getPresenter())).loadOTA();
                    }
                }).build();
        titleBarView.setBuilder(topbar_layout, builder);
        // Both bars stay hidden until the presenter starts a load.
        ipProgress.setVisibility(View.GONE);
        fileProgress.setVisibility(View.GONE);
    }

    public void fileStartLoad() {
        fileProgress.setVisibility(View.VISIBLE);
        ota_file_recyclerView.setVisibility(View.GONE);
        // Removing the adapter means rows from an earlier IP cannot be seen or tapped while the
        // new files load.
        ota_file_recyclerView.setAdapter(null);
    }

    public void fileLoaded() {
        fileProgress.setVisibility(View.GONE);
        ota_file_recyclerView.setVisibility(View.VISIBLE);
    }

    public void ipLoading(int progress) {
        ipProgress.setVisibility(View.VISIBLE);
        // The maximum is 10000, so progress is in hundredths of a percent: 2500 shows a
        // quarter-full bar.
        ipProgress.setMax(10000);
        ipProgress.setProgress(progress);
    }

    public void ipStartLoad() {
        ipProgress.setVisibility(View.VISIBLE);
        // Both lists are hidden and emptied, because the file list belongs to the IP that was
        // selected before.
        ota_file_recyclerView.setVisibility(View.GONE);
        ota_ip_recyclerView.setVisibility(View.GONE);
        ota_file_recyclerView.setAdapter(null);
        ota_ip_recyclerView.setAdapter(null);
    }

    public void ipLoaded() {
        ipProgress.setVisibility(View.GONE);
        ota_ip_recyclerView.setVisibility(View.VISIBLE);
        if (ota_ip_recyclerView == null) {
            return;
        }

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) ota_ip_recyclerView.getLayoutManager();
        if (mLayoutManager == null) {
            return;
        }

        // getItemCount reports the adapter's item count, so the first IP is selected automatically
        // only when one exists. With none, the file list stays hidden from ipStartLoad.
        if (mLayoutManager.getItemCount() > 0) {
            ((OTAPresenterImpl)(getPresenter())).onIpClick(0);
        }
    }

    public void setIPAdapter(RecyclerView.Adapter adapter) {
        ota_ip_recyclerView.setAdapter(adapter);
    }

    public void setFileAdapter(RecyclerView.Adapter adapter) {
        ota_file_recyclerView.setAdapter(adapter);
    }

    @Override
    public void destroyView() {
        // Unregistering stops broadcasts from reaching this discarded view. The title bar is
        // destroyed and then nulled.
        listDownloadCallBack = null;
        if (downloadBookBroadcast != null) {
            downloadBookBroadcast.unRegister();
        }
        titleBarView.destroy();
        titleBarView = null;
    }

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        // Both values scale a base size through getIphone4Size. Despite its name, OTAFontSize is
        // used here only for margins, and OTARecycleFontSize sets the title text size.
        int OTARecycleFontSize  = DeviceInfo.getSize(context).getIphone4Size(14);
        int OTAFontSize  = DeviceInfo.getSize(context).getIphone4Size(10);
        Resources resources = getContext().getResources();
        // IP strip height; the same value is stored for getIPRecycleViewHeight.
        ipRecycleViewHeight = DeviceInfo.getSize(context).getIphone4Size(100);
        ViewSetting.LayoutSetting(server_container, LayoutParams.MATCH_PARENT, ipRecycleViewHeight);
        ViewSetting.MarginsSetting(view_container, OTAFontSize, OTAFontSize, OTAFontSize, OTAFontSize);
        ViewSetting.MarginsSetting(ota_file_title, 0, OTAFontSize, 0, OTAFontSize);
        ViewSetting.MarginsSetting(ota_server_title, 0, OTAFontSize, 0, 0);
        ViewSetting.TextSetting(ota_server_title, OTARecycleFontSize, resources.getColor(R.color.otaTitleColoe),resources.getString(R.string.ota_server));
        ViewSetting.TextSetting(ota_file_title, OTARecycleFontSize, resources.getColor(R.color.otaTitleColoe),resources.getString(R.string.ota_file));
    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public void afterLoading() {

    }

    public int getIPRecycleViewHeight() {
        return ipRecycleViewHeight;
    }

}
