/*
 * Compound view that fills itself with the activity_pin_code layout when it is created from XML
 * attributes. Every constructor funnels into the three-argument one, which stores the context
 * before inflating.
 */
package com.cydenix.jmbookstore.passcode.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cydenix.jmbookstore.R;

public class PinCodeView extends RelativeLayout {

    private Context mContext;

    public PinCodeView(Context context) {
        this(context, null);
    }

    public PinCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        initializeView(attrs, defStyle);
    }


    /**
     * With attrs null, as the one-argument constructor passes, nothing is inflated and the view
     * stays empty. Inflating with this as root attaches the layout's children directly to this
     * RelativeLayout.
     */
    private void initializeView(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            //read attributes

            final TypedArray a = mContext.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.PinCodeView, defStyle, 0);


            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.activity_pin_code, this);


        }
    }
}
