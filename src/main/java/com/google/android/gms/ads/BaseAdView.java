package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.ads.AdLogger;
import com.google.android.gms.internal.ads.AdViewDelegate;

public final class BaseAdView extends ViewGroup {

    /**
     * Receives the listener, size and ad unit id calls of this view.
     */
    private AdViewDelegate delegate = new AdViewDelegate();

    /**
     * These accessors pass straight through to the delegate.
     */
    public final AdListener getAdListener() {
        return delegate.getAdListener();
    }

    public final AdSize getAdSize() {
        return delegate.getAdSize();
    }

    public final String getAdUnitId() {
        return delegate.getAdUnitId();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first child is placed. A missing or GONE child leaves nothing laid out.
        View child = this.getChildAt(0);

        // Get the location and size of the child.
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        // This centers the child, and integer division rounds down. For example, a 320-pixel
        // parent with a 301-pixel child gives childLeft 9.
        int childLeft = (right - left - width) / 2;
        int childTop = (bottom - top - height) / 2;

        // Lay out the child.
        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View child = this.getChildAt(0);

        if (child != null && child.getVisibility() != GONE) {
            // Measure the child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            // Get the width and height specified in the AdSize.
            AdSize adSize = null;
            // Until a size is set, adSize stays null. Width and height then stay 0, so the
            // suggested minimums decide the size.
            try {
                adSize = this.getAdSize();
            } catch (NullPointerException e) {
                AdLogger.error("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = this.getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            }
        }

        // Reconcile the width and height values with the suggested minimums.
        width = Math.max(width, this.getSuggestedMinimumWidth());
        height = Math.max(height, this.getSuggestedMinimumHeight());
        // resolveSize caps the result at an AT_MOST limit and replaces it with the spec size under
        // EXACTLY.
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        delegate.setAdListener(adListener);
    }

    public final void setAdSize(AdSize size) {
        delegate.setAdSize(size);
    }

    public final void setAdUnitId(String adUnitId) {
        delegate.setAdUnitId(adUnitId);
    }

    protected BaseAdView() {
        super(null);
    }

}
