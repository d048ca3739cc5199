/*
 * Holds the configuration of a top bar: a title with its color, a background color, an optional
 * underline, a primary icon button on each side and an optional secondary icon button on each
 * side, each with its own click callback. Callers set only the values they need on the nested
 * Builder, and build() copies all of them into a new instance through the private constructor.
 * Integer.MAX_VALUE marks an icon color that was never set. The icon color getters replace that
 * marker with the server's bottom menu color when they are called, so they need a Context.
 */
package com.cydenix.jmbookstore.builders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.font.FontAwesomeIcons;
import com.cydenix.jmbookstore.interfaces.TopBarClickInterface;

public class PMTTitleBuilder {
    private final boolean showUnderline;
    private final String title;
    /**
     * Not final, because setTitleColor can still change it after build.
     */
    private int titleColor;
    private final int backgroundColor;
    private final boolean showLeftIcon;
    private final boolean showRightIcon;
    private final String leftIcon;
    private final String rightIcon;
    private final TopBarClickInterface mLeftClickInterface;
    private final TopBarClickInterface mRightClickInterface;
    /**
     * Integer.MAX_VALUE here means no color was chosen, and getLeftIconColor then falls back to
     * the server color; the same rule holds for rightIconColor.
     */
    private final int leftIconColor;
    private final int rightIconColor;

    private final boolean showSecLeftBtn;
    private final boolean showSecRightBtn;
    private final String leftIcon2;
    private final String rightIcon2;
    private final TopBarClickInterface mLeftSecClickInterface;
    private final TopBarClickInterface mRightSecClickInterface;


    public boolean isShowLeftIcon() {
        return showLeftIcon;
    }
    public boolean isShowUnderline() {
        return showUnderline;
    }

    public String  getLeftSecIcon() { return leftIcon2;}
    public String  getRightSecIcon() { return rightIcon2;}

    public boolean isShowRightIcon() {
        return showRightIcon;
    }

    public String  getLeftIcon() { return leftIcon;}
    public String  getRightIcon() { return rightIcon;}

    /**
     * A null or empty title gives "", so Title(null) still gives callers a non-null string.
     */
    public String  getTitle() { return TextUtils.isEmpty(title)?"":title;}
    /**
     * No fallback is applied here, so a title color that was never set comes back as
     * Integer.MAX_VALUE.
     */
    public int  getTitleColor() { return titleColor;}
    public int  getBackgroundColor() { return backgroundColor;}

    public TopBarClickInterface getmLeftClickInterface() { return mLeftClickInterface; }
    public TopBarClickInterface getmRightClickInterface() { return mRightClickInterface; }

    /**
     * This is the only setter on a built instance; every other field is final.
     */
    public void setTitleColor(int color){this.titleColor = color;}
    /**
     * The marker is resolved on each call, not at build time. LeftIconColor(Color.RED) returns
     * Color.RED, while an untouched builder returns
     * Values.getServerInfo().getBottomMenuColor(context) as it is at the moment of the call.
     */
    public int getLeftIconColor(Context context) { return leftIconColor == Integer.MAX_VALUE? Values.getServerInfo().getBottomMenuColor(context) :leftIconColor;}
    public int getRightIconColor(Context context) { return rightIconColor == Integer.MAX_VALUE? Values.getServerInfo().getBottomMenuColor(context) :rightIconColor;}


    public boolean isShowSecLeftBtn() {return showSecLeftBtn; }
    public boolean isShowSecRightBtn() {return showSecRightBtn; }

    public TopBarClickInterface getLeftSecClickInterface() {return mLeftSecClickInterface; }
    public TopBarClickInterface getRightSecClickInterface() {return mRightSecClickInterface; }


    /**
     * Private, so an instance can only come from Builder.build(). Field values are copied, so
     * changing the builder afterwards does not affect instances already built, but the callback
     * objects are shared by reference.
     */
    private PMTTitleBuilder(Builder builder) {
        this.title = builder.title;
        this.showLeftIcon = builder.showLeftIcon;
        this.showUnderline = builder.showUnderline;
        this.showRightIcon = builder.showRightIcon;
        this.leftIcon = builder.leftIcon;
        this.rightIcon = builder.rightIcon;
        this.titleColor = builder.titleColor;
        this.mLeftClickInterface = builder.mLeftClickInterface;
        this.mRightClickInterface = builder.mRightClickInterface;
        this.backgroundColor = builder.backgroundColor;
        this.leftIconColor = builder.leftIconColor;
        this.rightIconColor = builder.rightIconColor;

        this.showSecLeftBtn = builder.showSecLeftBtn;
        this.showSecRightBtn = builder.showSecRightBtn;
        this.leftIcon2 = builder.leftIcon2;
        this.rightIcon2 = builder.rightIcon2;
        this.mLeftSecClickInterface = builder.mLeftSecClickInterface;
        this.mRightSecClickInterface = builder.mRightSecClickInterface;
    }


