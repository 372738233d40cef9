/*
 * A plain view whose size can be set directly and which carries an optional companion view along:
 * bringing it to the front raises the companion first, and hiding it makes the companion fully
 * transparent.
 */
package com.ralsadex.tv.jtq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FocusView extends View {
    private int w, h;

    public FocusView(Context context) {
        super(context);
    }

    private View alphaView;

    public View getAlphaView() {
        return alphaView;
    }

    @Override
    public void bringToFront() {
        if (alphaView != null) {
            alphaView.bringToFront();
        }
        // Called last so this view ends up above its companion.
        super.bringToFront();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility != View.VISIBLE && alphaView != null) {
            // Becoming VISIBLE again does not restore this alpha.
            alphaView.setAlpha(0f);
        }
        super.setVisibility(visibility);
    }

    public void setAlphaView(View alphaView) {
        this.alphaView = alphaView;
    }

    public int getW() {
        return w;
    }

    /**
     * Layout params must already be set, as for a view inside a parent; w and h only remember the
     * last values passed in, not measured sizes.
     */
    public void setW(int mWidth) {
        this.w = mWidth;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = mWidth;
        this.setLayoutParams(layoutParams);
    }

    public int getH() {
        return h;
    }

    public void setH(int mHeight) {
        this.h = mHeight;
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = mHeight;
        this.setLayoutParams(layoutParams);
    }


    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
