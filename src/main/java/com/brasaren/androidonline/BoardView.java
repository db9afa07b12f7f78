/*
 * Draws the game board held by a BoardLayout in fixed layers, each painting over the ones before
 * it: the optional background, the board background, cell images, border, coordinate labels,
 * last-move marks, move targets, pointers on entered squares, and finally the pieces. All drawing
 * uses unscaled layout units, and the canvas is scaled once by cellScale at the start. The layout
 * supplies the board model, the renderer with its images and metrics, the margins, and flags such
 * as flipped, highlightLast and showPointer. cellTopLeft maps a square back to parent pixels with
 * the same scale so animation bitmaps can be placed over it.
 */
package com.brasaren.androidonline;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

import java.util.List;

/** Class of view that displays the board. */
public final class BoardView extends View {

    /**
     * Vertical shift that cellTopLeft adds, together with subtracting boardModel.offsetY, before
     * it scales.
     */
    int baseY;
    /**
     * Uniform factor from layout units to pixels, used on the canvas in onDraw and on positions in
     * cellTopLeft.
     */
    float cellScale;
    /**
     * Must be set before the first draw, because onDraw dereferences it without a check.
     */
    BoardLayout boardModel;

    @Override
    protected final void onDraw(final Canvas canvas) {
        // Scaling first keeps every coordinate below in layout units; with cellScale 2, a 40-unit
        // cell comes out 80 pixels wide.
        canvas.scale(this.cellScale, this.cellScale);

        final BoardLayout layout = this.boardModel;
        final CanvasWrapper painter = new CanvasWrapper(canvas);
        final IntPair cellSize = layout.renderer.cellSize;
        final Bounds border = layout.renderer.getInsets();
        final int columns = layout.board.getColumnCount();
        final int rows = layout.board.getRowCount();
        final GameVariant variant = layout.board.getVariant();
        final boolean stacks = Board.needsRowOffset(variant);
        // The whole drawing area is the board size plus the margin amounts, and the background
        // fill and tiles cover it.
        final int width = layout.boardSize.first + layout.boardMargin.getHeight();
        final int height = layout.boardSize.second + layout.boardMargin.getWidth();

        // A backgroundColor of 0 skips the flat fill, and any tiled image is painted over the
        // fill; tiles step by the image size, so the last tile in a row or column may run past the
        // edge.
        if (layout.drawBackground) {
            if (layout.renderer.backgroundColor != 0) {
                painter.fillRect(0, 0, width, height, layout.renderer.backgroundColor);
            }
            final BitmapImage background = layout.renderer.getImage(BoardImage.BACKGROUND);
            if (background != null) {
                // Tile the background image over the whole view.
                for (int x = 0; x < width; x += background.getWidth()) {
                    for (int y = 0; y < height; y += background.getHeight()) {
                        painter.drawImage(background, x, y);
                    }
                }
            }
        }

        // Only the top-left columns-by-rows cell area of the image is drawn, placed at the board's
        // margin offset.
        final BitmapImage boardBackground = layout.renderer.getImage(BoardImage.BOARD_BACKGROUND);
        if (boardBackground != null) {
            painter.drawImageRegion(boardBackground, layout.boardMargin.bottom, layout.boardMargin.left,
                cellSize.first * columns, cellSize.second * rows, 0, 0);
        }

        // Each cell image is chosen by Board.isBlackSquare on board coordinates x and y; a missing
        // image leaves the layers below showing through.
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                // toScreen returns the cell's top-left pixel as a Square.
                final Square cell = layout.toScreen(x, y);
                final BitmapImage cellImage = layout.renderer.getImage(
                    Board.isBlackSquare(variant, x, y) ? BoardImage.BLACK_CELL : BoardImage.WHITE_CELL);
                if (cellImage != null) {
                    painter.drawImage(cellImage, cell.x, cell.y);
                }
            }
        }

        // The border is built from four corners, then a top and bottom tile for each column and a
        // left and right tile for each row; BORDER_BOTTOM and BORDER_RIGHT are dereferenced for
        // their size, so they must exist whenever hasBorder is true.
        if (layout.renderer.hasBorder()) {
            final int left = layout.boardMargin.bottom - border.bottom;
            final int innerLeft = border.bottom + left;
            final int right = layout.boardSize.first + innerLeft;
            final int top = layout.boardMargin.left - border.left;
            final int innerTop = border.left + top;
            final int bottom = layout.boardSize.second + innerTop;

            painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_TOP_LEFT), left, top);
            painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_TOP_RIGHT), right, top);
            painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_BOTTOM_LEFT), left, bottom);
            painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_BOTTOM_RIGHT), right, bottom);

            for (int column = 0; column < columns; column++) {
                final int x = border.bottom + left + cellSize.first * column;
                painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_TOP), x, top);
                final BitmapImage bottomImage = layout.renderer.getImage(BoardImage.BORDER_BOTTOM);
                // Positioning by the tile's own height puts its lower edge at bottom plus
                // border.right.
                painter.drawImage(bottomImage, x, bottom - bottomImage.getHeight() + border.right);
            }

            for (int row = 0; row < rows; row++) {
                final int y = border.left + top + cellSize.second * row;
                painter.drawImage(layout.renderer.getImage(BoardImage.BORDER_LEFT), left, y);
                final BitmapImage rightImage = layout.renderer.getImage(BoardImage.BORDER_RIGHT);
                // Positioning by the tile's own width puts its right edge at right plus
                // border.top.
                painter.drawImage(rightImage, right - rightImage.getWidth() + border.top, y);
            }
        }

        // Coordinate labels.
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                final Square cell = layout.toScreen(x, y);
                // Labels are decided cell by cell, so each mode can work out from x and y alone
                // whether this cell gets one.
                switch (layout.coordLabelMode) {
                    case ON_BOARD:
                        {
                            final BoardRenderer renderer = layout.renderer;
                            if (renderer.images.get(BoardImage.ONBOARD_CHARS) != null
                                    && renderer.onboardLabelOffsets != null
                                    && layout.cellMap.hasLabel(x, y)) {
                                final int cellX = cell.x;
                                final int cellY = cell.y;
                                final String label = layout.cellMap.getLabel(x, y);
                                final BitmapImage labelBackground =
                                    (BitmapImage) renderer.images.get(BoardImage.ONBOARD_CHARS_BACKGROUND);
                                if (labelBackground != null) {
                                    painter.drawImage(labelBackground, cellX, cellY);
                                }
                                // The label is centred against the width of "a1": if "a1" measures
                                // 20 and the label 12, it starts 4 units right of cellX plus
                                // offset 1.
                                renderer.drawText(renderer.onboardLabelOffsets[1] + cellX
                                        + (renderer.textWidth("a1", true)
                                            - renderer.textWidth(label, true)) / 2,
                                    renderer.onboardLabelOffsets[2] + cellY, label, true, painter);
                            }
                            break;
                        }
                    case AROUND_BOARD:
                        if (layout.renderer.hasLabels()) {
                            // Only edge cells are labelled: the first and last columns read their
                            // label from virtual column -1 or columns, and the first and last rows
                            // read from virtual row -1 or rows.
                            if (x == 0 || x == columns - 1) {
                                // Which side a file label goes on follows the flip; the edge codes
                                // 1 to 4 choose the side passed to drawLabel.
                                final boolean leading = (x == 0) ^ layout.flipped;
                                layout.renderer.drawLabel(cell.x, cell.y, leading ? 4 : 2,
                                    layout.cellMap.getLabel(x == 0 ? -1 : columns, y), painter);
                            }
                            // Cells outside the first and last rows stop here, so corner cells
                            // receive both a column-edge and a row-edge label.
                            if (y != 0 && y != rows - 1) {
                                break;
                            }
                            // The row side is inverted compared with the column case: when not
                            // flipped, row 0 gets code 3 and the last row gets code 1.
                            final boolean firstRow = (y == 0) ^ !layout.flipped;
                            layout.renderer.drawLabel(cell.x, cell.y, firstRow ? 1 : 3,
                                layout.cellMap.getLabel(x, y == 0 ? -1 : rows), painter);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // Only the first and last entries of the last move are marked, so any squares in between
        // stay plain; the array must be null or non-empty.
        final Square[] lastMove = layout.board.getSquares();
        if (layout.highlightLast && lastMove != null) {
            layout.drawLastMove(painter, variant, lastMove[0]);
            layout.drawLastMove(painter, variant, lastMove[lastMove.length - 1]);
        }

        if (layout.showPointer) {
            final BitmapImage highlighter = layout.renderer.getImage(BoardImage.MOVE_HIGHLIGHTER);
            final List targets = layout.board.getNextSquares();
            // With no highlighter image, targets are marked only when nothing is selected and the
            // game is active; with a selection, the selected piece is drawn again on each target
            // instead.
            if (highlighter == null) {
                if (layout.board.getEnteredSquares().isEmpty()) {
                    if (layout.board.getResult().isUncompleted()) {
                        layout.drawPointers(targets, painter);
                    }
                } else {
                    // An opacity of 0 or less turns the copy off entirely.
                    final int highlighterOpacity = layout.renderer.moveHighlighterOpacity;
                    if (highlighterOpacity > 0) {
                        // Draw a copy of the selected piece on each of its targets.
                        final Tally selectedPiece = new Tally();
                        // Only the first selected square is used for the copy.
                        final Square selected = (Square) layout.board.getEnteredSquares().get(0);
                        // The Tally passed in receives the piece on the selected square.
                        layout.board.getPiece(selected.x, selected.y, selectedPiece);
                        if (selectedPiece.whiteOnTop) {
                            // The copy is drawn as a single man of the selected piece's colour,
                            // whatever stack it really holds.
                            selectedPiece.whiteCount = 1;
                            selectedPiece.blackCount = 0;
                        } else {
                            selectedPiece.whiteCount = 0;
                            selectedPiece.blackCount = 1;
                        }
                        // Only the lowest flag bit of the piece is kept for the copy.
                        selectedPiece.kingFlags &= 1;
                        // Each copy is painted with paintCell at highlighterOpacity, so it sits
                        // above the cells and below the real pieces, which are drawn last.
                        for (final Square target : (List<Square>) targets) {
                            final Square targetCell = layout.toScreen(target.x, target.y);
                            layout.renderer.paintCell(targetCell.x, targetCell.y,
                                selectedPiece, stacks, highlighterOpacity, painter);
                        }
                    }
                }
            } else {
                // When a highlighter image exists, it is stamped on every target whatever the
                // selection or game result.
                for (final Square target : (List<Square>) targets) {
                    final Square targetCell = layout.toScreen(target.x, target.y);
                    painter.drawImage(highlighter, targetCell.x, targetCell.y);
                }
            }
        }

        // Entered squares get pointers on every draw, even when showPointer is off.
        layout.drawPointers(layout.board.getEnteredSquares(), painter);

        // Pieces are read in board coordinates, flipped as needed.
        final Tally piece = new Tally();
        // Screen cell (x, y) shows board square (columns-1-x, y) when flipped and (x, rows-1-y)
        // otherwise; on an unflipped 8x8 board, screen row 0 holds board row 7, so board row 0 is
        // at the bottom.
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                if (layout.flipped) {
                    layout.board.getPiece(columns - x - 1, y, piece);
                } else {
                    layout.board.getPiece(x, rows - y - 1, piece);
                }
                if (!piece.isEmpty()) {
                    // This is the grid position of screen cell (x, y); with cell width 40 and left
                    // margin 10, x = 3 lands at 130.
                    final int left = layout.boardMargin.bottom;
                    final int pieceX = cellSize.first * x + left;
                    final int top = layout.boardMargin.left;
                    final int pieceY = cellSize.second * y + top;
                    layout.renderer.drawCell(pieceX, pieceY, piece, stacks, painter);
                }
            }
        }
    }

    /**
     * Returns the pixel position, in the parent, of a board square's top-left corner, where a
     * piece's animation bitmap is placed; the same scale as onDraw applies.
     */
    public final PointF cellTopLeft(final Square coordinates) {
        final Square cell = this.boardModel.toScreen(
            coordinates.x, coordinates.y);
        // With getX 100, cell.x 30 and cellScale 2, x comes to 160.
        final float x = getX() + cell.x * this.cellScale;
        final float y = getY();

        // y is shifted by baseY minus the layout's offsetY, then scaled, then offset by the view's
        // getY.
        return new PointF(x,
            (cell.y + this.baseY - this.boardModel.offsetY) * this.cellScale + y);
    }

    // Lifecycle routines

    public BoardView(final BaseView host) {
        // The host's context must be a DialogActivity, or the cast throws ClassCastException.
        super((DialogActivity) host.getContext());
    }
}
