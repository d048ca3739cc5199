/*
 * Shows a dialog that lists every group for one book, each with a checked state, and lets the user
 * toggle groups and save the result. In onCreate the dialog binds views, sizes them, wires row
 * taps, and starts a PMTAysncTask. The task first clears the list and shows it empty, then fetches
 * the groups from JoyReaderGroupModel and marks each one from JoyReaderGroupFileModel for the
 * book, and finally attaches the filled list. OK passes the flags to saveGroup and closes the
 * dialog. Cancel only closes it. Both buttons go through dismiss, which drops the book and cancels
 * the task.
 */
package com.cydenix.jmbookstore.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.maestro.other.ViewSetting;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.JoyReaderGroupAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.JoyReaderLeftMenuInterface;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.model.JoyReaderGroupFileModel;
import com.cydenix.jmbookstore.model.JoyReaderGroupModel;
import com.cydenix.jmbookstore.object.PMTAysncTask;
import com.cydenix.jmbookstore.setting.DividerItemDecoration;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import java.util.List;

public class JoyReaderSelectGroupDialog extends Dialog implements View.OnClickListener {

    Context context;
    Resources res;

    TextView txt_title;
    TextView btn_ok;
    TextView btn_cancel;

    RecyclerView group_recyclerView;
    FrameLayout group_container;
    ProgressBar progress_layout;

    /**
     * Null until the task's process step assigns it, and reset to null when the task starts; the
     * tap handler and the OK button both read it.
     */
    List<JoyReaderLeftMenuInterface> dataList;

    LinearLayout btn_container;
    private LinearLayoutManager group_linearLayoutMgr;

    BookInterface mBook;
    PMTAysncTask mPMTAysncTask;

    public JoyReaderSelectGroupDialog(Context context, BookInterface mBook) {
        super(context);
        this.context = context;
        this.mBook = mBook;
        res = context.getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, so only the layout's own background shows around the
        // dialog content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.joyreader_selectgroup_dialog);

        txt_title = (TextView) findViewById(R.id.txt_title);
        group_recyclerView = (RecyclerView) findViewById(R.id.group_recyclerView);
        group_container = (FrameLayout) findViewById(R.id.group_container);
        progress_layout = (ProgressBar) findViewById(R.id.progress_layout);
        btn_container = (LinearLayout) findViewById(R.id.btn_container);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        group_linearLayoutMgr = new LinearLayoutManager(getContext());
        group_recyclerView.setLayoutManager(group_linearLayoutMgr);
        group_recyclerView.setHasFixedSize(true);

        // Must run after the findViewById calls above, because setLayoutSize sizes and styles
        // those fields.
        setLayoutSize();

        group_recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        group_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), group_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // Taps that arrive before the task has filled the list are ignored.
                if (dataList == null)
                    return;

                JoyReaderLeftMenuInterface jrlmi = dataList.get(position);
                // Flips the tapped group's flag and asks the adapter to redraw every row so the
                // new state shows.
                jrlmi.setChecked(!jrlmi.isChecked() ? true : false);
                group_recyclerView.getAdapter().notifyDataSetChanged();

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));


        // Callback order: onAysncStart shows an empty adapter, onAysncProcess builds and marks the
        // list, and onAysncFinish attaches it; getProgressBar hands the task this dialog's
        // spinner.
        mPMTAysncTask = new PMTAysncTask(new PMTLayoutAsyncTaskInterface() {

            @Override
            public void onAysncStart() {

                dataList = null;
                setAdapter(dataList);

            }

            @Override
            public void onAysncProcess() {

                dataList = JoyReaderGroupModel.getInstance().getJoyGroupList();

                for (JoyReaderLeftMenuInterface jrlmi : dataList) {
                    // Every group's flag is set again from the saved membership for mBook, so the
                    // list starts from what was last stored.
                    jrlmi.setChecked(JoyReaderGroupFileModel.getInstance().isChecked(jrlmi, mBook) ? true : false);
                }
            }

            @Override
            public void onAysncFinish() {
                setAdapter(dataList);
            }

            @Override
            public void onAysncError() {}

            @Override
            public ProgressBar getProgressBar() {
                return progress_layout;
            }

            @Override
            public void onAysncCancel() {}
        });
        // The task is only created here, so dismiss relies on onCreate having run first.
        mPMTAysncTask.execute();
    }

    private void setAdapter(List<JoyReaderLeftMenuInterface> dataList) {
        group_recyclerView.setAdapter(new JoyReaderGroupAdapter(context, dataList));
    }

    /**
     * Heights come from reference sizes scaled by DeviceInfo. The title is one fifth of the dialog
     * height: if the scaled 250 is 500, the title is 100 tall. The title also takes the dialog
     * height as its first layout value.
     */
    public void setLayoutSize() {

        int dialogheight = DeviceInfo.getSize(context).getIphone4Size(250);
        int title_height = dialogheight / 5;
        int group_height = DeviceInfo.getSize(context).getIphone4Size(100);
        int btn_container_height = DeviceInfo.getSize(context).getIphone4Size(50);

        int DialogTextSize = DeviceInfo.getSize(context).getIphone4Size(15);

        ViewSetting.LayoutSetting(txt_title, dialogheight, title_height);
        ViewSetting.LayoutSetting(group_container, -1, group_height);
        ViewSetting.LayoutSetting(btn_container, -1, btn_container_height);

        ViewSetting.TextSetting(txt_title, DialogTextSize, Color.BLACK, res.getString(R.string.joyreader_group_dialog_title));
        ViewSetting.TextSetting(btn_ok, DialogTextSize, res.getColor(R.color.joyreader_channel_btn_color), res.getString(R.string.ok));
        ViewSetting.TextSetting(btn_cancel, DialogTextSize, Color.RED, res.getString(R.string.cancel));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The cleanup runs after the window closes: the book reference is dropped, and
        // cancel(true) asks the task to stop.
        mBook = null;
        mPMTAysncTask.cancel(true);
        mPMTAysncTask = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ok:
                // saveGroup has to run before dismiss, because dismiss sets mBook to null.
                JoyReaderGroupFileModel.getInstance().saveGroup(dataList, mBook);
                dismiss();
                break;

            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
