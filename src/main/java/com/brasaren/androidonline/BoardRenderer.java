/*
 * Holds a skin's images and metrics and draws pieces, text and coordinate labels with them. The
 * constructor derives the cell size from a cell image, the draught size, border insets from the
 * top-left corner image, and a table of stack heights built with rowSpacing. BoardLayout reads
 * cellSize, getInsets, getStackHeight and labelOffsets to size the board. paintCell draws a tower
 * bottom-up from a Tally, and drawLabel places and centres text that drawText renders glyph by
 * glyph from a font strip.
 */
package com.brasaren.androidonline;

import java.util.Map;

public final class BoardRenderer {
    public final IntPair cellSize;
    public final Map images;
    private final int towerBottomOffset;
    private final int defaultSpacing;
    /**
     * Index 0 is the smallest tower size that uses these gaps; later entries give the gap by how
     * many pieces sit above a level, with the last entry covering any larger number (see
     * rowSpacing).
     */
    private final int[] spacings;
    public int backgroundColor;
    /**
     * Index 0 is the gap between glyphs, then three values per side 1 to 4: band thickness, x
     * shift and y shift (indices 1-3, 4-6, 7-9 and 10-12).
     */
    final int[] labelOffsets;
    /**
     * Only index 0 is read here, as the glyph gap for on-board text.
     */
    public final int[] onboardLabelOffsets;
    public final int moveHighlighterOpacity;
    private final Bounds borderInsets;
    private final IntPair draughtSize;
    /**
     * Pixel height of a tower of n pieces at index n; the fixed length allows piece counts 0 to
     * 23.
     */
    private final int[] stackHeights = new int[24];

    /**
     * Requires WHITE_DRAUGHT and one of WHITE_CELL or BLACK_CELL in images, since their sizes are
     * read without a null check. For the centring case, a 60-pixel cell and a 40-pixel draught
     * give (60 - 40) / 2 = 10.
     */
    public BoardRenderer(Map images, int backgroundColor, int towerBottomOffset, int defaultYSpacing, int[] ySpacing, int[] onboardNotationParams, int[] aroundBoardNotationParams, int highlighterOpacity) {
        BitmapImage cellImage;

        if (images.get(BoardImage.WHITE_CELL) != null) {
            cellImage = (BitmapImage) images.get(BoardImage.WHITE_CELL);
        } else {
            cellImage = (BitmapImage) images.get(BoardImage.BLACK_CELL);
        }

        cellSize = new IntPair(cellImage.getWidth(), cellImage.getHeight());
        this.images = images;
        // A negative towerBottomOffset means centring the draught vertically in the cell.
        this.towerBottomOffset = (towerBottomOffset < 0 ? (cellSize.second - ((BitmapImage) images.get(BoardImage.WHITE_DRAUGHT)).getHeight()) / 2 : towerBottomOffset);
        defaultSpacing = defaultYSpacing;
        spacings = ySpacing;
        this.backgroundColor = backgroundColor;
        labelOffsets = aroundBoardNotationParams;
        onboardLabelOffsets = onboardNotationParams;
        moveHighlighterOpacity = highlighterOpacity;

        BitmapImage borderCorner = ((BitmapImage) images.get(BoardImage.BORDER_TOP_LEFT));

        // The corner's height and width serve as the insets; without a top-left corner hasBorder
        // is false and getInsets returns Bounds.EMPTY.
        borderInsets = (borderCorner == null ? null : new Bounds(borderCorner.getHeight(), borderCorner.getWidth(), borderCorner.getHeight(), borderCorner.getWidth()));

        BitmapImage sampleDraught = (BitmapImage) images.get(BoardImage.WHITE_DRAUGHT);

        draughtSize = new IntPair(sampleDraught.getWidth(), sampleDraught.getHeight());
        stackHeights[0] = 0;

        // height of a stack of i pieces
        for (int i = 1; i < stackHeights.length; ++i) {
            // Starts from one draught's height and adds the i - 1 gaps between its pieces; with a
            // 40-pixel draught, default spacing 8 and no spacings, three pieces give 40 + 8 + 8 =
            // 56.
            stackHeights[i] = ((BitmapImage) images.get(BoardImage.WHITE_DRAUGHT)).getHeight();

            for (int j = 0; j < i - 1; ++j) {
                stackHeights[i] += rowSpacing(j, i);
            }
        }
    }

