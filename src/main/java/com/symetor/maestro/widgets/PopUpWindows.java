/*
 * Builds and shows the reader's floating popups: a scrollable text note pinned to a view, a
 * four-option annotation menu, and an audio submenu for choosing or recording a clip. Each public
 * builder assembles its content views in code and hands them to popUpWindow, which wraps them in
 * the inflated notes layout, asks PopUpWindowsPosition for the popup and arrow placement, and
 * shows the window. Click listeners are attached after showing, so they can capture the returned
 * PopupWindow and dismiss it. Every entry point casts its Context to Activity, so callers must
 * pass an Activity or a ClassCastException follows. Picked media files are copied into the book's
 * annotation storage and then recorded through BookSetting.addAnnotation.
 */
package com.symetor.maestro.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.PopUpWindowsPosition;
import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.interfaces.MediaChooseInterface;
import com.symetor.maestro.interfaces.PMTFragmentActivity;
import com.symetor.maestro.manager.MediaChooseManager;
import com.symetor.maestro.other.DeviceInfo;
import com.symetor.maestro.other.ViewSetting;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.codehaus.plexus.util.FileUtils;

public class PopUpWindows {

    /**
     * Permission set passed to ActivityCompat.requestPermissions when the audio option is tapped
     * and RECORD_AUDIO is not yet granted.
     */
    public static final String[] audioPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Label text size shared by the close buttons, taken from the device-dependent size DeviceInfo
     * derives from 60.0; the context must be an Activity.
     */
    private static int getTextSize(Context context){

        return DeviceInfo.getSize((Activity) context).
                getSpecificSize(60.0);

    }

    /**
     * Inner padding shared by option tiles and the close row, taken from DeviceInfo for 30.0; the
     * context must be an Activity.
     */
    private static int getPaddingSize(Context context){

        return DeviceInfo.getSize((Activity) context).
                getSpecificSize(30.0);

    }

    /**
     * Shows read-only text in a popup anchored to viewToPopover. It passes the view's window
     * position and its real width and height, so the positioner can aim the arrow at a sized
     * target rather than a single point.
     */
    public static void popUpTextWindow(final Context context,View viewToPopover,String text,
                                       VerticalViewPagerImpl.PAGETYPE pagetype){

        // getLocationInWindow writes the view's top-left corner in window coordinates into index 0
        // (x) and index 1 (y).
        int[] polaroid = new int[2];
        viewToPopover.getLocationInWindow(polaroid);

        Activity activity = (Activity) context;

        int edgeLength = DeviceInfo.getSize(activity).
                getSpecificSize(20.0);

        // content
        ScrollView scrollViewContainer = new ScrollView(context);
        // The TextView sits inside a ScrollView, so text longer than the fixed popup height
        // scrolls instead of being clipped.
        TextView contentTextView = new TextView(context);
        scrollViewContainer.addView(contentTextView);
        ViewSetting.PaddingSetting(scrollViewContainer,edgeLength,edgeLength,
                edgeLength,edgeLength);
        ViewSetting.TextSetting(contentTextView,DeviceInfo.getSize(activity).
                        getSpecificSize(50.0)
                , Color.BLACK,text);

        // Popup size is fixed from DeviceInfo for 800.0 by 600.0 regardless of text length; only
        // the scroll view adapts.
        int widthInt = DeviceInfo.getSize(activity).getSpecificSize(
                800.0);
        int heightInt = DeviceInfo.getSize(activity).getSpecificSize(
                600.0);


        popUpWindow(context,polaroid[0],polaroid[1],viewToPopover.getWidth(),
                viewToPopover.getHeight(),widthInt,heightInt,scrollViewContainer,
                pagetype);

    }

    /**
     * Audio submenu with two tiles, pick an existing clip or record one, above a close row. The x
     * and y values are the annotation's page coordinates stored with the annotation; screenX and
     * screenY only place the popup, passed with zero size as a point anchor.
     */
    public static void popUpAnnotationAudioWindow(final Context context, final String pageName,
                                                  final int x, final int y, final int screenX,
                                                  final int screenY,VerticalViewPagerImpl.PAGETYPE pagetype){

        Activity activity = (Activity) context;

        int widthInt = DeviceInfo.getSize(activity).getSpecificSize(
                900.0);
        int heightInt = DeviceInfo.getSize(activity).getSpecificSize(
                900.0);

        int padding = getPaddingSize(context);
        int textSize = getTextSize(context);

        // make the layout
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Button row
        LinearLayout buttonRowlinear = new LinearLayout(context);
        buttonRowlinear.setOrientation(LinearLayout.HORIZONTAL);


        // Close
        FrameLayout linearClose = new FrameLayout(context);
        Button btnClose = new Button(context);
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setBackgroundResource(R.drawable.closebtn_border);
        ViewSetting.TextSetting(btnClose,textSize,Color.BLACK,context.getString(R.string.close));
        linearClose.addView(btnClose);

        // layout params
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0,1.0F);

