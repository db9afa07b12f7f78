/*
 * Image view that shows the piece moved by BoardScreen.animateMove. When its animation ends, it
 * calls onAnimationDone on the activity's game config.
 */
package com.brasaren.androidonline;

import android.content.Context;
import android.widget.ImageView;

final class AnimatedPieceView extends ImageView {

    private BoardScreen board;

    AnimatedPieceView(BoardScreen boardView, Context context) {
        super(context);
        this.board = boardView;
    }

    @Override
    protected final void onAnimationEnd() {
        super.onAnimationEnd();
        ((DialogActivity) this.board.getContext()).config.onAnimationDone();
    }
}