    /**
     * Defaults: the underline is shown, and both primary icons are shown as "hhcIcon_back" and
     * "hhcIcon_setting" with unset colors. The secondary buttons are hidden, the background is
     * white, the title is empty and no click callbacks are set.
     */
    public static class Builder {
        private boolean showUnderline = true;
        private boolean showLeftIcon= true;
        private boolean showRightIcon= true;
        private String leftIcon= "hhcIcon_back";
        private String rightIcon= "hhcIcon_setting";
        private int leftIconColor = Integer.MAX_VALUE;
        private int rightIconColor = Integer.MAX_VALUE;

        private String title= "";
        /**
         * The same Integer.MAX_VALUE marker as the icon colors, but getTitleColor never resolves
         * it.
         */
        private int titleColor = Integer.MAX_VALUE;
        private TopBarClickInterface mLeftClickInterface = null;
        private TopBarClickInterface mRightClickInterface = null;
        private int backgroundColor = Color.WHITE;


        private boolean showSecLeftBtn= false;
        private boolean showSecRightBtn= false;
        /**
         * The secondary icons default to FontAwesome keys, whereas the primary icons default to
         * plain icon names.
         */
        private String leftIcon2= FontAwesomeIcons.fa_sort.key();
        private String rightIcon2= FontAwesomeIcons.fa_cube.key();
        private TopBarClickInterface mLeftSecClickInterface = null;
        private TopBarClickInterface mRightSecClickInterface = null;


        public Builder LeftSecClickInterface(TopBarClickInterface anInterface){
            this.mLeftSecClickInterface = anInterface;
            return this;
        }

        public Builder RightSecClickInterface(TopBarClickInterface anInterface){
            this.mRightSecClickInterface = anInterface;
            return this;
        }

        public Builder LeftSecIcon(String icon){
            this.leftIcon2 = icon;
            return this;
        }

        /**
         * Sets the right secondary icon; the method name is spelled as it stands.
         */
        public Builder RigthSecIcon(String icon){
            this.rightIcon2 = icon;
            return this;
        }

        public Builder ShowSecLeftBtn(boolean showSecLeftBtn){
            this.showSecLeftBtn = showSecLeftBtn;
            return this;
        }

        public Builder ShowSecRightBtn(boolean showSecRightBtn){
            this.showSecRightBtn = showSecRightBtn;
            return this;
        }
        public Builder ShowUnderline(boolean showUnderline){
            this.showUnderline = showUnderline;
            return this;
        }

        public Builder Title(String title){
            this.title = title;
            return this;
        }
        public Builder TitleColor(int titleColor){
            this.titleColor = titleColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor){
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder LeftIconColor(int color){
            this.leftIconColor = color;
            return this;
        }
        public Builder RightIconColor(int color){
            this.rightIconColor = color;
            return this;
        }

        public Builder ShowLeftIcon(boolean showLeftIcon){
            this.showLeftIcon = showLeftIcon;
            return this;
        }
        public Builder ShowRightIcon(boolean showRightIcon){
            this.showRightIcon = showRightIcon;
            return this;
        }

        public Builder LeftIcon(String icon){
            this.leftIcon = icon;
            return this;
        }
        public Builder RightIcon(String icon){
            this.rightIcon = icon;
            return this;
        }

        public Builder LeftMenuClickInterface(TopBarClickInterface anInterface){
            this.mLeftClickInterface = anInterface;
            return this;
        }
        public Builder RightMenuClickInterface(TopBarClickInterface anInterface){
            this.mRightClickInterface = anInterface;
            return this;
        }

        /**
         * Can be called more than once, and each call returns a separate snapshot of the builder's
         * current values.
         */
        public PMTTitleBuilder build(){
            return new PMTTitleBuilder(this);
        }
    }

}
