/*
 * Shows a 360-degree image sequence in one image view and steps through its frames as the user
 * drags horizontally. The constructor builds one path per frame from a name pattern and loads the
 * first frame. Each move event then changes currentPageIndex by one, wrapping at both ends, and
 * loads that frame synchronously. destroy drops the frame list and the bitmap.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.symetor.maestro.bean.BookSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

public class View360 extends AppCompatImageView {

    String[] img;
    int start_x_360;
    int touch_size;
    int run_count = 0;

    int currentPageIndex = 0;
    int img_width = 0;
    int totalPage;

    public View360(Context context, String _img, int img_width, int totalPage) {
        super(context);
        this.setBackgroundColor(0x00000000);
        this.img_width = img_width;
        this.totalPage = totalPage;
        // Each frame number replaces "##" in the pattern, zero-padded to two digits below 10: for
        // "spin##.jpg", i = 0 gives "spin01.jpg" and i = 9 gives "spin10.jpg". totalPage must be
        // at least 1, because img[0] is loaded right away.
        img = new String[totalPage];
        for (int i = 0; i < totalPage; i++) {
            if (i < 9) {
                img[i] = BookSetting.getInstance().imageFileStart() + _img.replace("##", ("0" + (i + 1) + ""));
            } else {
                img[i] = BookSetting.getInstance().imageFileStart() + _img.replace("##", ((i + 1) + ""));
            }

        }

        loadImage(img[0]);
    }

    private void loadImage(String img) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(img, BookSetting.getInstance().getImageOpts());
        this.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start_x_360 = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                touch_size = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // step one frame per move event, direction taken from the swipe
                touch_size = (int) event.getRawX() - start_x_360;
                // Resetting the start point makes each move event measure only its own delta. With
                // 36 frames, a rightward move at index 0 wraps to frame 35, and a leftward move at
                // 35 wraps to 0.
                start_x_360 = (int) event.getRawX();
                if (touch_size > 0) {
                    touch_size -= 1;
                    currentPageIndex--;
                    if (currentPageIndex < 0) {
                        currentPageIndex = totalPage - 1;
                    }
                } else if (touch_size < 0) {
                    touch_size += 1;
                    currentPageIndex++;
                    if (currentPageIndex > totalPage - 1) {
                        currentPageIndex = 0;
                    }
                }
                loadImage(img[currentPageIndex]);
                break;
        }
        return true;
    }

    public void destroy() {
        img = null;
        this.setImageBitmap(null);
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
