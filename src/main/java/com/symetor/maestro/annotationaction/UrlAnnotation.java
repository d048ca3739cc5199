/*
 * Annotation type for links. It shows a link icon tinted with the annotation's color and, when
 * clicked, opens BookHtmlPageActivity with the annotation's content as its "url" extra. Nothing is
 * stored on disk, so remove and destroy are empty.
 */
package com.symetor.maestro.annotationaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.other.ViewSetting;
import com.symetor.maestro.pages.BookHtmlPageActivity;

public class UrlAnnotation extends AnnotationViewInterface {

    public UrlAnnotation(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return MaestroAnnotationType.URI.toString();
    }

    @Override
    public View makeView(AnnotationView annotationView) {
        ImageView iconImg = new ImageView(annotationView.getContext());
        ViewSetting.setFontImageWithColor(iconImg, "hhcIcon_annotation_link_on", annotationView.getColor());
        return iconImg;
    }

    @Override
    public void onClick(View v) {

        AnnotationView av = (AnnotationView) v.getTag();
        Intent i = new Intent();
        i.setClass(getContext(), BookHtmlPageActivity.class);
        Bundle bundle = new Bundle();
        // The content goes through unchanged under the key "url".
        bundle.putString("url", av.getContent());
        i.putExtras(bundle);
        // The activity is started through BookSetting's startActivity helper with false as its
        // flag, the same call the video annotation makes.
        BookSetting.getInstance().startActivity(getContext(), i, false);

    }

    @Override
    public void destroy() {

    }

    @Override
    public void remove(AnnotationView annotationView) {

    }

}
