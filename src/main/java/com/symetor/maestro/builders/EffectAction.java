/*
 * Immutable bundle of the inputs for one effect action: context, action index, page name, the
 * EffectTypeChecking effect, book info and page size. Values go into the nested Builder through
 * chained setters and are copied once by build(). Nothing is checked, so an unset reference stays
 * null and an unset int stays 0.
 */
package com.symetor.maestro.builders;

import android.content.Context;

import com.symetor.maestro.bean.BookInfo;
import com.symetor.maestro.data.EffectTypeChecking;

public class EffectAction {
    private final Context context;
    private final int actionIndex;
    private final String pageName;
    private final EffectTypeChecking effect;
    private final BookInfo bookInfo;
    /**
     * Page size, stored as width and height but read through getPageWidth and getPageHeight.
     */
    private final int width;
    private final int height;

    public Context getContext() {
        return context;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public String getPageName() {
        return pageName;
    }

    public EffectTypeChecking getEffect() {
        return effect;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public int getPageWidth() {
        return width;
    }

    public int getPageHeight() {
        return height;
    }

    /**
     * Private, so the Builder is the only way to create one. Builder changes made after build do
     * not reach an instance that already exists.
     */
    private EffectAction(Builder builder) {
        this.context = builder.context;
        this.actionIndex = builder.actionIndex;
        this.pageName = builder.pageName;
        this.effect = builder.effect;
        this.bookInfo = builder.bookInfo;
        this.width = builder.width;
        this.height = builder.height;
    }

    /**
     * Every setter returns the same Builder, so calls chain and a later call to the same setter
     * overwrites the earlier value.
     */
    public static class Builder {
        private Context context;
        private int actionIndex;
        private String pageName;
        private BookInfo bookInfo;
        private int height;
        private int width;
        private EffectTypeChecking effect;

        public Builder() {
        }

        public Builder Context(Context context) {
            this.context = context;
            return this;
        }

        public Builder ActionIndex(int actionIndex) {
            this.actionIndex = actionIndex;
            return this;
        }

        public Builder PageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder PageWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder PageHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder Effect(EffectTypeChecking effect) {
            this.effect = effect;
            return this;
        }

        public Builder BookInfo(BookInfo bookInfo) {
            this.bookInfo = bookInfo;
            return this;
        }

        /**
         * Can be called more than once. Each call snapshots the Builder's current values into a
         * new instance.
         */
        public EffectAction build() {
            return new EffectAction(this);
        }
    }
}
