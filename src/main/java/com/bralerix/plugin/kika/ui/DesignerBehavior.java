/*
 * Moves and shrinks an ImageView as the AppBarLayout it depends on collapses. The view is
 * interpolated linearly from its initial position and size to a smaller size centred vertically in
 * the toolbar below the status bar. CoordinatorLayout calls onDependentViewChanged whenever the
 * app bar changes. Each call first runs maybeInitProperties, which fills every field still at
 * zero, so the start and end values come from the first pass and are kept afterwards. The collapse
 * fraction then scales the distance and size differences.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.emoji.ikeyboard.sound.piano2017.R;

public class DesignerBehavior extends CoordinatorLayout.Behavior<ImageView> {

    private final Context mContext;
    private float mChildMaxSize;

    /**
     * Geometry fields use zero to mean "not captured yet", which maybeInitProperties depends on.
     */
    private int mDependencyStartHeight;
    private int mToolbarHeight;
    private int mFinalHeight; // final height of the child view
    private int mFinalYPosition;
    private int mFinalXPosition;

    private int mStartHeight; // start height of the child view
    private int mStartYPosition;
    private int mStartXPosition;
    private int mMarginTop;

    public DesignerBehavior(Context context, AttributeSet attrs) {
        super();
        mContext = context;
        init();
        mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.designer_avatar_margin_top);
    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mChildMaxSize = mContext.getResources().getDimension(R.dimen.designer_avatar_max_size);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        // Any AppBarLayout sibling counts as a dependency, so CoordinatorLayout calls
        // onDependentViewChanged whenever it moves or resizes.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ImageView child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {
        maybeInitProperties(child, dependency);

        // Example: an app bar start height of 600, a status bar of 60 and a toolbar of 140 give a
        // maximum of 400. An app bar bottom at 400 gives a factor of (400-60-140)/400 = 0.5. A 300
        // start size and a 100 final size then yield 200, and X and Y each move halfway from start
        // to final.
        final int maxScrollDistance = mDependencyStartHeight - getStatusBarHeight() - mToolbarHeight;
        float expandedPercentageFactor = (float) (dependency.getBottom()-getStatusBarHeight() - mToolbarHeight) / maxScrollDistance;
        // (0 <= expandedPercentageFactor <= 1)

        float heightToSubtract = (mStartHeight - mFinalHeight) * (1 - expandedPercentageFactor);
        float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                * (1f - expandedPercentageFactor));
        float distanceXToSubtract = ((mStartXPosition - mFinalXPosition)
                            * (1f - expandedPercentageFactor));



        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceXToSubtract);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Width and height both come from the interpolated height, so the view stays square.
        lp.width = (int) (mStartHeight - heightToSubtract);
        lp.height = (int) (mStartHeight - heightToSubtract);

        child.setLayoutParams(lp);

        // Returning true tells CoordinatorLayout that the child's position or size changed.
        return true;
    }

    private void maybeInitProperties(ImageView child, View dependency) {
        if (mToolbarHeight == 0) {
            Toolbar toolbar = (Toolbar) dependency.findViewById(R.id.toolbar);
            if (toolbar != null) {
                mToolbarHeight  = toolbar.getHeight();
            }
        }
        if (mFinalHeight == 0) {
            mFinalHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.designer_avatar_min_size);
        }
        if (mStartYPosition == 0) {
            mStartYPosition = (int) child.getY();
        }
        if (mFinalYPosition == 0) {
            // Centres the final-size view vertically in the toolbar below the status bar. Example:
            // status bar 60, toolbar 140 and final size 100 give 60 + 20 = 80.
            mFinalYPosition = getStatusBarHeight() + (mToolbarHeight - mFinalHeight) / 2;
        }
        if (mStartHeight == 0) {
            mStartHeight = child.getHeight();
        }
        if (mStartXPosition == 0) {
            mStartXPosition = (int) child.getX();
        }
        if (mDependencyStartHeight == 0) {
            mDependencyStartHeight = dependency.getHeight();
        }

        if (mFinalXPosition == 0) {
            // Final X is one toolbar height plus the standard toolbar content inset, measured from
            // the left edge.
            mFinalXPosition = mToolbarHeight +
                    mContext.getResources().getDimensionPixelOffset(
                            android.support.design.R.dimen.abc_action_bar_content_inset_material);
        }

    }

    /**
     * Reads the platform's status_bar_height dimension on Lollipop and later. Earlier versions, or
     * a lookup that returns id 0, give 0, and the computed positions then ignore the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                result = mContext.getResources().getDimensionPixelSize(resId);
            }
        }
        return result;
    }
}
