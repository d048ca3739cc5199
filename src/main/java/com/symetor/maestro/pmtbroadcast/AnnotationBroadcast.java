/*
 * Turns Annotation broadcasts into calls on an AnnotationActionInterface, and only when the
 * receiver is active and an interface was supplied. A string extra counts as a flag when its value
 * is non-empty, and its content is ignored. The flags are checked in a fixed order, so a later
 * flag in the same intent can undo an earlier one. Enabling add mode or remove mode switches the
 * other one off first, and notes switches both off, so at most one mode is left on by a single
 * check. A new annotation is placed only when type, page name and both coordinates are all
 * present, and add mode is then turned off.
 */
package com.symetor.maestro.pmtbroadcast;

import android.content.Context;
import android.content.Intent;

import com.symetor.maestro.interfaces.AnnotationActionInterface;
import com.symetor.maestro.interfaces.PMTBroadcast;

public class AnnotationBroadcast extends PMTBroadcast{

    public static String NOTES="NOTES";//是否開啟notes
    /**
     * Receives every action; when null, onPMTReceive does nothing at all.
     */
    private AnnotationActionInterface mAnnotationInterface;
    public static String ENABLEADDANNOTATION="ENABLEADDANNOTATION";
    public static String DISABLEADDANNOTATION="DISABLEADDANNOTATION";
    public static String ENABLEREMOVEANNOTATION="ENABLEREMOVEANNOTATION";
    public static String DISABLEREMOVEANNOTATION="DISABLEREMOVEANNOTATION";
    public static String ADDANNOTATIONCONTENT="ADDANNOTATIONCONTNT";
    public static String ADDANNOTATIONTYPE="ADDANNOTATIONTYPE";
    public static String ADDANNOTATIONX="ADDANNOTATIONX";
    public static String ADDANNOTATIONY="ADDANNOTATIONY";
    public static String ADDPAGENAME="ADDPAGENAME";

    public AnnotationBroadcast(Context context,AnnotationActionInterface aInterface) {
        super(context);
        mAnnotationInterface = aInterface;
    }

    @Override
    public Action getAction() {
        return Action.Annotation;
    }



    @Override
    public void onPMTReceive(Context context, Intent intent, boolean isActive) {
        if(isActive && mAnnotationInterface != null) {
            // Any non-empty value triggers this, for example "1" or "true"; only an absent or
            // empty extra is ignored.
            if(!intent.getExtras().getString(NOTES,"").isEmpty()) {
                mAnnotationInterface.DisableAddAnnotation();
                mAnnotationInterface.DisableRemoveAnnotation();
                mAnnotationInterface.EnableNotes();
            }

            // Because the enable checks run before the disable checks, an intent that carries both
            // ENABLEADDANNOTATION and DISABLEADDANNOTATION ends with add mode off and remove mode
            // off.
            if(!intent.getExtras().getString(ENABLEADDANNOTATION,"").isEmpty()) {
                mAnnotationInterface.DisableRemoveAnnotation();
                mAnnotationInterface.EnableAddAnnotation();
            }
            if(!intent.getExtras().getString(DISABLEADDANNOTATION,"").isEmpty()) {
                mAnnotationInterface.DisableAddAnnotation();
            }


            if(!intent.getExtras().getString(ENABLEREMOVEANNOTATION,"").isEmpty()) {
                mAnnotationInterface.DisableAddAnnotation();
                mAnnotationInterface.EnableRemoveAnnotation();
            }
            if(!intent.getExtras().getString(DISABLEREMOVEANNOTATION,"").isEmpty()) {
                mAnnotationInterface.DisableRemoveAnnotation();
            }


            // Content may be empty; only type, page name and the two coordinates decide whether an
            // annotation is created.
            String content = intent.getExtras().getString(ADDANNOTATIONCONTENT,"");
            String pageName = intent.getExtras().getString(ADDPAGENAME,"");
            String type = intent.getExtras().getString(ADDANNOTATIONTYPE,"");
            // -1 marks a missing coordinate, so a point with x or y equal to -1 cannot be placed.
            int x = intent.getExtras().getInt(ADDANNOTATIONX,-1);
            int y= intent.getExtras().getInt(ADDANNOTATIONY, -1);
            if(!type.isEmpty() && !pageName.isEmpty()
               && x!=-1 && y!=-1) {
                mAnnotationInterface.NewAnnotation(x,y,pageName,type,content);
                // Add mode ends after each placement, so another ENABLEADDANNOTATION is needed
                // before the next one.
                mAnnotationInterface.DisableAddAnnotation();
            }

        }
    }
}
