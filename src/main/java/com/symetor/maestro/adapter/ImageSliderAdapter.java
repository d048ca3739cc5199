/*
 * Pages through a list of image paths, building each page as a FrameLayout. Each page holds an
 * image stretched to fill it and a centred spinner. The image loads asynchronously through
 * Universal Image Loader, from BookSetting's path prefix plus the list entry, using BookSetting's
 * display options. The spinner is hidden once loading completes, fails or is cancelled.
 */
package com.symetor.maestro.adapter;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {

    /**
     * Held by reference and must not be null, since getCount reads its size.
     */
    ArrayList<String> imageSource;

    public ImageSliderAdapter(ArrayList<String> input) {

        imageSource = input;
    }

    @Override
    public int getCount() {
        return imageSource.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches instantiateItem, which always returns the FrameLayout it added.
        container.removeView((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FrameLayout layout = new FrameLayout(container.getContext());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Declared final so the loading callbacks can reach it to hide it.
        final ProgressBar progress = new ProgressBar(container.getContext());
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParam.gravity = Gravity.CENTER;
        layout.addView(progress, progressParam);
        ImageLoader.getInstance().displayImage(BookSetting.getInstance().imageFileStart() + imageSource.get(position), imageView, BookSetting.getInstance().getImageOpts(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progress.setVisibility(View.VISIBLE);
            }


            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progress.setVisibility(View.GONE);
            }


            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progress.setVisibility(View.GONE);
            }


            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progress.setVisibility(View.GONE);
            }
        });
        container.addView(layout);
        return layout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so identity is the
        // whole test.
        return view == object;
    }

}
