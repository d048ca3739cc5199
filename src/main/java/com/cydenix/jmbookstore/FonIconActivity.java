/*
 * Lists every icon held by the application's JSON icon module. For each icon name it draws an
 * IconDrawable in an ImageView, stacked in a vertical layout inside a scroll view.
 */
package com.cydenix.jmbookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.joanzapata.iconify.IconDrawable;

import java.util.Iterator;

public class FonIconActivity extends Activity {

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        scrollView.addView(linearLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        setContentView(scrollView);

        // Depends on MyApplication.onCreate having already set mjsonFont; the order follows the
        // module's HashMap keys.
        Iterator it = MyApplication.mjsonFont.getCharacters().keySet().iterator();
        while (it.hasNext()) {
            ImageView imageView = new ImageView(this);
            String key = (String) it.next();
            IconDrawable title = new IconDrawable(imageView.getContext(), key);
            imageView.setImageDrawable(title);
            // LayoutParams values are raw pixels, so each icon is 100 by 100 px whatever the
            // screen density.
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(100, 100));
        }

    }



}
