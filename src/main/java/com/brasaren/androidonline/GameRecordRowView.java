package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

final class GameRecordRowView extends TextBlockView {
    private RankedPlayer player;
    private boolean swapped;

    GameRecordRowView(DialogLayout host) {
        super(host, 2);
    }

    /**
     * Even positions are highlighted, which gives alternating row shading.
     */
    final void bind(RankedPlayer player, boolean swapped, int position) {
        setHighlighted(position % 2 == 0);
        this.player = player;
        this.swapped = swapped;
    }

    @Override
    protected void updateTextSize() {
        float scale = host.getScale();
        paints[0].setTextSize(64.0f * scale);
        paints[1].setTextSize(50.0f * scale);
    }

    /**
     * Two lines are drawn: the top line holds the name and country columns, the bottom line holds
     * status, rating and games.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The left and right columns trade places when swapped is set.
        float scale = host.getScale();
        float horizontalMargin = topMargin * scale;
        float t = verticalPadding * scale;
        float innerGap = lineGap * scale;
        canvas.translate(horizontalMargin, t);
        float width = getWidth() - 2.0f * horizontalMargin;
        float height = WireCodec.getTextHeight(paints[0]);
        float x = horizontalMargin;
        // Each column is half of the width left after the margin; for a width of 500 and margin 20
        // that gives 240.
        float sectionWidth = (width - x) / 2.0f;
        paints[0].setTextAlign(Paint.Align.CENTER);
        String leftName = swapped ? player.name : player.country;
        WireCodec.drawText(leftName, 0.0f, 0.0f, sectionWidth, height, x, paints[0], canvas);
        String rightName = swapped ? player.country : player.name;
        WireCodec.drawText(rightName, width - sectionWidth, 0.0f, sectionWidth, height, x, paints[0], canvas);
        float t4 = innerGap + height;
        float height2 = WireCodec.getTextHeight(paints[1]);
        String rating = TextFormatter.formatIndex(player.rating);
        String games = TextFormatter.formatIndex(player.games);
        // This int is the ARGB colour 0xFFAAAAAA, an opaque grey.
        paints[1].setColor(-5592406);
        paints[1].setTextAlign(Paint.Align.LEFT);
        WireCodec.drawText(TextFormatter.formatTimeControlText(player.status), 0.0f, t4, width, height2, 0.0f, paints[1], canvas);
        paints[1].setTextAlign(Paint.Align.CENTER);
        WireCodec.drawText(swapped ? rating : games, 0.0f, t4, sectionWidth, height2, x, paints[1], canvas);
        WireCodec.drawText(swapped ? games : rating, width - sectionWidth, t4, sectionWidth, height2, x, paints[1], canvas);
        // The translation is undone with x and t; x equals the horizontal margin, so the canvas is
        // restored.
        canvas.translate(-x, -t);
    }
}
