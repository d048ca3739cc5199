/*
 * Annotation type for audio notes. It shows a record icon tinted with the annotation's color,
 * plays the note when clicked, and deletes the note's file when the annotation is removed. Both
 * the player and the delete build the file path as BookSetting's annotation storage path, then a
 * slash, then the annotation's content.
 */
package com.symetor.maestro.annotationaction;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.manager.AudioPlayerManager;
import com.symetor.maestro.other.ViewSetting;

import java.io.File;

public class AudioAnnotation extends AnnotationViewInterface {
    public AudioAnnotation(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return MaestroAnnotationType.AUDIO.toString();
    }

    @Override
    public View makeView(AnnotationView annotationView) {
        ImageView iconImg = new ImageView(annotationView.getContext());
        ViewSetting.setFontImageWithColor(iconImg, "hhcIcon_annotation_record_on", annotationView.getColor());
        return iconImg;
    }

    @Override
    public void onClick(View v) {

        // The clicked icon carries its AnnotationView as its tag, and a tag of any other type
        // throws ClassCastException here.
        AnnotationView annotationView = (AnnotationView) v.getTag();
        String url = BookSetting.getInstance().getBookAnnotationStoragePath() + "/" + annotationView.getContent();
        // The clicked view is passed to the player along with the file path.
        AudioPlayerManager.getInstance().play(v, url);
    }

    @Override
    public void remove(AnnotationView annotationView) {
        File file = new File(BookSetting.getInstance().getBookAnnotationStoragePath() + "/" + annotationView.getContent());
        // The result of delete is ignored, so a missing file is skipped without notice.
        file.delete();
    }

    @Override
    public void destroy() {
    }

}
