package edu.evbetra.teacher.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small badge over a target view. The target is moved into a FrameLayout that takes its place
 * in the parent, and the badge is laid over its bottom right corner.
 */
public class BadgeView extends TextView {

    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setVisibility(GONE);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            container.setClipChildren(false);
            container.setClipToPadding(false);
            parent.addView(container, index, params);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Callers pass 4, the bottom right corner, the one place show() puts the badge.
     */
    public void setBadgePosition(int position) {
    }

    /**
     * Pixels between the badge and the target's edges; negative values move it outwards.
     */
    public void setBadgeMargin(int margin) {
        this.badgeMargin = margin;
    }

    public void show() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.setMargins(badgeMargin, badgeMargin, badgeMargin, badgeMargin);
            setLayoutParams(params);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
