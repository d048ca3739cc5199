/*
 * Builds, entirely in code, a black drawing-settings panel and forwards what the user does on it
 * to a JoyColorSettingInterface listener. The constructor runs setupWidgets once. That method
 * stacks two panels of equal height above a strip of three tab buttons. The brush panel has size
 * and dash sliders and six shape buttons; the other panel has erase, undo, redo, clear, save and
 * optional quit rows. Two tabs swap which panel is visible, and the third only reports a
 * color-picker request. Every handler reads the shared listener field at click time and skips the
 * call when it is null.
 */
package com.symetor.maestro.effectviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.interfaces.JoyColorSettingInterface;
import com.symetor.maestro.other.DeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The public view fields expose the children that setupWidgets creates. The context must be an
 * Activity, because every size computation here casts getContext() to Activity.
 */
public class JoyColorSetting extends FrameLayout {

    /**
     * May be null. Every handler tests it when the event happens, so setting or replacing it after
     * construction takes effect at once, and events before that are dropped.
     */
    public JoyColorSettingInterface mJoyColorSettingInterface;

    /**
     * Vertical root holding brushLayer, otherLayer and the tab strip, in that order. It is
     * attached to this FrameLayout only at the end of setupWidgets.
     */
    public LinearLayout layerContainer;
    /**
     * otherLayer starts visible and brushLayer starts GONE. The two panel tabs always set one
     * VISIBLE and the other GONE, so after any tab click exactly one panel shows.
     */
    public LinearLayout otherLayer;
    public LinearLayout brushLayer;
    public SegmentedButton eraseBtn;

    /**
     * The six shape buttons, dottedLineBtn first. drawLineClick treats them as one single-choice
     * group and outlines only the selected one.
     */
    public ImageView dottedLineBtn;
    public ImageView undoImg;
    public ImageView typeBtn2;
    public ImageView typeBtn3;
    public ImageView typeBtn4;
    public ImageView typeBtn5;
    public ImageView typeBtn6;
    public ImageView redoImg;
    public ImageView clearImg;
    public ImageView saveImg;
    /**
     * Created only when the constructor receives enableQuitBtn true. Otherwise it stays null, and
     * setQuitListener checks for that.
     */
    public TextView closeTitleTxt;


    /**
     * settingBrushBtn and settingOtherBtn switch panels. settingColorBtn changes no view here and
     * only calls onColorPricker.
     */
    public ImageButton settingColorBtn;
    public ImageButton settingBrushBtn;
    public ImageButton settingOtherBtn;

    /**
     * Runs 0..20, but a user drag to 0 is pushed back to 1. sizeNumTxt is rewritten on every
     * progress change.
     */
    public SeekBar sizeSeekBar;
    public TextView sizeTitleTxt;
    public TextView sizeNumTxt;

    /**
     * Same 0..20 range as size, with no lower clamp. dashNumTxt mirrors its progress.
     */
    public SeekBar dashSeekBar;
    public TextView dashTitleTxt;
    public TextView dashNumTxt;

    /**
     * enableQuitBtn only decides whether the quit row gets its two labels. The row itself is
     * always added, so the panel height and row order are the same either way.
     */
    public JoyColorSetting(Context context,boolean enableQuitBtn) {
        super(context);
        setupWidgets(enableQuitBtn);
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback, since each handler
     * skips the call when the field is null.
     */
    public void setJoyColorSettingListener(JoyColorSettingInterface mJoyColorSettingInterface) {
        this.mJoyColorSettingInterface = mJoyColorSettingInterface;
    }

    /**
     * Order matters. Views are built first, then images load, then listeners attach. Because both
     * sliders get their starting progress before their listeners exist, those first values neither
     * update the labels nor reach the interface.
     */
    private void setupWidgets(boolean enableQuitBtn) {
        this.setBackgroundColor(Color.BLACK);
        // A clickable view consumes the touches that land on its black background, so they do not
        // fall through to views beneath it.
        this.setClickable(true);
        layerContainer = new LinearLayout(getContext());
        layerContainer.setOrientation(LinearLayout.VERTICAL);
        // Panel height is the scaled 1300 figure minus the tab strip's own height, setSize(170).
        // That keeps height + setSize(170) equal to getSpecificSize(1300.0) for whichever panel is
        // showing.
        int height = DeviceInfo.getSize((Activity) getContext()).getSpecificSize(1300.0) - setSize(170);
        brushLayer = new LinearLayout(getContext());
        brushLayer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height);
        layerContainer.addView(brushLayer, layoutParams);
        // Hidden at start. otherLayer is the panel shown first.
        brushLayer.setVisibility(GONE);

        // Header row: the title is pinned left and the current value pinned right, both centred
        // vertically in a 50-unit frame.
        FrameLayout sszz = new FrameLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(50));

