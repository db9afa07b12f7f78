package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

final class GameItemView extends TextBlockView {
  private OpenGameRequest item;

  GameItemView(DialogLayout host) {
    super(host, 2, 20, 0, 0);
  }

  @Override
  protected final void updateTextSize() {
    float scale = host.getScale();
    this.paints[0].setTextSize(64.0F * scale);
    this.paints[1].setTextSize(50.0F * scale);
    this.paints[1].setColor(0xFFAAAAAA);
  }

  @Override
  protected final void onDraw(Canvas canvas) {
    OnlineGameManipulator game = (OnlineGameManipulator) this.host.getGame();
    LocalizedTable table = game.getLocalizedTable();
    float scale = this.host.getScale();
    // The horizontal pad comes from horizontalPadding as in the base view; it also sets the gap between
    // icon and text.
    float hPad = horizontalPadding * scale;
    float vPad = verticalPadding * scale;
    float gap = lineGap * scale;
    canvas.translate(hPad, vPad);
    float totalW = getWidth() - 2.0F * hPad;
    float totalH = getHeight() - 2.0F * vPad;
    // An entry with no name shows only a grey time-control description that fills the row.
    if (item.name == null) {
      this.paints[0].setColor(0xFFAAAAAA);
      WireCodec.drawText(TextFormatter.localizeTimeControl(table, item.timeControl), 0.0F, 0.0F, totalW, totalH, hPad, this.paints[0], canvas);
    } else {
      TextPaint paint = this.paints[0];
      String timeControlText = TextFormatter.formatTimeControlText(item.timeControl);
      paint.setColor(0xFFAAAAAA);
      WireCodec.drawText(timeControlText, 0.0F, 0.0F, totalW, totalH, 0.0F, paint, canvas);
      // The name column starts after the time-control text plus two pads; the detail line lines up with
      // it.
      float leftW = 2.0F * hPad + paint.measureText(timeControlText);
      float x = leftW;
      // The player's own entry is drawn in the stronger highlight colour.
      boolean isOwn = game.getPlayerName().equals(item.name);
      String filterText = TextFormatter.describeFilter(table, item, isOwn);
      float nameHeight = WireCodec.getTextHeight(this.paints[0]);
      float y = 0.0F;
      // Without a second line the name is centred vertically.
      if (filterText.isEmpty()) {
        y = (totalH - nameHeight) / 2.0F;
      }
      if (item.colorFilter != OpponentType.ANY) {
        int resId = item.colorFilter == OpponentType.WHITE ? 1221 : 1222;
        // The colour icon is three quarters of the line height, centred on the name line, e.g.
        // nameHeight 40 gives a 30 px icon 5 px down.
        float iconW = 0.75F * nameHeight;
        float iconY = y + (nameHeight - iconW) / 2.0F;
        Drawable dr = this.host.loadImageStyled(resId, DrawModes.FIT);
        dr.setBounds(Math.round(x), Math.round(iconY), Math.round(x + iconW), Math.round(iconY + iconW));
        dr.draw(canvas);
        x = x + iconW + hPad;
      }
      this.paints[0].setColor(isOwn ? 0xFFF6B837 : 0xFFFBE6B8);
      WireCodec.drawText(TextFormatter.appendRating(item.name, item.rating), x, y, totalW - x, nameHeight, hPad, this.paints[0], canvas);
      if (!filterText.isEmpty()) {
        float detailH = WireCodec.getTextHeight(this.paints[1]);
        WireCodec.drawText(filterText, leftW, nameHeight + gap, totalW - leftW, detailH, hPad, this.paints[1], canvas);
      }
    }
    // Undoes the translate above so the canvas is left as it was given.
    canvas.translate(-hPad, -vPad);
  }

  final void bind(OpenGameRequest item, int position) {
    // Even positions are highlighted, giving alternate row shading.
    setHighlighted(position % 2 == 0);
    this.item = item;
  }
}
