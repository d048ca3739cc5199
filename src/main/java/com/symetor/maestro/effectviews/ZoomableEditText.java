/*
 * Edit text that scales its font with its own laid-out size. The first layout records the starting
 * width and height, and a base text size taken from the book's content dimensions. Every layout
 * sets the paint size to that base times the ratio of the current average side to the starting
 * one. It then re-sets the text so the text is measured with the new size.
 */
package com.symetor.maestro.effectviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.symetor.maestro.bean.BookSetting;

public class ZoomableEditText extends AppCompatEditText {
    private int orgHeigth = 0;
    private int orgWidth = 0;
    private float orgTextSize = 0;

    public ZoomableEditText(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
    }

    public ZoomableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZoomableEditText(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean bl, int n, int n2, int n3, int n4) {
        super.onLayout(bl, n, n2, n3, n4);
        int n5 = n4 - n2;
        n2 = n3 - n;
        if (this.orgHeigth == 0 && this.orgWidth == 0) {
            this.orgHeigth = n5;
            this.orgWidth = n2;
        }
        if (this.orgTextSize == 0.0f) {
            this.orgTextSize = (BookSetting.getInstance().getContentHeight() +  BookSetting.getInstance().getContentWidth()/2) / 100;
            this.setPadding(0,0,0,0);
        }
        // Example: laid out first at 400 by 200 and later at 800 by 400, the factor is 600 / 300 =
        // 2, which doubles the base size.
        float f = (float)(n5 + n2) / 2.0f / ((float)(this.orgHeigth + this.orgWidth) / 2.0f);
        this.getPaint().setTextSize(this.orgTextSize * f);
        String string2 = this.getText().toString();
        if (!string2.isEmpty()) {
            this.setText(string2);
        }

    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrolling is claimed in both directions only while the view is visible.
        if(this.getVisibility()==View.VISIBLE){
            return true;
        }else{
            return false;
        }

    }

    @Override
    public boolean canScrollVertically(int direction) {
        if(this.getVisibility()==View.VISIBLE){
            return true;
        }else{
            return false;
        }
    }
}
