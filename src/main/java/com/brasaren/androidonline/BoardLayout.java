/*
 * Computes where a board is drawn for one game, skin and orientation, and uses that geometry to
 * draw pointers and the last-move highlight. The constructor fixes the pixel size and the margins.
 * The margins come from the renderer's border, the around-board label bands, and any extra room
 * that tall stacks need above the top row. toScreen then turns a cell's column and row into the
 * pixel position that the draw methods use.
 */
package com.brasaren.androidonline;

import java.util.List;

public final class BoardLayout {
    public final GameInfo board;
    public final BoardRenderer renderer;
    public final boolean flipped;
    public final CoordLabelMode coordLabelMode;
    public final boolean highlightLast;
    public final boolean showPointer;
    public final boolean drawBackground;
    public final Board cellMap;
    public final IntPair boardSize;
    /**
     * Extra pixels reserved for stacks that reach past the top of the board; zero when the variant
     * needs no row offset or the margin already covers the tallest stack.
     */
    public final int offsetY;
    public final Bounds boardMargin;

    public BoardLayout(GameInfo board, BoardRenderer renderer, boolean flipped, CoordLabelMode coordLabelMode, boolean highlightLast, boolean showPointer, boolean drawBackground) {
        this.board = board;
        this.renderer = renderer;
        this.flipped = flipped;
        this.coordLabelMode = coordLabelMode;
        this.highlightLast = highlightLast;
        this.showPointer = showPointer;
        this.drawBackground = drawBackground;
        cellMap = new Board(board.getVariant());
        IntPair cell = renderer.cellSize;

        // Width is the column count and height the row count, in cells.
        boardSize = new IntPair(cell.first * board.getColumnCount(), cell.second * board.getRowCount());

        int maxRowOffset = 0;

        // stacked pieces may rise above the board; find the extra space they need
        if (Board.needsRowOffset(board.getVariant())) {
            // One Tally is reused for every cell, refilled by getPiece before it is read.
            Tally tally = new Tally();

            for (int row = 0; row < board.getRowCount(); ++row) {
                int rowMax = 0;

                for (int col = 0; col < board.getColumnCount(); ++col) {
                    board.getPiece(col, row, tally);

                    if (!tally.isEmpty()) {
                        rowMax = Preconditions.max(rowMax, renderer.getStackHeight(tally.pieceCount()));
                    }
                }

                // Screen row counted from the top: unflipped boards show row 0 at the bottom, so
                // with 8 rows row 0 is display row 7, while flipped boards show it at the top.
                int displayRow = (flipped ? row : (board.getRowCount() - row - 1));

                // Compares the tallest stack with the space above its row: with 50-pixel cells, a
                // 120-pixel stack in display row 1 gives 120 - 50 = 70, which is 20 more than the
                // cell itself.
                maxRowOffset = Preconditions.max(maxRowOffset, rowMax - displayRow * cell.second);
            }
        }

        Bounds margins = renderer.getInsets();

        if (coordLabelMode == CoordLabelMode.AROUND_BOARD) {
            // Label bands add the size entries of labelOffsets for the four sides (indices 1, 4, 7
            // and 10, the same values drawLabel uses as band thickness); skins without the
            // around-board glyph strip or offsets add nothing.
            Bounds labelPadding = renderer.hasLabels() ? new Bounds(renderer.labelOffsets[1], renderer.labelOffsets[4], renderer.labelOffsets[7], renderer.labelOffsets[10]) : Bounds.EMPTY;

            margins = Bounds.add(margins, labelPadding);
        }

        // Continuing the example, the 70 minus a 50-pixel cell leaves a 20-pixel overshoot; a
        // margins.left of 20 absorbs it and gives 0, one of 8 leaves 12.
        offsetY = Preconditions.max(maxRowOffset - cell.second - margins.left, 0);

        // The overshoot widens that margin by offsetY so the tallest stack fits inside the drawn
        // area.
        int offsetLeft = offsetY + margins.left;

        boardMargin = new Bounds(offsetLeft, margins.top, margins.right, margins.bottom);
    }

    /**
     * Draws a pointer on each Square in the raw list, using the black- or white-square image by
     * the cell's colour and falling back to the plain POINTER image; a cell with no image
     * available is skipped.
     */
    public void drawPointers(List cellPositions, CanvasWrapper canvas) {
        BitmapImage whiteImage = renderer.getImage(BoardImage.POINTER_WHITE);
        GameVariant variant = board.getVariant();
        BitmapImage whitePointer = (whiteImage == null ? renderer.getImage(BoardImage.POINTER) : whiteImage);
        BitmapImage blackImage = renderer.getImage(BoardImage.POINTER_BLACK);
        BitmapImage blackPointer = (blackImage == null ? renderer.getImage(BoardImage.POINTER) : blackImage);

        for (Object entry : cellPositions) {
            Square cell = (Square) entry;
            Square screenPos = toScreen(cell.x, cell.y);
            boolean onBlack = Board.isBlackSquare(variant, cell.x, cell.y);
            BitmapImage pointer = (onBlack ? blackPointer : whitePointer);

            if (pointer != null) {
                canvas.drawImage(pointer, screenPos.x, screenPos.y);
            }
        }
    }

    /**
     * Returns the pixel top-left of a cell. Unflipped, column 0 is at the left and row 0 at the
     * bottom, so on an 8x8 board with 50-pixel cells (3, 0) lands at 150 plus boardMargin.bottom
     * across and 350 plus boardMargin.left down.
     */
    public final Square toScreen(int col, int row) {
        IntPair cellSize = renderer.cellSize;
        int displayCol = (flipped ? board.getColumnCount() - col - 1 : col);
        int displayRow = (flipped ? row : board.getRowCount() - row - 1);
        int px = boardMargin.bottom + cellSize.first * displayCol;
        int py = boardMargin.left + cellSize.second * displayRow;

        return new Square(px, py);
    }

    /**
     * Uses the highlight image matching the square's colour, then the generic
     * LAST_MOVE_HIGHLIGHTER, and draws nothing when the skin has neither.
     */
    public void drawLastMove(CanvasWrapper canvas, GameVariant variant, Square square) {
        BitmapImage hilight;

        if (Board.isBlackSquare(variant, square.x, square.y)) {
            hilight = renderer.getImage(BoardImage.LAST_MOVE_HIGHLIGHTER_BLACK);
        } else {
            hilight = renderer.getImage(BoardImage.LAST_MOVE_HIGHLIGHTER_WHITE);
        }

        if (hilight == null) {
            hilight = renderer.getImage(BoardImage.LAST_MOVE_HIGHLIGHTER);
        }

        if (hilight != null) {
            Square pos = toScreen(square.x, square.y);

            canvas.drawImage(hilight, pos.x, pos.y);
        }
    }
}
