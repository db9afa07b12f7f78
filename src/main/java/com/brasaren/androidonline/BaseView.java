/*
 * Root view group that maps a fixed 1200 by 1920 logical layout onto the real view size, and holds
 * the child widgets plus an optional tiled background. onLayout fills viewBounds with the scale
 * and origin that BaseWidget uses to draw and place itself, so child positions depend on this
 * running first. The view also tracks which action button is selected and keeps that button's
 * selected flag in step. In onClose it releases every BaseWidget child.
 */
package com.brasaren.androidonline;

import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaseView extends ViewGroup implements BoardListener {

    public final ViewBounds viewBounds = new ViewBounds();
    private final ImageView backgroundView;
    private WidgetView selectedButton;

    public BaseView(DialogActivity activity) {
        super(activity);
        Preconditions.checkNotNull(activity);
        // A board without a background image gets no background view at all.
        BitmapImage background = activity.getBoard().getImage(BoardImage.BACKGROUND);
        if (background == null) {
            this.backgroundView = null;
        } else {
            ScaledDrawable drawable = new ScaledDrawable(background, DrawModes.TILE);
            drawable.opacity = PixelFormat.OPAQUE;
            this.backgroundView = new ImageView(activity);
            this.backgroundView.setImageDrawable(drawable);
        }

        if (this.backgroundView != null) {
            // Added before any other child, so every later child draws on top of it.
            this.addView(this.backgroundView);
        }
    }

    public final ManipulatorBase getGame() {
        return ((DialogActivity) this.getContext()).config;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    /**
     * Only BaseWidget children are collected, so the background ImageView is skipped.
     */
    private List<BaseWidget> getChildWidgets() {
        List<BaseWidget> widgets = new ArrayList<>();
        for (int i = 0; i < this.getChildCount(); ++i) {
            if (this.getChildAt(i) instanceof BaseWidget) {
                widgets.add((BaseWidget) this.getChildAt(i));
            }
        }

        return widgets;
    }

    @Override
    public void onClose() {
        for (BaseWidget widget : this.getChildWidgets()) {
            widget.releaseResources();
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the 1200 by 1920 logical size only when the parent gives no size constraint.
        this.setMeasuredDimension(getDefaultSize(1200, widthMeasureSpec), getDefaultSize(1920, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = this.getWidth();
        int height = this.getHeight();
        ViewBounds bounds = this.viewBounds;
        float heightScale = height / 1920f;
        float widthScale = width / 1200f;
        // Picks the smaller scale. E.g. for 1080x2400, widthScale is 0.9 and heightScale is 1.25,
        // so the scale is 0.9 and the logical height becomes 2666. For 1600x1920 the scale is 1.0,
        // the height stays 1920 and originX is 200.
        if (heightScale >= widthScale) {
            bounds.scale = widthScale;
            bounds.height = (int) (height / bounds.scale);
        } else {
            bounds.scale = heightScale;
            bounds.height = 1920;
        }

        // In this method the logical width is always 1200; only the height grows on tall views.
        // The origin centres the scaled layout in any leftover space.
        bounds.width = 1200;
        bounds.originX = (width - bounds.width * bounds.scale) / 2f;
        bounds.originY = (height - bounds.height * bounds.scale) / 2f;
        if (this.backgroundView != null) {
            // The tile is drawn at the same scale as the widgets.
            if (this.backgroundView.getDrawable() instanceof ScaledDrawable) {
                ((ScaledDrawable) this.backgroundView.getDrawable()).scale = this.viewBounds.scale;
            }

            this.backgroundView.layout(left, top, right, bottom);
        }

        // When the layout changes, any drop-down spinner's popup is dismissed.
        if (changed) {
            for (BaseWidget child : this.getChildWidgets()) {
                if (child instanceof WidgetView) {
                    Widget widget = ((WidgetView) child).widget;
                    if (widget instanceof DropDownSpinner) {
                        ((DropDownSpinner) widget).dismissPopup();
                    }
                }
            }
        }
    }

    public final void refreshButton(Widget widget) {
        Preconditions.checkNotNull(widget);
        for (BaseWidget child : this.getChildWidgets()) {
            // Only the first child wrapping this widget is refreshed.
            if (!(child instanceof WidgetView) || ((WidgetView) child).widget != widget) {
                continue;
            }

            // A selected button that has become disabled loses the selection.
            if (child == this.selectedButton && !child.isEnabled()) {
                this.setSelectedButton(null);
            }

            child.invalidate();
            break;
        }
    }

    public final float getScale() {
        return this.viewBounds.scale;
    }

    public final BitmapImage loadImage(int id) {
        return ((DialogActivity) this.getContext()).getImage(id);
    }

    public final ScaledDrawable loadImageStyled(int id, int style) {
        return new ScaledDrawable(this.loadImage(id), style);
    }

    public final ScaledDrawable loadImageMode(int id, FrameMode mode) {
        return new ScaledDrawable(this.loadImage(id), mode);
    }

    public final void setSelectedButton(WidgetView button) {
        // Only views wrapping an ActionButton, or null, can be selected. Passing the current
        // button does nothing; otherwise the old flag is cleared and both views are redrawn.
        Preconditions.check(button == null || button.widget instanceof ActionButton);

        if (this.selectedButton != button) {
            if (this.selectedButton != null) {
                ((ActionButton) this.selectedButton.widget).selected = false;
                this.selectedButton.invalidate();
            }

            this.selectedButton = button;
            if (this.selectedButton != null) {
                ((ActionButton) this.selectedButton.widget).selected = true;
                this.selectedButton.invalidate();
            }
        }
    }
}
