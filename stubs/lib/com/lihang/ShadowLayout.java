// Stand-in for lihangleo2 ShadowLayout (com.lihang, not served): a FrameLayout whose corner radius clips
// its outline and whose shadow is the platform elevation (shadow limit in px), unless hidden.
package com.lihang;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private int cornerRadius;
    private int shadowLimit;
    private boolean shadowHidden;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    public void setShadowLimit(int limit) {
        shadowLimit = limit;
        applyShadow();
    }

    public void setShadowHidden(boolean hidden) {
        shadowHidden = hidden;
        applyShadow();
    }

    /**
     * The limit becomes the platform elevation in px; the library instead draws its own blurred
     * shadow and pads the content by the limit.
     */
    private void applyShadow() {
        setElevation(shadowHidden ? 0f : shadowLimit);
    }
}
