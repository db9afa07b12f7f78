/*
 * Fixed-size avatar badge for one side. It draws a background and an overlay chosen by colour,
 * with the player's avatar image between them, so the overlay ends up on top. Size and margin come
 * from the overlay image and cannot be set.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;

final class AvatarView extends BaseWidget {

    final BitmapImage overlay;
    private final BitmapImage background;
    private final BitmapImage avatarImage;

    public AvatarView(BaseView baseView, boolean white, int avatarId) {
        super(baseView);
        this.background = ((DialogActivity) baseView.getContext()).getImage(white ? 1212 : 1210);
        this.overlay = ((DialogActivity) baseView.getContext()).getImage(white ? 1213 : 1211);
        this.avatarImage = ((DialogActivity) baseView.getContext()).getImage(avatarId);
    }

    @Override
    public final int getSize() {
        return this.overlay.getWidth();
    }

    @Override
    public final void setSize(int size) {
        Preconditions.fail();
    }

    @Override
    public final int getMargin() {
        return this.overlay.getHeight();
    }

    @Override
    public final void setMargin(int margin) {
        Preconditions.fail();
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        // The background is centred in a 195-unit square, and the avatar is centred horizontally
        // with its bottom edge at 177.
        this.background.draw(canvas, (195 - this.background.getWidth()) / 2.0f, (195 - this.background.getHeight()) / 2.0f);
        this.avatarImage.draw(canvas, (195 - this.avatarImage.getWidth()) / 2.0f, 177 - this.avatarImage.getHeight());
        this.overlay.draw(canvas, 0f, 0f);
    }

    @Override
    protected final void releaseResources() {
    }
}
