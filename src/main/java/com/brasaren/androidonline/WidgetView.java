/*
 * Passes layout calls on to the widget: the size is the widget's width, the margin is its height,
 * and the y of setBounds becomes the widget's offset. On a touch, pressing down selects this view
 * in the host and moving outside the bounds clears the selection. Lifting while still selected
 * toggles a non-radio state button, clears the selection and runs the button's action.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** Hosts a non-view {@link Widget} as a view: drawing, sizing and enabled
 *  state are forwarded to the wrapped widget, and touches on an
 *  {@link ActionButton} are turned into presses and clicks. */
public final class WidgetView extends BaseWidget {
    public WidgetView(Widget widget) {
        super(widget.host);
        Preconditions.checkNotNull(widget);
        this.widget = widget;
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        widget.draw(canvas);
    }

    @Override
    public final void setBounds(int x, int y) {
        super.setBounds(x, y);
        // Only y is passed on; DropDownSpinner uses it to place its popup.
        widget.onOffsetChanged(y);
    }

    @Override
    public final int getSize() {
        return widget.width;
    }

    @Override
    public final void setSize(int size) {
        widget.setSize(size);
    }

    @Override
    public final int getMargin() {
        return widget.height;
    }

    /**
     * The margin slot carries the widget's height, so the layout sets the height through
     * setMargin.
     */
    @Override
    public final void setMargin(int margin) {
        widget.height = margin;
    }

    @Override
    protected final void releaseResources() {
        widget.onHide();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches on disabled views or on widgets that are not buttons are still consumed, because
        // the method returns true in every case.
        if (widget instanceof ActionButton && isEnabled()) {
            ActionButton button = (ActionButton) widget;
            switch(event.getAction()) {
            default:
                break;

            case MotionEvent.ACTION_DOWN:
                host.setSelectedButton(this);
                break;

            case MotionEvent.ACTION_MOVE:
                if (button.selected) {
                    float x = event.getX();
                    float y = event.getY();

                    if (x < 0.0F || x > getWidth() ||
                            y < 0.0F || y > getHeight()) {
                        host.setSelectedButton(null);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A release after the touch has left the view does nothing, because leaving
                // already cleared the selection.
                if (button.selected) {
                    if (button instanceof StateButton) {
                        StateButton stateButton = (StateButton) button;
                        // Radio buttons are not toggled here, so tapping a checked one does not
                        // uncheck it.
                        if (!stateButton.radio)
                            stateButton.setChecked(!stateButton.checked);
                    }
                    host.setSelectedButton(null);
                    Runnable action = button.action;
                    if (action != null) {
                        action.run();
                    }
                }
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean isEnabled() {
        return widget.enabled;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        widget.setEnabled(enabled);
    }

    public final Widget widget;
}