    public final Bounds getInsets() {
        return (hasBorder() ? borderInsets : Bounds.EMPTY);
    }

    public final BitmapImage getImage(BoardImage id) {
        return (BitmapImage) images.get(id);
    }

    /**
     * Height a tower needs above the cell bottom, never less than one cell: with a 10-pixel bottom
     * offset the 56-pixel tower needs 66, while one 40-pixel draught reports the cell height, such
     * as 60.
     */
    public final int getStackHeight(int pieceCount) {
        int offset = stackHeights[pieceCount] + towerBottomOffset;

        return Preconditions.max(cellSize.second, offset);
    }

    public final boolean hasBorder() {
        return borderInsets != null;
    }

    /**
     * Around-board labels need both the glyph strip and the offsets array.
     */
    public final boolean hasLabels() {
        return images.get(BoardImage.AROUND_BOARD_CHARS) != null && labelOffsets != null;
    }

    /**
     * Draws text left to right from (x, y), ignoring case and advancing by one glyph width plus
     * the skin's glyph gap for each drawn character.
     */
    public void drawText(int x, int y, String text, boolean onBoard, CanvasWrapper canvas) {
        int spacing;
        BitmapImage font;

        if (onBoard) {
            font = (BitmapImage) images.get(BoardImage.ONBOARD_CHARS);
            spacing = onboardLabelOffsets[0];
        } else {
            font = (BitmapImage) images.get(BoardImage.AROUND_BOARD_CHARS);
            spacing = labelOffsets[0];
        }

        // the font strip holds 21 glyphs: digits 0-9, then letters a-k
        int charWidth = font.getWidth() / 21;
        int charHeight = font.getHeight();

        for (int i = 0; i < text.length(); ++i) {
            char c = Character.toLowerCase(text.charAt(i));
            int glyphIdx = -1;

            // Letters a to k map to glyphs 10 to 20, so 'c' is glyph 12, cut from 12 * charWidth
            // across the strip; characters outside a-k and 0-9 are skipped without moving x.
            if (c >= 97 && c <= 107) {
                glyphIdx = 10 + (c - 97);
            }

            if (c >= 48 && c <= 57) {
                glyphIdx = c - 48;
            }

            if (glyphIdx >= 0 && glyphIdx < 21) {
                canvas.drawImageRegion(font, x, y, charWidth, charHeight, glyphIdx * charWidth, 0);
                x += charWidth + spacing;
            }
        }
    }

    /**
     * Width of n glyphs and n - 1 gaps, counting every character: with 10-pixel glyphs and a
     * 2-pixel gap "12" measures 10 + 2 + 10 = 22.
     */
    public int textWidth(String text, boolean onBoard) {
        BitmapImage font;
        int spacing;

        if (onBoard) {
            font = (BitmapImage) images.get(BoardImage.ONBOARD_CHARS);
            spacing = onboardLabelOffsets[0];
        } else {
            font = (BitmapImage) images.get(BoardImage.AROUND_BOARD_CHARS);
            spacing = labelOffsets[0];
        }

        int charWidth = font.getWidth() / 21;

        return (charWidth + spacing) * text.length() - spacing;
    }

