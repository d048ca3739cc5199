/*
 * Shows a book's cover above a column of action rows: choose group, archive and delete, plus a
 * final cancel row. The constructor fills btnList, adding the archive row only when the book can
 * be archived and the delete row only when it can be deleted. onCreate sets up the window, loads
 * the cover and calls setLayoutSize, which builds one row per btnList entry. Each action starts
 * its work and then dismisses this dialog, and dismiss releases the book and the list.
 */
package com.cydenix.jmbookstore.customView;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.JoyMagazineChlidBean;
import com.cydenix.jmbookstore.bean.JoyReaderChannelBtn;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.PMTLayoutAsyncTaskInterface;
import com.cydenix.jmbookstore.model.JoyMagazineChlidModel;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.PMTAysncTask;

import java.util.LinkedList;

public class JoyReaderChannelDialog extends Dialog
{
    LinearLayout btn_container;
    ScrollView scrollView;
    ImageView img_cover;
    /**
     * Rows are shown in the order they are added; dismiss sets this to null.
     */
    LinkedList<JoyReaderChannelBtn> btnList;
    Context context;
    Resources res;
    BookInterface mBook;

    public JoyReaderChannelDialog(final Context context, final BookInterface book)
    {
        super(context);
        this.context = context;
        mBook = book;
        res = context.getResources();

        btnList = new LinkedList<JoyReaderChannelBtn>();
        btnList.add(new JoyReaderChannelBtn(res.getString(R.string.joyreader_channel_group), FontAwesomeIcons.fa_sitemap.key(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the constructor's book, not mBook, which dismiss sets to null, so the order
                // of these two lines does not matter.
                new JoyReaderSelectGroupDialog(context, book).show();
                JoyReaderChannelDialog.this.dismiss();
            }
        }));

        if (book.canArchive())
        {
            btnList.add(new JoyReaderChannelBtn(res.getString(R.string.joyreader_channel_archive), FontAwesomeIcons.fa_archive.key(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The task shows a progress dialog that cannot be cancelled, archives in
                    // onAysncProcess and closes the progress dialog in onAysncFinish.
                    new PMTAysncTask(new PMTLayoutAsyncTaskInterface()
                    {
                        ProgressDialog pd;

                        public void onAysncStart()
                        {
                            pd = ProgressDialog.show(context, context.getString(R.string.archiveAllBtn), context.getString(R.string.progressTitle), true, false);
                        }

                        public void onAysncProcess()
                        {
                            // Archives every book the model lists under this book's type, not only
                            // this one.
                            for (JoyMagazineChlidBean bean : JoyMagazineChlidModel.getInstance().getBookListByType(book.getBookType()))
                                bean.BookArchive(context);
                        }

                        public void onAysncFinish()
                        {
                            if (pd != null)
                                pd.dismiss();
                            // Clearing the reference keeps a later finish call from closing the
                            // progress dialog a second time.
                            pd = null;
                        }

                        @Override
                        public void onAysncError()
                        {
                        }

                        @Override
                        public void onAysncCancel()
                        {
                        }

                        @Override
                        public ProgressBar getProgressBar()
                        {
                            return null;
                        }

                    }).execute();
                    // This dialog closes right after the task starts; the progress dialog uses the
                    // outer context, so it stays up.
                    JoyReaderChannelDialog.this.dismiss();
                }
            }));
        }

        if (book.canDelete())
        {
            btnList.add(new JoyReaderChannelBtn(res.getString(R.string.joyreader_channel_delete), FontAwesomeIcons.fa_trash.key(), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DialogConstants.createDeleteChannelDialog(context, book, false);
                    JoyReaderChannelDialog.this.dismiss();
                }
            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.joyreader_channel_dialog);

        btn_container = (LinearLayout) findViewById(R.id.btn_container);
        img_cover = (ImageView) findViewById(R.id.img_cover);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        ViewSetting.displayImage(context, img_cover, mBook.getBookImage());
        setLayoutSize();
    }

    /**
     * Inflates one row, tints its font icon only when one is given (the cancel row passes ""), and
     * puts the click listener on the title text. Sizes are scaled from base values of 50, 20 and
     * 15.
     */
    private void createBtn(JoyReaderChannelBtn btn)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int fontColor = res.getColor(R.color.joyreader_channel_btn_color);
        View container = inflater.inflate(R.layout.joyreader_channel_btn, null);
        ImageView img_Icon = (ImageView) container.findViewById(R.id.img_Icon);
        TextView txt_title = (TextView) container.findViewById(R.id.txt_title);

        if (!TextUtils.isEmpty(btn.getFontIcon()))
        {
            ViewSetting.setFontImageWithColor(img_Icon, btn.getFontIcon(), fontColor);
        }

        txt_title.setOnClickListener(btn.getmOnClickListener());

        int height = DeviceInfo.getSize(context).getIphone4Size(50);
        int width = DeviceInfo.getSize(context).getIphone4Size(20);
        int titleSize = DeviceInfo.getSize(context).getIphone4Size(15);

        ViewSetting.LayoutSetting(img_Icon, width, width);
        ViewSetting.LayoutSetting(txt_title, -1, height);
        // Each row sets the cover's margins to the icon width on all four sides, the same values
        // each time.
        ViewSetting.MarginsSetting(img_cover, width, width, width, width);
        ViewSetting.MarginsSetting(img_Icon, width / 2, 0, 0, 0);
        ViewSetting.TextSetting(txt_title, titleSize, fontColor, btn.getTitle());

        btn_container.addView(container);
    }

    private void createCancelBtn()
    {
        createBtn(new JoyReaderChannelBtn(res.getString(R.string.cancel), "", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JoyReaderChannelDialog.this.dismiss();
            }
        }));
    }

    public void setLayoutSize()
    {
        // The cover is 1.5 times the scaled 100: if the scale gives 200, the cover is 300 high.
        // The -1 and -2 passed below match Android's MATCH_PARENT and WRAP_CONTENT values.
        int coverHeight = (int) (DeviceInfo.getSize(context).getIphone4Size(100) * 1.5F);
        int dialogWidth = DeviceInfo.getSize(context).getIphone4Size(250);

        ViewSetting.LayoutSetting(img_cover, -1, coverHeight);
        ViewSetting.LayoutSetting(scrollView, dialogWidth, -2);

        // Clearing first lets this run again without duplicate rows; cancel is always added last.
        btn_container.removeAllViews();
        for (JoyReaderChannelBtn btn : btnList)
        {
            createBtn(btn);
        }
        createCancelBtn();
    }

    /**
     * After this mBook and btnList are null, so neither setLayoutSize nor a second dismiss can
     * run.
     */
    public void dismiss()
    {
        super.dismiss();
        mBook = null;

        btnList.clear();
        btnList = null;
    }
}
