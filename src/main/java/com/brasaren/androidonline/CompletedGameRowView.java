package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Date;

// Displays one row in the list of completed games: a header line with the date,
// the two player names and the result under each name.
final class CompletedGameRowView extends TextBlockView {
	private GameInfo2 game;
	private boolean isPlayerWhite;

	CompletedGameRowView(DialogLayout msg) {
		super(msg, 3);
	}

	final void bind(GameVariant var, GameInfo2 game, int position) {
		// Odd positions are highlighted, so the rows alternate.
		setHighlighted((position%2) != 0);
		// With a standard variant the player's name and result are shown on the left, otherwise
		// the opponent's.
		isPlayerWhite = Board.isStandard(var);
		this.game = game;
	}

	@Override protected void onDraw(Canvas target) {
		float scale = host.getScale();
		float pad = topMargin*scale;
		float top = verticalPadding*scale;
		float lineGap = this.lineGap*scale;
		target.translate(pad, top);

		float displayWidth = getWidth()-2*pad;
		float simpleLineHeight = WireCodec.getTextHeight(paints[0]);
		paints[0].setTextAlign(Paint.Align.LEFT);
		paints[0].setColor(0xffaaaaaa);
		WireCodec.drawText(TextFormatter.formatTimeControlText(game.player), 0, 0, displayWidth,
			simpleLineHeight, 0, paints[0], target);
		paints[0].setTextAlign(Paint.Align.RIGHT);
		WireCodec.drawText(WireCodec.formatDate(DateTimeFormat.DATE_TIME_NO_SECS,
			new Date(game.timestamp)), 0, 0, displayWidth, simpleLineHeight, 0, paints[0], target);

		float y = simpleLineHeight+lineGap;
		// Each name column takes half of the width left after one margin.
		float margin = pad, nameWidth = (displayWidth-margin)/2;
		float topLineHeight = WireCodec.getTextHeight(paints[1]);
		paints[1].setTextAlign(Paint.Align.CENTER);
		WireCodec.drawText(isPlayerWhite ? game.playerName : game.opponentName, 0, y, nameWidth,
			topLineHeight, margin, paints[1], target);
		WireCodec.drawText(isPlayerWhite ? game.opponentName : game.playerName,
			displayWidth-nameWidth, y, nameWidth, topLineHeight, margin, paints[1], target);

		y += topLineHeight+lineGap;
		String resultStr, otherStr;
		int rcolor, ocolor;
		switch(game.settings.outcome) {
		case WHITE_WINS:
			resultStr = "1";
			otherStr = "0";
			rcolor = 0xff00ff00;
			ocolor = 0xffff0000;
			break;
		case DRAW:
			// Both sides of a draw get one half and the same color.
			resultStr = otherStr = "\u00bd";
			rcolor = ocolor = 0xfffbe6b8;
			break;
		case BLACK_WINS:
			resultStr = "0";
			otherStr = "1";
			rcolor = 0xffff0000;
			ocolor = 0xff00ff00;
			break;
		default:
			// Any other outcome cannot be drawn, so the row stops here.
			Preconditions.fail();
			return;
		}

		// The first result is annotated with the rating and the second with the level.
		String wres = TextFormatter.appendIndex(resultStr, game.rating);
		String bres = TextFormatter.appendIndex(otherStr, game.level);

		paints[2].setTextAlign(Paint.Align.CENTER);
		topLineHeight = WireCodec.getTextHeight(paints[2]);
		// The color stays attached to its result wherever that result is drawn.
		int wcolor = isPlayerWhite ? rcolor : ocolor;
		paints[2].setColor(wcolor);
		WireCodec.drawText(isPlayerWhite ? wres : bres, 0, y, nameWidth, topLineHeight, margin,
			paints[2], target);
		int bcolor = !isPlayerWhite ? rcolor : ocolor;
		paints[2].setColor(bcolor);
		WireCodec.drawText(isPlayerWhite ? bres : wres, displayWidth-nameWidth, y, nameWidth,
			topLineHeight, margin, paints[2], target);

		// Undo the initial translation.
		target.translate(-pad, -top);
	}

	@Override protected void updateTextSize() {
		float scale = host.getScale();
		paints[0].setTextSize(50.0F*scale);
		paints[1].setTextSize(64.0F*scale);
		paints[2].setTextSize(scale*64.0F);
	}
}