        // The close row has a fixed height of one fifth of the popup width; for a width of 900 px
        // it is 180 px. The button row above has height 0 with weight 1, so it takes all remaining
        // height.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                widthInt,widthInt/5);

        ll.addView(buttonRowlinear,buttonRowParams);
        ll.addView(linearClose,closeParams);

        // add padding to the containers
        ViewSetting.PaddingSetting(linearClose,padding,padding,padding,padding);

        // available options
        String iconFileNameAudioList = "hhcIcon_audio_list";
        String iconTextAudioList = context.getString(R.string.audiolist);
        // Tiles are FrameLayouts from ViewSetting.createAnnotationBtn, so the whole tile is the
        // click target, not only its icon or text.
        final FrameLayout chooseml = ViewSetting.createAnnotationBtn(context
                ,iconFileNameAudioList, iconTextAudioList);

        String iconFileNameAudioRecord = "hhcIcon_recording";
        String iconTextAudioRecord = context.getString(R.string.audiorecord);
        final FrameLayout recordml = ViewSetting.createAnnotationBtn(context
                , iconFileNameAudioRecord, iconTextAudioRecord);

        // padding for all the views
        ViewSetting.PaddingSetting(chooseml,padding,padding,padding,padding);
        ViewSetting.PaddingSetting(recordml,padding,padding,padding,padding);


