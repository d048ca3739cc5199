/*
 * Shows a dialog with two pickers, one for the sort field and one for the sort direction, both
 * backed by the SortManager singleton. onCreate inflates the layout, fills each NumberPicker with
 * SortManager's labels, preselects its saved positions and then sizes the views. OK writes both
 * chosen positions back to SortManager and closes the dialog, while Cancel closes it without
 * saving. Touches outside the dialog do not dismiss it.
 */
package com.cydenix.jmbookstore.customView;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.sort.SortManager;

public class SortPickerDialog extends Dialog implements View.OnClickListener {

    Context context;
    Resources res;
    SortManager sortManager;

    LinearLayout btn_container;
    LinearLayout sort_container;
    TextView sort_title;
    TextView btn_cancel;
    NumberPicker sort_item;
    NumberPicker sort_order;
    TextView btn_ok;


    public SortPickerDialog(Context context) {
        super(context);
        this.context = context;
        res = context.getResources();
        sortManager = SortManager.getInstance();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //hide title
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.sort_picker_dialog);

        btn_container = (LinearLayout) findViewById(R.id.btn_container);
        sort_container = (LinearLayout) findViewById(R.id.sort_container);
        sort_title = (TextView) findViewById(R.id.sort_title);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        sort_item = (NumberPicker) findViewById(R.id.sort_item);
        sort_order = (NumberPicker) findViewById(R.id.sort_order);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Blocking descendant focus keeps the pickers' inner text field from taking focus, so
        // values are changed by scrolling rather than typing.
        sort_item.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        sort_order.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        sort_item.setMinValue(0);
        // The maximum index is the size minus one but never below 1. For example, four labels give
        // 0..3, while one or zero labels still give 0..1.
        sort_item.setMaxValue(Math.max(1 , sortManager.getSortItemSize() - 1));

        // NumberPicker requires at least max - min + 1 displayed labels, so the label array must
        // cover the range set just above.
        sort_item.setDisplayedValues(sortManager.getSortItemArrays());
        sort_order.setMinValue(0);
        sort_order.setMaxValue(Math.max(1 , sortManager.getSortOrderSize() - 1));
        sort_order.setDisplayedValues(sortManager.getSortOrderArrays());

        int sortItem = sortManager.getDefaultSortItemPosition();
        int sortOrder = sortManager.getDefaultSortOrderPosition();

        // A position of -1 means SortManager has no saved choice, and the picker stays on its
        // first entry.
        if ( sortItem != -1)
            sort_item.setValue(sortItem);

        if ( sortOrder != -1)
            sort_order.setValue(sortOrder);

        // Sizing runs last because it works on the views looked up above.
        setLayoutSize();
    }

    public void setLayoutSize() {
        // All sizes are scaled from fixed design values by DeviceInfo. The title height is a fifth
        // of the width, so a scaled width of 500 gives a title height of 100.
        int layoutWidth = DeviceInfo.getSize(context).getIphone4Size(250.0);
        int defaultTextHeight = layoutWidth / 5;
        int defaultTextSize = DeviceInfo.getSize(context).getIphone4Size(15.0);

        int btnLayoutHeight = DeviceInfo.getSize(context).getIphone4Size( 50.0 );
        ViewSetting.LayoutSetting(btn_container, ViewGroup.LayoutParams.MATCH_PARENT, btnLayoutHeight);

        ViewSetting.LayoutSetting(sort_title, layoutWidth, defaultTextHeight);
        // TextSetting also sets each label's text from string resources, so these labels are
        // filled here rather than in the layout.
        ViewSetting.TextSetting(sort_title, defaultTextSize, Color.BLACK, res.getString(R.string.sort_by));
        ViewSetting.TextSetting(btn_ok, defaultTextSize, res.getColor(R.color.joyreader_channel_btn_color), res.getString(R.string.ok));
        ViewSetting.TextSetting(btn_cancel, defaultTextSize, Color.RED, res.getString(R.string.cancel));
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // Both positions are written to SortManager before closing, because the dialog
                // returns no result to its caller.
                sortManager.saveSortItemByPosition(sort_item.getValue());
                sortManager.saveSortOrderByPosition(sort_order.getValue());
                dismiss();
                break;
        }
    }
}
