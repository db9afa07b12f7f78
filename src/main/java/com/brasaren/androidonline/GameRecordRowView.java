package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

final class GameRecordRowView extends TextBlockView {
    private RankedPlayer game;
    private boolean swapped;

    GameRecordRowView(DialogLayout host) {
        super(host, 2);
    }

    /**
     * Even positions are highlighted, which gives alternating row shading.
     */
    final void bind(RankedPlayer game, boolean swapped, int position) {
        setHighlighted(position % 2 == 0);
        this.game = game;
        this.swapped = swapped;
    }

    @Override
    protected void updateTextSize() {
        float scale = host.getScale();
        paints[0].setTextSize(64.0f * scale);
        paints[1].setTextSize(50.0f * scale);
    }

    /**
     * Two lines are drawn: the top line holds the two player names, the bottom line holds
     * the time control and the two ratings.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The left and right columns trade places when swapped is set.
        float scale = host.getScale();
        float horizontalMargin = horizontalPadding * scale;
        float vPad = verticalPadding * scale;
        float innerGap = lineGap * scale;
        canvas.translate(horizontalMargin, vPad);
        float width = getWidth() - 2.0f * horizontalMargin;
        float height = WireCodec.getTextHeight(paints[0]);
        float x = horizontalMargin;
        // Each column is half of the width left after the margin; for a width of 500 and margin 20
        // that gives 240.
        float sectionWidth = (width - x) / 2.0f;
        paints[0].setTextAlign(Paint.Align.CENTER);
        String leftName = swapped ? game.whiteName : game.blackName;
        WireCodec.drawText(leftName, 0.0f, 0.0f, sectionWidth, height, x, paints[0], canvas);
        String rightName = swapped ? game.blackName : game.whiteName;
        WireCodec.drawText(rightName, width - sectionWidth, 0.0f, sectionWidth, height, x, paints[0], canvas);
        float secondLineY = innerGap + height;
        float detailHeight = WireCodec.getTextHeight(paints[1]);
        String whiteRating = TextFormatter.formatRating(game.whiteRating);
        String blackRating = TextFormatter.formatRating(game.blackRating);
        // This int is the ARGB colour 0xFFAAAAAA, an opaque grey.
        paints[1].setColor(-5592406);
        paints[1].setTextAlign(Paint.Align.LEFT);
        WireCodec.drawText(TextFormatter.formatTimeControlText(game.timeControl), 0.0f, secondLineY, width, detailHeight, 0.0f, paints[1], canvas);
        paints[1].setTextAlign(Paint.Align.CENTER);
        WireCodec.drawText(swapped ? whiteRating : blackRating, 0.0f, secondLineY, sectionWidth, detailHeight, x, paints[1], canvas);
        WireCodec.drawText(swapped ? blackRating : whiteRating, width - sectionWidth, secondLineY, sectionWidth, detailHeight, x, paints[1], canvas);
        // The translation is undone with x and vPad; x equals the horizontal margin, so the canvas is
        // restored.
        canvas.translate(-x, -vPad);
    }
}
