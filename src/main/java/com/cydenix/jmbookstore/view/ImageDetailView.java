/*
 * Shows images in a pager under a title bar that always carries the help title. findView builds
 * that bar and looks up the pager and the top bar container, setAdapter supplies the pages, and
 * TopBarSwitch fades the top bar in or out over 100 ms. setLayoutSize gives the top bar the same
 * responsive height used for the selector bar in the grid screen.
 */
package com.cydenix.jmbookstore.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.builders.PMTTitleBuilder;
import com.cydenix.jmbookstore.customView.ImageViewPagerFixed;
import com.cydenix.jmbookstore.customView.PMTTitleBarView;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

public class ImageDetailView extends ViewInterface implements View.OnClickListener {

    ImageViewPagerFixed pager;
    PMTTitleBarView titleBarView ;
    RelativeLayout topbar_container;

    @Override
    public void beforeLoading() {

    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.image_detail_layout;
    }

    @Override
    public void findView(View view) {
        //TopBar
        titleBarView = new PMTTitleBarView();
        // A fixed title from the help string, with a left icon and no right icon.
        PMTTitleBuilder titleBar = new PMTTitleBuilder.Builder()
                .Title(getContext().getString(R.string.menu_right_help))
                .ShowLeftIcon(true)
                .ShowRightIcon(false).build();
        titleBarView.setBuilder(view, titleBar);

        //ViewPager
        pager = (ImageViewPagerFixed) view.findViewById(R.id.img_pager);
        topbar_container = (RelativeLayout)view.findViewById(R.id.topbar_container);



    }

    @Override
    public void afterLoading() {

    }


    /**
     * Toggles the top bar. When it is gone, it is made visible before the fade-in so the animation
     * can be seen. Otherwise it fades out and becomes GONE only when the animation ends, so a call
     * during the 100 ms fade-out still finds it visible and plays the fade-out again.
     */
    public void TopBarSwitch() {

        if (topbar_container.getVisibility() == View.GONE) {
            topbar_container.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInDown)
                    .duration(100)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(topbar_container);
        } else {
            YoYo.with(Techniques.FadeOutUp)
                    .duration(100)
                    .withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hiding is deferred to the end of the fade-out; hiding it at once
                            // would cut the animation off.
                            topbar_container.setVisibility((View.GONE));
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .playOn(topbar_container);
        }

    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
    }


    @Override
    public void destroyView() {

        // The null check and reset let destroyView run more than once without touching a destroyed
        // title bar.
        if (titleBarView != null) {
            titleBarView.destroy();
            titleBarView = null;
        }
    }

    @Override
    public void setLayoutSize(Context context, boolean is_Portrait) {
        int segntmentedHeight = DeviceInfo.getSize(context).getResponseSize(9.0);
        ViewSetting.LayoutSetting(topbar_container, LinearLayout.LayoutParams.MATCH_PARENT,segntmentedHeight);
    }

    @Override
    public void onClick(View v) {
        // Only btn_close is handled, and it closes the screen through the presenter's finish.
        if(v.getId() == R.id.btn_close)
        {
            getPresenter().finish();
        }
    }
}
