/*
 * Pages through a list of image URLs in a ViewPager, creating one zoomable PhotoView per page and
 * loading it through ViewSetting.displayImage. The PhotoView itself is the page key, so
 * isViewFromObject compares by identity and destroyItem removes that same view. A tap listener,
 * when one is given, is attached to every page.
 */
package com.cydenix.jmbookstore.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cydenix.jmbookstore.Info.ViewSetting;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailAdapter extends PagerAdapter {

    ArrayList<String> list = null;
    PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener;

    public ImageDetailAdapter(ArrayList<String> list, PhotoViewAttacher.OnPhotoTapListener mOnPhotoTapListener) {
        this.list = list;
        this.mOnPhotoTapListener=mOnPhotoTapListener;
    }

    @Override
    public int getCount() {
        // The list must be non-null because it is read here without a check.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((PhotoView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        // The tap listener is optional; with null, pages only zoom and pan.
        if (mOnPhotoTapListener != null) {
            photoView.setOnPhotoTapListener(mOnPhotoTapListener);
        }
        Log.d("debug_pmt", "Http image::" + list.get(position));
        ViewSetting.displayImage(photoView, list.get(position));
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((PhotoView) object);

    }
}
