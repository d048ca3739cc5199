/*
 * Annotation type for text notes. It shows a text icon tinted with the annotation's color and,
 * when clicked, pops up a window next to the clicked view showing the annotation's content. It
 * keeps no file, so remove and destroy do nothing.
 */
package com.symetor.maestro.annotationaction;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.impls.VerticalViewPagerImpl;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.widgets.PopUpWindows;

public class TextAnnotation extends AnnotationViewInterface {
    public TextAnnotation(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return MaestroAnnotationType.TEXT.toString();
    }

    @Override
    public View makeView(AnnotationView annotationView) {
        ImageView iconImg = new ImageView(annotationView.getContext());
        ViewSetting.setFontImageWithColor(iconImg, "hhcIcon_annotation_text_on", annotationView.getColor());
        return iconImg;
    }

    @Override
    public void onClick(View v) {
        // The tag is the AnnotationView tied to the icon, and its content is the note text itself.
        final AnnotationView annotationView = (AnnotationView) v.getTag();
        // The LEFT page type is passed for every text annotation.
        PopUpWindows.popUpTextWindow(this.getContext(), v, annotationView.getContent(), VerticalViewPagerImpl.PAGETYPE.LEFT);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void remove(AnnotationView annotationView) {

    }

}