    /**
     * Draws a label beside the cell whose top-left is (x, y): side 1 above, 2 to the right, 3
     * below, 4 to the left, past the border insets; any other side draws nothing. Each band is one
     * cell long, with thickness and shifts from labelOffsets.
     */
    public final void drawLabel(int x, int y, int side, String displayName, CanvasWrapper canvas) {
        int labelX;
        int labelY;
        int width = cellSize.first;
        int height = cellSize.second;
        Bounds insets = getInsets();
        boolean rotate = false;

        switch (side) {
            case 1:
                labelX = x + labelOffsets[2];
                labelY = y - insets.left - labelOffsets[1] + labelOffsets[3];
                height = labelOffsets[1];
                break;
            case 2:
                labelX = cellSize.first + x + insets.top + labelOffsets[5];
                labelY = y + labelOffsets[6];
                width = labelOffsets[4];

                // A multi-character label wider than the side band is stacked vertically instead.
                if (displayName.length() > 1 && textWidth(displayName, false) > width) {
                    rotate = true;
                }

                break;
            case 3:
                labelX = x + labelOffsets[8];
                labelY = cellSize.second + y + insets.right + labelOffsets[9];
                height = labelOffsets[7];
                break;
            case 4:
                labelX = x - insets.bottom - labelOffsets[10] + labelOffsets[11];
                labelY = y + labelOffsets[12];
                width = labelOffsets[10];

                if (displayName.length() > 1 && textWidth(displayName, false) > width) {
                    rotate = true;
                }

                break;
            default:
                return;
        }

        // Glyph height of the around-board strip, used for vertical centring.
        int textHeight = ((BitmapImage) images.get(BoardImage.AROUND_BOARD_CHARS)).getHeight();

        // labels too wide for a side column are drawn as two stacked characters
        if (rotate) {
            // Only the first two characters are drawn, centred on the band: with 12-pixel glyphs,
            // a 4-pixel gap and a centre at y 100, the first spans 86 to 98 and the second starts
            // at 102.
            int letterWidth = textWidth("0", false);
            int centerX = labelX + (width - letterWidth) / 2;
            int centerY = labelY + height / 2;
            int spacing = labelOffsets[0];

            drawText(centerX, centerY - textHeight - spacing / 2, displayName.substring(0, 1), false, canvas);
            drawText(centerX, centerY + spacing - spacing / 2, displayName.substring(1, 2), false, canvas);
        } else {
            // Otherwise the whole text is centred in the band both ways.
            labelX += (width - textWidth(displayName, false)) / 2;
            labelY += (height - textHeight) / 2;
            drawText(labelX, labelY, displayName, false, canvas);
        }
    }

    /**
     * Draws at full opacity, alpha 255.
     */
    public final void drawCell(int x, int y, Tally tally, boolean stacks, CanvasWrapper canvas) {
        paintCell(x, y, tally, stacks, 255, canvas);
    }

