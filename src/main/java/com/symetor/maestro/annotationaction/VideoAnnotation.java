/*
 * Annotation type for video notes. It shows a video icon tinted with the annotation's color, opens
 * the stored file in another app when clicked, and deletes that file when the annotation is
 * removed. The file sits under BookSetting's annotation storage path and is named by the
 * annotation's content.
 */
package com.symetor.maestro.annotationaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.AnnotationView;
import com.symetor.maestro.interfaces.AnnotationViewInterface;
import com.symetor.maestro.other.ViewSetting;

import java.io.File;

public class VideoAnnotation extends AnnotationViewInterface {
    public VideoAnnotation(Context context) {
        super(context);
    }

    @Override
    public String getTag() {
        return MaestroAnnotationType.VIDEO.toString();
    }

    @Override
    public View makeView(AnnotationView annotationView) {
        ImageView iconImg = new ImageView(annotationView.getContext());
        ViewSetting.setFontImageWithColor(iconImg, "hhcIcon_annotation_video_on", annotationView.getColor());
        return iconImg;
    }

    @Override
    public void onClick(View v) {
        AnnotationView annotationView = (AnnotationView) v.getTag();
        // content must be a bare file name; the player gets it as a content URI of the app's
        // FileProvider, with a read grant.
        File file = new File(BookSetting.getInstance().getBookAnnotationStoragePath() + "/" + annotationView.getContent());
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared for the app. getUriForFile throws IllegalArgumentException if the file lies
        // outside that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The MIME type is always video/mp4 whatever the file holds, so only apps that handle that
        // type are matched.
        intent.setDataAndType(uri, "video/mp4");
        // Without this flag the receiving app cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        BookSetting.getInstance().startActivity(getContext(), intent, false);

    }

    @Override
    public void remove(AnnotationView annotationView) {
        File file = new File(BookSetting.getInstance().getBookAnnotationStoragePath() + "/" + annotationView.getContent());
        // The result of delete is ignored, so a missing file is not reported.
        file.delete();
    }

    @Override
    public void destroy() {
    }

}
