/*
 * Base class for annotation view builders. A subclass supplies a tag, builds a View from an
 * AnnotationView, removes and destroys views, and handles clicks as a View.OnClickListener, while
 * the base keeps the Context given to its constructor.
 */
package com.symetor.maestro.interfaces;

import android.content.Context;
import android.view.View;

import com.symetor.maestro.builders.AnnotationView;

/**
 * Annotation 视图
 */
public abstract class AnnotationViewInterface implements View.OnClickListener {

    /**
     * Maestro annotation TAG
     */
    public abstract String getTag();

    public enum MaestroAnnotationType {
        TEXT("text"),
        URI("url"),
        VIDEO("video"),
        AUDIO("audio");

        final private String name;

        MaestroAnnotationType(String name) {
            this.name = name;
        }

        /**
         * Compares against the lowercase name given to the constant, not the constant's own name,
         * so URI matches "url". A null argument gives false.
         */
        public boolean equalsName(String otherName) {
            return (otherName == null) ? false : name.equals(otherName);
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * 销毁
     */
    public abstract void destroy();

    /**
     * 移除
     *
     * @param currentRatioView
     */
    public abstract void remove(AnnotationView currentRatioView);

    public abstract View makeView(AnnotationView ratioView);

    private Context context;

    public AnnotationViewInterface(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