        brushLayer.addView(sszz, layoutParams);

        sizeTitleTxt = new TextView(getContext());
        textSetting(sizeTitleTxt, setSize(15), Color.WHITE);
        sizeTitleTxt.setText(getResources().getString(R.string.size));
        FrameLayout.LayoutParams sizeTxtParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        sizeTxtParam.setMargins(setSize(10), 0, 0, 0);
        sszz.addView(sizeTitleTxt, sizeTxtParam);

        sizeNumTxt = new TextView(getContext());
        textSetting(sizeNumTxt, setSize(15), Color.WHITE);
        sizeNumTxt.setText("15");
        FrameLayout.LayoutParams sizeNumTxtParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sizeNumTxtParam.setMargins(0, 0, setSize(10), 0);

        sszz.addView(sizeNumTxt, sizeNumTxtParam);

        sizeSeekBar = new SeekBar(getContext());
        // Starts at 14 on the 0..20 scale. The listener attached later keeps user-chosen values at
        // 1 or more.
        sizeSeekBar.setMax(20);
        sizeSeekBar.setProgress(14);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(setSize(5), 0, setSize(5), 0);
        brushLayer.addView(sizeSeekBar, layoutParams);

        // Dash header, built the same way as the size header: title on the left, value on the
        // right.
        FrameLayout dottLineZZ = new FrameLayout(getContext());
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(50));

        brushLayer.addView(dottLineZZ, layoutParams);

        dashTitleTxt = new TextView(getContext());
        textSetting(dashTitleTxt, setSize(15), Color.WHITE);
        dashTitleTxt.setText(getResources().getString(R.string.dash));
        FrameLayout.LayoutParams dashTxtParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dashTxtParam.setMargins(setSize(10), 0, 0, 0);
        dottLineZZ.addView(dashTitleTxt, dashTxtParam);

        dashNumTxt = new TextView(getContext());
        textSetting(dashNumTxt, setSize(15), Color.WHITE);
        dashNumTxt.setText("15");
        FrameLayout.LayoutParams dashNumTxtParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dashNumTxtParam.setMargins(0, 0, setSize(10), 0);

        dottLineZZ.addView(dashNumTxt, dashNumTxtParam);

        dashSeekBar = new SeekBar(getContext());
        // Same scale as the size slider, but here 0 stays selectable.
        dashSeekBar.setMax(20);
        dashSeekBar.setProgress(14);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(setSize(5), 0, setSize(5), 0);
        brushLayer.addView(dashSeekBar, layoutParams);

        // 笔刷类型
        FrameLayout lineColorZZ = new FrameLayout(getContext());
        // Horizontal row that holds the six shape buttons. Being clickable, it absorbs taps that
        // hit the row between buttons.
        LinearLayout lineColorLayer = new LinearLayout(getContext());
        lineColorLayer.setOrientation(LinearLayout.HORIZONTAL);
        lineColorLayer.setGravity(Gravity.CENTER);
        lineColorLayer.setClickable(true);
        FrameLayout.LayoutParams lineColorLayerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70), Gravity.CENTER);
        lineColorLayerParam.setMargins(setSize(5), 0, setSize(5), 0);
        lineColorZZ.addView(lineColorLayer, lineColorLayerParam);
        // Height 0 with weight 1 gives this frame all of brushLayer's height left after the fixed
        // rows above. The 70-unit button row is centred inside it.
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0, 1);
        brushLayer.addView(lineColorZZ, layoutParams);

        // All six ImageViews share this one params object. Width 0 with weight 1 splits the row
        // into six equal columns. Because each addView keeps the same object, editing one button's
        // params later would move all six.
        layoutParams = new LinearLayout.LayoutParams(0,
                LayoutParams.MATCH_PARENT, 1);

        dottedLineBtn = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_freehand, dottedLineBtn, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(dottedLineBtn, layoutParams);

        typeBtn2 = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_line, typeBtn2, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(typeBtn2, layoutParams);

        typeBtn3 = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_circle, typeBtn3, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(typeBtn3, layoutParams);

        typeBtn4 = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_oval, typeBtn4, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(typeBtn4, layoutParams);


        typeBtn5 = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_rectangle, typeBtn5, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(typeBtn5, layoutParams);


        typeBtn6 = new ImageView(getContext());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_brush_triangle, typeBtn6, BookSetting.getInstance().getImageOpts());
        lineColorLayer.addView(typeBtn6, layoutParams);

        // 其他布局
        otherLayer = new LinearLayout(getContext());
        // CENTER gravity centres the stack of 70-unit rows vertically inside the panel's fixed
        // height.
        otherLayer.setGravity(Gravity.CENTER);
        otherLayer.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                height);
        layerContainer.addView(otherLayer, layoutParams);

        // 橡皮开关
        FrameLayout eraseZZ = new FrameLayout(getContext());
        eraseZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        // Only the first row of this panel gets a top margin.
        layoutParams.topMargin = setSize(5);
        otherLayer.addView(eraseZZ, layoutParams);

        TextView eraseTitleTxt = new TextView(getContext());
        textSetting(eraseTitleTxt, setSize(15), Color.WHITE);
        eraseTitleTxt.setText(getResources().getString(R.string.erase));
        FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        txtParams.leftMargin = setSize(10);
        eraseZZ.addView(eraseTitleTxt, txtParams);

        // Every dimension passed in goes through setSize, like the rest of the layout. The
        // segments themselves are filled in after the tree is built.
        eraseBtn = new SegmentedButton(getContext(),
                setSize(1), setSize(4),
                setSize(7), setSize(7));

        // 160 units wide and pinned right. This is the same right-hand column the undo, redo,
        // clear, save and quit controls use, so they line up vertically.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(
                setSize(160), LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        btnParams.rightMargin = setSize(5);
        eraseZZ.addView(eraseBtn, btnParams);

        // 撤销
        FrameLayout undoZZ = new FrameLayout(getContext());
        undoZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        otherLayer.addView(undoZZ, layoutParams);

        txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView undoTitleTxt = new TextView(getContext());
        textSetting(undoTitleTxt, setSize(15), Color.WHITE);
        undoTitleTxt.setText(getResources().getString(R.string.undo));
        txtParams.leftMargin = setSize(10);
        undoZZ.addView(undoTitleTxt, txtParams);

        undoImg = new ImageView(getContext());
        undoImg.setScaleType(ScaleType.FIT_CENTER);
        // A 56-unit-tall image inside the 70-unit row. Gravity.RIGHT alone leaves it at the row's
        // top edge, the FrameLayout default for vertical placement.
        btnParams = new FrameLayout.LayoutParams(
                setSize(160), setSize(56),
                Gravity.RIGHT);
        undoZZ.addView(undoImg, btnParams);

        // 重做
        FrameLayout redoZZ = new FrameLayout(getContext());
        redoZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        otherLayer.addView(redoZZ, layoutParams);

        txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView redoTitleTxt = new TextView(getContext());
        textSetting(redoTitleTxt, setSize(15), Color.WHITE);
        redoTitleTxt.setText(getResources().getString(R.string.redo));
        txtParams.leftMargin = setSize(10);
        redoZZ.addView(redoTitleTxt, txtParams);

        redoImg = new ImageView(getContext());
        redoImg.setScaleType(ScaleType.FIT_CENTER);
        btnParams = new FrameLayout.LayoutParams(
                setSize(160), setSize(56),
                Gravity.RIGHT);
        redoZZ.addView(redoImg, btnParams);

        // 清除按钮
        FrameLayout clearZZ = new FrameLayout(getContext());
        clearZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        otherLayer.addView(clearZZ, layoutParams);

        txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView clearTitleTxt = new TextView(getContext());
        textSetting(clearTitleTxt, setSize(15), Color.WHITE);
        clearTitleTxt.setText(getResources().getString(R.string.clear));
        txtParams.leftMargin = setSize(10);
        clearZZ.addView(clearTitleTxt, txtParams);

        clearImg = new ImageView(getContext());
        clearImg.setScaleType(ScaleType.FIT_CENTER);
        btnParams = new FrameLayout.LayoutParams(
                setSize(160), setSize(56),
                Gravity.RIGHT);
        clearZZ.addView(clearImg, btnParams);

        // 保存按钮
        FrameLayout saveZZ = new FrameLayout(getContext());
        clearZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        otherLayer.addView(saveZZ, layoutParams);

        txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView saveTitleTxt = new TextView(getContext());
        textSetting(saveTitleTxt, setSize(15), Color.WHITE);
        saveTitleTxt.setText(getResources().getString(R.string.save));
        txtParams.leftMargin = setSize(10);
        saveZZ.addView(saveTitleTxt, txtParams);

        saveImg = new ImageView(getContext());
        saveImg.setScaleType(ScaleType.FIT_CENTER);
        btnParams = new FrameLayout.LayoutParams(
                setSize(160), setSize(56),
                Gravity.RIGHT);
        saveZZ.addView(saveImg, btnParams);


        // 退出按钮
        FrameLayout closeZZ = new FrameLayout(getContext());
        clearZZ.setBackgroundColor(Color.BLACK);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(70));
        otherLayer.addView(closeZZ, layoutParams);
        // Without the quit option, this row stays an empty 70-unit spacer and closeTitleTxt stays
        // null.
        if (enableQuitBtn) {
            TextView closeTitle = new TextView(getContext());
            textSetting(clearTitleTxt, setSize(15), Color.WHITE);
            FrameLayout.LayoutParams closeTitleParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            txtParams.leftMargin = setSize(10);
            closeZZ.addView(closeTitle, closeTitleParams);


            // The clickable quit control is this centred text, in the same 160x56 right-hand slot
            // the image rows use. setQuitListener attaches its handler later.
            closeTitleTxt = new TextView(getContext());
            btnParams = new FrameLayout.LayoutParams(
                    setSize(160), setSize(56),
                    Gravity.RIGHT);
            textSetting(closeTitleTxt, setSize(15), Color.WHITE);
            closeTitleTxt.setText(getResources().getString(R.string.quit));
            closeTitleTxt.setGravity(Gravity.CENTER);
            closeZZ.addView(closeTitleTxt, btnParams);
        }

        // 切换按钮
        LinearLayout switchBtnLayer = new LinearLayout(getContext());
        switchBtnLayer.setOrientation(LinearLayout.HORIZONTAL);
        switchBtnLayer.setGravity(Gravity.CENTER);
        // Fixed at setSize(170) high. It is the only weighted child of layerContainer, so any
        // height the root gets beyond the visible panel plus this strip goes to the strip. The
        // GONE panel takes no space.
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                setSize(170), 80);
        layerContainer.addView(switchBtnLayer, layoutParams);

        // Square 170-unit tab buttons. One params object is shared by all three.
        layoutParams = new LinearLayout.LayoutParams(setSize(170),
                setSize(170));
        settingColorBtn = new ImageButton(getContext());
        settingColorBtn.setScaleType(ScaleType.FIT_CENTER);
        switchBtnLayer.addView(settingColorBtn, layoutParams);


        settingBrushBtn = new ImageButton(getContext());
        settingBrushBtn.setScaleType(ScaleType.FIT_CENTER);
        switchBtnLayer.addView(settingBrushBtn, layoutParams);


        settingOtherBtn = new ImageButton(getContext());
        settingOtherBtn.setScaleType(ScaleType.FIT_CENTER);
        switchBtnLayer.addView(settingOtherBtn, layoutParams);

        addView(layerContainer);

        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_undo, undoImg, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_redo, redoImg, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_clear, clearImg, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_save, saveImg, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_tab1, settingColorBtn, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_tab2, settingBrushBtn, BookSetting.getInstance().getImageOpts());
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.pmt_color_picker_tab3, settingOtherBtn, BookSetting.getInstance().getImageOpts());
        // Outlines the first shape button so a selection shows before any click. This only changes
        // backgrounds and does not notify the listener.
        drawLineClick(dottedLineBtn);

        // Each shape handler outlines its own button before reporting the shape, so the highlight
        // moves even when no listener is set.
        dottedLineBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedDottedLine();
                }
            }
        });
        typeBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedLine();
                }
            }
        });
        typeBtn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedCircle();
                }
            }
        });
        typeBtn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedOval();
                }
            }
        });
        typeBtn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedRect();
                }
            }
        });
        typeBtn6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                drawLineClick(v);
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSelecedTriangle();
                }
            }
        });

        eraseBtn.clearButtons();
        eraseBtn.addButtons(getResources().getString(R.string.on), getResources().getString(R.string.off));
        // The starting segment is set before the listener on the next line exists, so it cannot
        // reach the interface. Erase reads as off until the user picks segment 0.
        eraseBtn.setPushedButtonIndex(1);
        eraseBtn.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {

            @Override
            public void onClick(int index) {
                if (mJoyColorSettingInterface != null) {
                    // Index 0 is reported as true (erase on). Any other index, including the
                    // starting 1, is reported as false.
                    mJoyColorSettingInterface.onEraseChange(index == 0);
                }
            }
        });


        // Undo, redo, clear and save only forward to the interface. This view keeps no drawing or
        // history state of its own.
        undoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onUndo();
                }

            }
        });

        redoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onRedo();
                }
            }
        });
        clearImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onClear();
                }
            }
        });
        saveImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSave();
                }
            }
        });

        // This tab only asks the interface to show a color picker. It leaves both panels as they
        // are.
        settingColorBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onColorPricker();
                }
            }
        });
        settingBrushBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the brush panel is already showing, the click does nothing. Otherwise the
                // panels swap so only brushLayer is visible. The other-tab handler below mirrors
                // this.
                if (brushLayer.isShown()) {
                    return;
                }
                otherLayer.setVisibility(View.GONE);
                brushLayer.setVisibility(View.VISIBLE);
            }
        });
        settingOtherBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (otherLayer.isShown()) {
                    return;
                }
                otherLayer.setVisibility(View.VISIBLE);
                brushLayer.setVisibility(View.GONE);
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Size reaches the interface once, when a drag ends, not on each step. Values set
            // through setPaintSize never reach it.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onSizeChange(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A user drag to 0 is bumped to 1. setProgress(1) re-enters this method with fromUser
            // false and writes 1 to the label, then the outer call writes 1 again. Programmatic
            // values, such as setPaintSize(0), are not clamped.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 画笔大小至少为 1
                if (fromUser) {
                    if (progress == 0) {
                        seekBar.setProgress(1);
                    }
                }
                // Reads getProgress rather than the progress argument, so after the clamp the
                // label shows the corrected 1, not the 0 that was passed in.
                sizeNumTxt.setText(seekBar.getProgress() + "");
            }
        });

        dashSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                dashNumTxt.setText(seekBar.getProgress() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Like size, the dash value is sent once per finished drag, and 0 is passed through
            // unchanged.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onDashChange(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * Compares by identity against the six shape buttons. The match gets a new transparent rounded
     * rectangle with a 2-pixel white stroke and 15-pixel corners; every other button's background
     * is cleared. Passing a view outside the group clears all six.
     */
    private void drawLineClick(View v) {
        View[] views = new View[]{dottedLineBtn, typeBtn2, typeBtn3, typeBtn4, typeBtn5, typeBtn6};
        for (int i = 0; i < views.length; i++) {
            View vv = views[i];
            if (vv == v) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                shape.setColor(Color.TRANSPARENT);
                shape.setStroke(2, Color.WHITE);
                shape.setCornerRadius(15);
                vv.setBackground(shape);
            } else {
                vv.setBackground(null);
            }
        }
    }

    /**
     * Moves the slider without notifying the interface, since onStopTrackingTouch fires only for
     * touch drags. The label is written directly because setProgress calls onProgressChanged only
     * when the value actually changes.
     */
    public void setPaintSize(int size) {
        sizeSeekBar.setProgress(size);
        sizeNumTxt.setText(size + "");
    }

    /**
     * Same pattern as setPaintSize for the dash slider: the label is written directly and the
     * interface is not called.
     */
    public void setDottedLineSize(int size) {
        dashSeekBar.setProgress(size);
        dashNumTxt.setText(size + "");
    }

    /**
     * Returns a scaled size and sets nothing. It doubles the design value and hands that to
     * getSpecificSize; for example, setSize(70) asks for 140.
     */
    private int setSize(int size) {
        return DeviceInfo.getSize((Activity) getContext()).getSpecificSize(size * 2);
    }

    /**
     * Callers pass setSize(15), so that already-scaled value is multiplied by 2.5 and passed
     * through getSpecificSize again. The result goes straight to the TextPaint as a pixel size.
     */
    private void textSetting(TextView txt, int textSize, int color) {
        txt.setTextColor(color);
        txt.setPadding(0, 0, 0, 0);
        txt.getPaint().setTextSize(DeviceInfo.getSize((Activity) getContext()).getSpecificSize(textSize * 2.5));
    }

    /**
     * Does nothing when the quit label was never built. Otherwise each click calls onQuit on the
     * listener current at that moment, then the given listener with the clicked view. Calling this
     * again replaces the previous handler.
     */
    public void setQuitListener(final OnClickListener quitListener) {
        if (closeTitleTxt == null) {
            return;
        }
        closeTitleTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mJoyColorSettingInterface != null) {
                    mJoyColorSettingInterface.onQuit();
                }
                if (quitListener != null) {
                    quitListener.onClick(v);
                }
            }
        });
    }
}
