/*
 * A Dialog that hosts a ViewInterface page and its presenter, animating the page in on show and
 * out on dismiss with Effectstype animators. The with* setters and setViewAndPresenterInterface
 * must run before show, because content stays null until a page is set and no effect plays without
 * it. dismiss moves itself to the main thread, plays the end effect once, and only then closes the
 * real dialog and destroys the presenter.
 */
package com.cydenix.jmbookstore.dialogeffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;

/**
 * A full-screen dialog that shows a page (a ViewInterface with its presenter, set up the way an
 * activity sets up its page) with a start and an end effect.
 */
public class NiftyDialogBuilder extends Dialog {

    private Effectstype startEffect = Effectstype.Fadein;
    private Effectstype endEffect = Effectstype.FadeOut;
    private long duration = 300;
    private ViewInterface viewInterface;
    private PresenterInterface presenter;
    private View content;
    /**
     * This is set on the first dismiss, so repeated calls during the end effect neither restart it
     * nor close the dialog twice.
     */
    private boolean closing;
    /**
     * The context passed in, kept so the page is set up with it rather than with the dialog's own
     * context.
     */
    private final Context owner;

    public NiftyDialogBuilder(Context context) {
        // The translucent theme, transparent background and match-parent layout let the page cover
        // the whole screen over the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * The duration is in milliseconds and applies to both the start and the end effect.
     */
    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withStartEffect(Effectstype effect) {
        this.startEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withEndEffect(Effectstype effect) {
        this.endEffect = effect;
        return this;
    }

    /**
     * Inflates the page's layout and joins it to its presenter; the page's context is the activity
     * that opened the dialog, as for a page of that activity.
     */
    public NiftyDialogBuilder setViewAndPresenterInterface(ViewInterface view, PresenterInterface presenter) {
        this.viewInterface = view;
        this.presenter = presenter;
        Context context = owner;
        view.setContext(context);
        // The layout is inflated with no parent; the match-parent params given to setContentView
        // decide its size.
        content = LayoutInflater.from(context).inflate(view.getLayoutRes(), null);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setPresenter(presenter);
        view.findView(context, content);
        // presenter.setView, LayoutUpdate and onSuperViewCreated run only after findView, so they
        // see the page's views already found. With a null presenter the page shows without one,
        // and close has nothing to destroy.
        if (presenter != null) {
            presenter.setView(view);
            presenter.LayoutUpdate();
            presenter.onSuperViewCreated();
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Without a page there is nothing to animate, and the dialog simply appears.
        if (content != null) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(startEffect.animators(content, duration));
            set.start();
        }
    }

    /**
     * Plays the end effect, then closes and releases the page's presenter. Like any dialog it may be
     * dismissed from any thread; the effect runs on the main thread.
     */
    @Override
    public void dismiss() {
        // Off the main thread, the call is reposted to the main thread and this call returns. The
        // reposted call then runs the checks below.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (closing) return;
        closing = true;
        // With no page, or a dialog that is not on screen, there is nothing to animate, so the
        // dialog closes at once.
        if (content == null || !isShowing()) {
            close();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(endEffect.animators(content, duration));
        // close runs only when the end effect finishes, so the page stays visible while the effect
        // plays.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                close();
            }
        });
        set.start();
    }

    private void close() {
        // The presenter is destroyed only while it still has a view. Either way, both references
        // are dropped before the real dismiss.
        if (presenter != null && presenter.getView() != null) {
            presenter.destroy();
        }
        presenter = null;
        viewInterface = null;
        super.dismiss();
    }
}
