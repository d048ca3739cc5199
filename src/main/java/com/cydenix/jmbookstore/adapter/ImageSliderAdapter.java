/*
 * Shows a ViewPager of PhotoInterface images, with each page a FrameLayout holding a
 * center-cropped ImageView and a centered ProgressBar. instantiateItem builds the page, adds it to
 * the pager and starts a Glide load, and the Glide listener removes the progress bar when the load
 * finishes or fails. The FrameLayout is the page key, so destroyItem clears its children and
 * removes it from the pager.
 */
package com.cydenix.jmbookstore.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydenix.jmbookstore.interfaces.PhotoInterface;

import java.util.ArrayList;

public class ImageSliderAdapter extends PagerAdapter {
    ArrayList<PhotoInterface> imageSource = null;

    public ImageSliderAdapter(ArrayList<PhotoInterface> list) {
        this.imageSource = list;

    }


    @Override
    public int getCount() {
        // The list must be non-null because it is read here without a check.
        return imageSource.size();
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        FrameLayout layout = (FrameLayout) object;
        layout.removeAllViews();
        container.removeView(layout);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final FrameLayout layoutContainer = new FrameLayout(container.getContext());
        ImageView imageNew = new ImageView(container.getContext());
        imageNew.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ProgressBar progress = new ProgressBar(container.getContext());
        // The image fills the page, and the progress bar is added second so it is drawn centered
        // on top of the image.
        layoutContainer.addView(imageNew, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        layoutContainer.addView(progress, p);
        // Added to the pager before the load starts; the returned layout is the key that
        // isViewFromObject compares by identity.
        container.addView(layoutContainer);
        Glide.with(container.getContext())
                .load(imageSource.get(position).getImage())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is removed on failure too, so a broken image never leaves it
                        // spinning.
                        if (layoutContainer != null) {
                            layoutContainer.removeView(progress);
                        }
                        // Returning false lets Glide go on handling the failure on the target as
                        // usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (layoutContainer != null) {
                            layoutContainer.removeView(progress);
                        }
                        // Returning false lets Glide still set the drawable into imageNew;
                        // returning true would mean the listener had handled it.
                        return false;
                    }
                }).into(imageNew);
        return layoutContainer;
    }
}
