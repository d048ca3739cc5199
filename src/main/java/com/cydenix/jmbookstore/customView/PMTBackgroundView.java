/*
 * Loads a background image and a colour mask with the given alpha into a parent view, but only
 * when the server info enables background images. destroy drops the view references.
 */
package com.cydenix.jmbookstore.customView;

import android.view.View;
import android.widget.ImageView;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;

public class PMTBackgroundView {

    ImageView img_bg;
    View img_mask;

    public void load(View parentView, int resId, int color, int alpha) {

        // When disabled, the method returns early and the fields keep whatever they held before
        // (null on first use). The alpha is applied to the drawable that setBackgroundColor just
        // created, so that line must come after it.
        if (!Values.getServerInfo().isLoadBackgroundImage())
            return;

        img_bg = (ImageView) parentView.findViewById(R.id.img_bg);
        img_bg.setImageResource(resId);

        img_mask = (View) parentView.findViewById(R.id.img_mask);
        img_mask.setBackgroundColor(color);
        img_mask.getBackground().setAlpha(alpha);

    }

    public void destroy() {
        img_bg = null;
        img_mask = null;
    }
}