    /**
     * Draws the cell content described by tally at (x, y); alpha applies to the pieces, while
     * shadows and overlays are drawn opaque. Without stacks, a single flat piece is drawn if all
     * four flat images exist; otherwise drawing falls through to the tower code.
     */
    public final void paintCell(int x, int y, Tally tally, boolean stacks, int alpha, CanvasWrapper canvas) {
        int whiteCount = tally.whiteCount;
        int blackCount = tally.blackCount;
        int kingMask = tally.kingFlags;

        if (!stacks) {
            // Bit 0 of kingFlags belongs to the top piece, which matches the last bit that
            // activeMask reaches below.
            boolean topIsKing = (kingMask & 1) != 0;
            boolean hasFlatImages = images.get(BoardImage.FLAT_WHITE_DRAUGHT) != null && images.get(BoardImage.FLAT_WHITE_KING) != null && images.get(BoardImage.FLAT_BLACK_DRAUGHT) != null && images.get(BoardImage.FLAT_BLACK_KING) != null;

            if (hasFlatImages) {
                BitmapImage shadow = getImage(BoardImage.FLAT_SHADOW);

                if (shadow != null) {
                    canvas.drawImage(shadow, x, y);
                }

                // The flat piece colour follows tally.whiteOnTop, and bit 0 of kingFlags picks the
                // king image.
                BoardImage pieceImg = (topIsKing ? (tally.whiteOnTop ? BoardImage.FLAT_WHITE_KING : BoardImage.FLAT_BLACK_KING) : (tally.whiteOnTop ? BoardImage.FLAT_WHITE_DRAUGHT : BoardImage.FLAT_BLACK_DRAUGHT));
                BitmapImage flatPiece = (BitmapImage) images.get(pieceImg);
                int drawX = x + (cellSize.first - flatPiece.getWidth()) / 2;
                int drawY = y + (cellSize.second - flatPiece.getHeight()) / 2;

                canvas.drawImageWithAlpha(flatPiece, drawX, drawY, alpha);

                return;
            }

            // Skins without flat images show a king as a two-piece tower: counts are doubled and
            // the king bits cleared, so one white king becomes two white draughts.
            if (topIsKing) {
                whiteCount <<= 1;
                blackCount <<= 1;
                kingMask = 0;
            }
        }

        BitmapImage shadowImg = getImage(BoardImage.SHADOW);

        if (shadowImg != null) {
            canvas.drawImage(shadowImg, x, y);
        }

        // Centres the draught horizontally and puts its bottom towerBottomOffset pixels above the
        // cell's bottom edge; later pieces move up from there.
        x += (cellSize.first - draughtSize.first) / 2;
        y += cellSize.second - towerBottomOffset - draughtSize.second;

        // activeMask is shifted right once per level, so each piece tests a lower bit of kingMask
        // than the piece under it.
        int activeMask = Preconditions.powerOfTwo(whiteCount + blackCount - 1);
        boolean prevIsWhite = false;

        // draw the stack bottom-up, moving up by the row spacing after each piece
        for (int i = 0; i < whiteCount + blackCount; ++i) {
            // Stacks with white on top put the black pieces first; other stacks put the
            // white pieces first.
            boolean isWhite = tally.whiteOnTop && i >= blackCount || !tally.whiteOnTop && i < whiteCount;
            // With white on top, 2 black and 1 white, levels 0 and 1 are black and level 2 is
            // white; a level uses the king image when its mask bit is set.
            boolean isKing = (kingMask & activeMask) != 0;
            BoardImage pieceType = (isKing ? (isWhite ? BoardImage.WHITE_KING : BoardImage.BLACK_KING) : (isWhite ? BoardImage.WHITE_DRAUGHT : BoardImage.BLACK_DRAUGHT));
            BitmapImage piece = (BitmapImage) images.get(pieceType);

            canvas.drawImageWithAlpha(piece, x, y, alpha);

            // From the second level on, an overlay chosen by this piece's colour and the colour
            // below it is drawn over the join, if the skin has one.
            if (i > 0) {
                BoardImage overlayType;

                if (prevIsWhite) {
                    overlayType = (isWhite ? BoardImage.WHITE_ON_WHITE : BoardImage.BLACK_ON_WHITE);
                } else {
                    overlayType = (isWhite ? BoardImage.WHITE_ON_BLACK : BoardImage.BLACK_ON_BLACK);
                }

                BitmapImage overlay = (BitmapImage) images.get(overlayType);

                if (overlay != null) {
                    canvas.drawImage(overlay, x, y);
                }
            }

            activeMask >>>= 1;
            // Moves up by this level's gap before the next piece is drawn.
            y -= rowSpacing(i, whiteCount + blackCount);
            prevIsWhite = isWhite;
        }
    }

    /**
     * Gap in pixels between level rowIndex and the next one up in a tower of totalLevels. The
     * default is used for the top level, when spacings is missing or shorter than 2, or when the
     * tower is smaller than spacings[0]. Otherwise the index is the number of pieces above, capped
     * at the last entry. With spacings {3, 6, 4} and 5 levels, level 0 has 4 above and gets 4, and
     * level 3 has 1 above and gets 6.
     */
    private int rowSpacing(int rowIndex, int totalLevels) {
        int spacing = defaultSpacing;

        if (rowIndex + 1 != totalLevels && spacings != null && spacings.length >= 2 && totalLevels >= spacings[0]) {
            int additionalRows = totalLevels - (rowIndex + 1);
            int spacingIdx = (additionalRows < spacings.length) ? additionalRows : (spacings.length - 1);

            spacing = spacings[spacingIdx];
        }

        return spacing;
    }
}
