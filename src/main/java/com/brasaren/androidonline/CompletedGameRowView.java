/*
 * Draws a completed game as three lines on a canvas: the time control on the left and the date on
 * the right in grey, then the two names centered in the two halves of the width, then each
 * player's score and rating in green, red or pale yellow. bind stores the game and which side
 * white sits on, and onDraw reads both, so bind must run before the row is drawn. Text sizes
 * follow the host scale through updateTextSize.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Date;

// Displays one row in the list of completed games: a header line with the date,
// the two player names and the result under each name.
final class CompletedGameRowView extends TextBlockView {
	private GameHeader game;
	private boolean whiteOnLeft;

	CompletedGameRowView(DialogLayout host) {
		super(host, 3);
	}

	final void bind(GameVariant var, GameHeader game, int position) {
		// Odd positions are highlighted, so every other row is; position 1, the first game after
		// the summary, is one of them.
		setHighlighted((position%2) != 0);
		// With a standard variant white's name and result are shown on the left, otherwise
		// black's.
		whiteOnLeft = Board.isStandard(var);
		this.game = game;
	}

	@Override protected void onDraw(Canvas target) {
		float scale = host.getScale();
		float pad = horizontalPadding*scale;
		float top = verticalPadding*scale;
		float lineGap = this.lineGap*scale;
		target.translate(pad, top);

		float displayWidth = getWidth()-2*pad;
		// The header line height comes from the smallest paint, which updateTextSize sets to 50.
		float simpleLineHeight = WireCodec.getTextHeight(paints[0]);
		paints[0].setTextAlign(Paint.Align.LEFT);
		paints[0].setColor(0xffaaaaaa);
		WireCodec.drawText(TextFormatter.formatTimeControlText(game.timeControl), 0, 0, displayWidth,
			simpleLineHeight, 0, paints[0], target);
		paints[0].setTextAlign(Paint.Align.RIGHT);
		WireCodec.drawText(WireCodec.formatDate(DateTimeFormat.DATE_TIME_NO_SECS,
			new Date(game.timestamp)), 0, 0, displayWidth, simpleLineHeight, 0, paints[0], target);

		float y = simpleLineHeight+lineGap;
		// Each name gets half of the width left after one pad of margin; a display width of 1000
		// with pad 20 gives 490 per name, with the right one starting at 510.
		float margin = pad, nameWidth = (displayWidth-margin)/2;
		float topLineHeight = WireCodec.getTextHeight(paints[1]);
		paints[1].setTextAlign(Paint.Align.CENTER);
		WireCodec.drawText(whiteOnLeft ? game.whiteName : game.blackName, 0, y, nameWidth,
			topLineHeight, margin, paints[1], target);
		WireCodec.drawText(whiteOnLeft ? game.blackName : game.whiteName,
			displayWidth-nameWidth, y, nameWidth, topLineHeight, margin, paints[1], target);

		y += topLineHeight+lineGap;
		String whiteResult, blackResult;
		int whiteColor, blackColor;
		switch(game.result.outcome) {
		case WHITE_WINS:
			whiteResult = "1";
			blackResult = "0";
			whiteColor = 0xff00ff00;
			blackColor = 0xffff0000;
			break;
		case DRAW:
			whiteResult = blackResult = "\u00bd";
			whiteColor = blackColor = 0xfffbe6b8;
			break;
		case BLACK_WINS:
			whiteResult = "0";
			blackResult = "1";
			whiteColor = 0xffff0000;
			blackColor = 0xff00ff00;
			break;
		// Outcomes other than these three fail the precondition.
		default:
			Preconditions.fail();
			return;
		}

		// White's result is annotated with whiteRating and black's with blackRating.
		String wres = TextFormatter.appendRating(whiteResult, game.whiteRating);
		String bres = TextFormatter.appendRating(blackResult, game.blackRating);

		paints[2].setTextAlign(Paint.Align.CENTER);
		topLineHeight = WireCodec.getTextHeight(paints[2]);
		// Colors follow the players, not the sides, so the winner's result is green whichever side
		// white sits on.
		int leftColor = whiteOnLeft ? whiteColor : blackColor;
		paints[2].setColor(leftColor);
		WireCodec.drawText(whiteOnLeft ? wres : bres, 0, y, nameWidth, topLineHeight, margin,
			paints[2], target);
		int rightColor = !whiteOnLeft ? whiteColor : blackColor;
		paints[2].setColor(rightColor);
		WireCodec.drawText(whiteOnLeft ? bres : wres, displayWidth-nameWidth, y, nameWidth,
			topLineHeight, margin, paints[2], target);

		// Undo the initial translation.
		target.translate(-pad, -top);
	}

	/**
	 * Header text is sized 50, names and results 64, each multiplied by the host scale.
	 */
	@Override protected void updateTextSize() {
		float scale = host.getScale();
		paints[0].setTextSize(50.0F*scale);
		paints[1].setTextSize(64.0F*scale);
		paints[2].setTextSize(scale*64.0F);
	}
}
