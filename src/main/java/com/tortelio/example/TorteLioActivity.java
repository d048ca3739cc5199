/*
 * Shows the same spherical panorama twice, stacked in two equal halves of the screen, with the
 * lower view set to a wider field of view. The activity forwards its pause, resume and destroy
 * calls to both PLViewLayouts so each view follows the activity lifecycle.
 */
package com.tortelio.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.tortelio.PLImage;
import com.tortelio.PLSpherical2Panorama;
import com.tortelio.PLViewLayout;
import com.tortelio.utils.PLUtils;

public class TorteLioActivity extends Activity {
    LinearLayout mContainer;
    PLViewLayout layout,layout2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContainer = new LinearLayout(TorteLioActivity.this);
        mContainer.setOrientation(LinearLayout.VERTICAL);

        layout = new PLViewLayout(this);
        layout2 = new PLViewLayout(this);

        // Both layouts get onCreate before they are added to the container or given a panorama.
        layout.onCreate();
        layout2.onCreate();

        // A height of 0 with a weight of 1 for each view splits the vertical space evenly between
        // the two.
        mContainer.addView(layout ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mContainer.addView(layout2 ,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        PLSpherical2Panorama panorama = new PLSpherical2Panorama();
        panorama.getCamera().lookAt(30, 90);
        // The bitmap is decoded separately for each panorama rather than shared between them.
        panorama.setImage(new PLImage(PLUtils.getBitmap(this, R.raw.spherical_pano), false));
        layout.setPanorama(panorama);

        PLSpherical2Panorama panorama2 = new PLSpherical2Panorama();
        panorama2.getCamera().lookAt(30, 90);
        // Only the lower panorama changes its field of view; the upper keeps the camera's default.
        panorama2.getCamera().setFovMax(130);
        panorama2.getCamera().setFov(130);
        panorama2.setImage(new PLImage(PLUtils.getBitmap(this, R.raw.spherical_pano), false));
        layout2.setPanorama(panorama2);

        setContentView(mContainer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (layout != null) layout.onPause();
        if (layout2 != null) layout2.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (layout != null) layout.onResume();
        if (layout2 != null) layout2.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (layout != null) layout.onDestroy();
        if (layout2 != null) layout2.onDestroy();
    }
}