        // construct layout
        buttonRowlinear.addView(chooseml, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));

        buttonRowlinear.addView(recordml, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,1.0f));

        // The popup is shown before the listeners are set. The listeners need the returned window
        // to dismiss it, and attaching them to a visible view still works.
        final PopupWindow audioPopup = popUpWindow(context,screenX,screenY,0,0,widthInt,
                heightInt,ll,pagetype);

        // audio list
        chooseml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaChooseManager.getInstance().ChooseAudioMedia(new MediaChooseInterface() {
                    @Override
                    public void ReceiveMediaPath(String path) {

                        // copy file
                        File sourceFileObj = new File(path);
                        // The random UUID prefix keeps two picked files with the same name from
                        // overwriting each other in annotation storage. For example, clip.mp3
                        // becomes the 36-character UUID string immediately followed by clip.mp3,
                        // with no separator.
                        String randomPrefix = UUID.randomUUID().toString();
                        String newFileName = randomPrefix+sourceFileObj.getName();
                        File desFileObj = new File(BookSetting.getInstance()
                                .getBookAnnotationStoragePath()+"/"+newFileName);

                        // addAnnotation sits inside the try after the copy, so a failed copy
                        // records no annotation. The IOException is only printed and the user gets
                        // no feedback. Only the new file name is stored, not the full destination
                        // path.
                        try {
                            FileUtils.copyFile(sourceFileObj,desFileObj);
                            // record annotation
                            BookSetting.getInstance().addAnnotation(context,pageName,newFileName,
                                    AnnotationViewInterface.MaestroAnnotationType.AUDIO.toString(),x,y);

                        } catch (IOException e){
                            e.printStackTrace();
                        }

                    }
                });
                // Dismissal runs as soon as ChooseAudioMedia returns, independent of when or
                // whether ReceiveMediaPath is later called.
                audioPopup.dismiss();
            }
        });
        // audio record
        recordml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is handed to DialogConstants with the same page name and coordinates,
                // and the submenu closes right after the dialog is requested.
                DialogConstants.showAudioRecordDialog(context,pageName,x,y);
                audioPopup.dismiss();
            }
        });


        // The listener is on the padded FrameLayout rather than the Button. Taps on the padding
        // close the popup, but a tap on the button itself is not handled by this listener. The
        // menu popup instead attaches its close listener to the button.
        linearClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPopup.dismiss();
            }
        });
    }

    /**
     * Main annotation menu: a 2 by 2 grid of text, link, video and audio tiles above a close row,
     * in a popup sized from 900.0 by 1000.0. Text and link open creation dialogs, video copies a
     * picked file, and audio opens the audio submenu after checking the microphone permission.
     */
    public static void popUpAnnotationMenuWindow(final Context context,final String pageName,
                                                 final int x, final int y, final int screenX,
                                                 final int screenY,
                                                 final VerticalViewPagerImpl.PAGETYPE pageType){

        Activity activity = (Activity) context;

        int widthInt = DeviceInfo.getSize(activity).getSpecificSize(
                900.0);
        int heightInt = DeviceInfo.getSize(activity).getSpecificSize(
                1000.0);

        int padding = getPaddingSize(context);

        int textSize = getTextSize(context);

        // make the layout
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        // Button row
        LinearLayout buttonRowlinear1 = new LinearLayout(context);
        buttonRowlinear1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout buttonRowlinear2 = new LinearLayout(context);
        buttonRowlinear2.setOrientation(LinearLayout.HORIZONTAL);

        // Close
        FrameLayout linearClose = new FrameLayout(context);

        // available options
        String iconFileNameEdit = "hhcIcon_edit";
        String iconTextEdit = context.getString(R.string.words);
        final FrameLayout editml = ViewSetting.createAnnotationBtn(context
                ,iconFileNameEdit,iconTextEdit);

        String iconFileNameUri = "hhcIcon_link";
        String iconTextUri = context.getString(R.string.url);
        final FrameLayout urlml = ViewSetting.createAnnotationBtn(context
                , iconFileNameUri, iconTextUri);

        String iconFileNameVideo = "hhcIcon_video";
        String iconTextVideo = context.getString(R.string.video);
        final FrameLayout vml = ViewSetting.createAnnotationBtn(context,
                iconFileNameVideo,iconTextVideo);

        String iconFileNameAudio = "hhcIcon_audio";
        String iconTextAudio = context.getString(R.string.audio);
        final FrameLayout aml = ViewSetting.createAnnotationBtn(context,
                iconFileNameAudio,iconTextAudio);

        // padding for all the views
        ViewSetting.PaddingSetting(editml,padding,padding,padding,padding);
        ViewSetting.PaddingSetting(urlml,padding,padding,padding,padding);
        ViewSetting.PaddingSetting(vml,padding,padding,padding,padding);
        ViewSetting.PaddingSetting(aml,padding,padding,padding,padding);

        // layout params
        LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0,1.0F);

        // close btn
        Button btnClose = new Button(context);
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setBackgroundResource(R.drawable.closebtn_border);
        ViewSetting.TextSetting(btnClose,textSize,Color.BLACK,context.getString(R.string.close));

        // construct layout
        buttonRowlinear1.addView(editml, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        buttonRowlinear1.addView(urlml, new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f) );
        buttonRowlinear2.addView(vml, new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f) );
        buttonRowlinear2.addView(aml, new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f) );
        // Both tile rows have height 0 and weight 1, so they split the space left after the
        // fixed-height close row evenly.
        ll.addView(buttonRowlinear1,buttonRowParams);
        ll.addView(buttonRowlinear2,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,0,1.0F));
        // This close row spans MATCH_PARENT width, while the audio popup sizes its close row to
        // widthInt; its height is widthInt/5 in both.
        ll.addView(linearClose,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                ,widthInt/5));
        linearClose.addView(btnClose);
        ViewSetting.MarginsSetting(linearClose,padding,padding,padding,padding);

        final PopupWindow editPopup = popUpWindow(context,screenX,screenY,0,0,widthInt,
                heightInt,ll,pageType);

        // text
        editml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConstants.createAnnotationDialog(context,pageName,
                        AnnotationViewInterface.MaestroAnnotationType.TEXT,x,y);
                editPopup.dismiss();
            }
        });
        // url
        urlml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogConstants.createAnnotationDialog(context, pageName,
                        AnnotationViewInterface.MaestroAnnotationType.URI,
                        x, y);
                editPopup.dismiss();
            }
        });
        // video
        vml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses ChooseMedia, not ChooseAudioMedia, then follows the same copy-then-record
                // path as the audio list. The type is VIDEO, and the same UUID prefix rule applies
                // to the file name.
                MediaChooseManager.getInstance().ChooseMedia(new MediaChooseInterface() {
                    @Override
                    public void ReceiveMediaPath(String path) {
                        // copy file
                        File sourceFileObj = new File(path);
                        String randomPrefix = UUID.randomUUID().toString();
                        String newFileName = randomPrefix+sourceFileObj.getName();

                        File desFileObj = new File(BookSetting.getInstance().getBookAnnotationStoragePath()
                                +"/"+newFileName);

                        try {
                            FileUtils.copyFile(sourceFileObj,desFileObj);
                            // record annotation
                            BookSetting.getInstance().addAnnotation(context,pageName,newFileName,
                                    AnnotationViewInterface.MaestroAnnotationType.VIDEO.toString(),x,y);
                        } catch (IOException e){
                            e.printStackTrace();
                        }

                    }
                });

                editPopup.dismiss();
            }
        });
        // audio
        aml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed first, so it closes whether the permission request or the
                // audio submenu follows.
                editPopup.dismiss();

                // check permission
                if(ContextCompat.checkSelfPermission(
                        context, Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED){

                    // remember the request so the audio window can be shown after the permission result
                    PMTFragmentActivity.params_pageName = pageName;
                    // These static fields are the only carrier of the anchor values across the
                    // asynchronous permission round trip. A second request before the result
                    // arrives overwrites them.
                    PMTFragmentActivity.params_x = x;
                    PMTFragmentActivity.params_y = y;
                    PMTFragmentActivity.params_screenX = screenX;
                    PMTFragmentActivity.params_screenY = screenY;

                    // The result is delivered to the activity's onRequestPermissionsResult with
                    // this request code, not back to this listener.
                    ActivityCompat.requestPermissions((Activity) context,audioPermissions,
                            3892);

                } else { // proceed to pop up audio windows
                    // With permission already held, the audio submenu opens at the same screen
                    // anchor and page coordinates as the menu.
                    PopUpWindows.popUpAnnotationAudioWindow(context,pageName,x,y,screenX,screenY,
                            pageType);
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
            }
        });

    }

    // general popUp method, linearContent should be pre-defined.
    private static PopupWindow popUpWindow(final Context context
            , int popupX, int popupY, int imgWidth, int imgHeight , int widthInt
            , int heightInt, View linearContent, VerticalViewPagerImpl.PAGETYPE pagetype) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout's root parameters are not applied; the window
        // size comes from setWidth and setHeight instead.
        View popupContainer = inflater.inflate(R.layout.maestro_notes_layout,null);

        FrameLayout notesContent = (FrameLayout) popupContainer.findViewById(R.id.notesContent);
        notesContent.addView(linearContent);

        FrameLayout topIndicator = (FrameLayout) popupContainer.findViewById(R.id.top_tri_container);
        FrameLayout bottomIndicator = (FrameLayout) popupContainer.findViewById(R.id.bottom_tri_container);
        FrameLayout leftIndicator = (FrameLayout) popupContainer.findViewById(R.id.left_tri_container);
        FrameLayout rightIndicator = (FrameLayout) popupContainer.findViewById(R.id.right_tri_container);

        Activity activity = (Activity) context;
        int edgeLength = DeviceInfo.getSize(activity).getSpecificSize(
                100.0);

        // The page count is passed to the positioner, so the same anchor can be placed differently
        // in single-page and multi-page books.
        boolean hasMultiplePages = BookSetting.getInstance().getBookPageTotal(context) > 1;

        // Every placement decision comes from this object: popup left and top, which side carries
        // the arrow, and the arrow's offsets, derived from screen size, popup size, anchor
        // position and size, edgeLength and page type.
        PopUpWindowsPosition popUpWindowsPosition = new PopUpWindowsPosition(edgeLength,0,0,
                DeviceInfo.getSize(activity).getWidth(),
                DeviceInfo.getSize(activity).getHeight(),
                widthInt,heightInt,popupX,popupY,hasMultiplePages,pagetype,imgWidth,imgHeight);

        // Only the container matching the computed direction is made visible; the other three
        // indicators keep the visibility set in the inflated layout.
        View arrowContainer = null;
        Arrow arrowDirection = popUpWindowsPosition.getArrow();
        if(arrowDirection == Arrow.TOP){
            arrowContainer = topIndicator;
        } else if(arrowDirection == Arrow.BOTTOM){
            arrowContainer = bottomIndicator;
        } else if(arrowDirection == Arrow.LEFT){
            arrowContainer = leftIndicator;
        } else if(arrowDirection == Arrow.RIGHT){
            arrowContainer = rightIndicator;
        }
        arrowContainer.setVisibility(View.VISIBLE);

        int leftMarginArrow = popUpWindowsPosition.getArrowX();
        // A zero offset leaves the arrow container's layout margin untouched; only non-zero
        // offsets are applied, horizontal first, then vertical.
        if(leftMarginArrow != 0){
            ViewSetting.MarginsSetting(arrowContainer,leftMarginArrow,0,0,0);
        }

        int topMarginArrow = popUpWindowsPosition.getArrowY();
        if(topMarginArrow != 0){
            ViewSetting.MarginsSetting(arrowContainer,0,topMarginArrow,0,0);
        }

        // The window is sized to exactly widthInt by heightInt, the same values given to the
        // positioner, so the computed placement matches what is drawn.
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.setContentView(popupContainer);
        popupWindow.setWidth(widthInt);
        popupWindow.setHeight(heightInt);

        // Closes the popup window when touch outside of it - when looses focus
        popupWindow.setFocusable(true);

        // A non-null background is set alongside focusability. On older platform releases, a
        // PopupWindow reacts to outside touches only when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Show popup view at the computed location
        popupWindow.showAtLocation(popupContainer, Gravity.NO_GRAVITY,
                popUpWindowsPosition.getPopUpLeft(),popUpWindowsPosition.getPopUpTop());


        // The window is returned already showing, so callers only keep it to dismiss it from their
        // listeners.
        return popupWindow;
    }

    // arrow direction enum
    public enum Arrow{
        /**
         * Selects which of the four triangle containers in the notes layout is shown, and so which
         * edge of the popup points at the anchor.
         */
        TOP,LEFT,RIGHT,BOTTOM
    }
}
