package com.brasaren.androidonline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Game screen laid out in a 1200-unit-wide virtual space: a header strip, one player panel above
 * and one below the board, and up to three bottom buttons.
 */
public abstract class BoardView2 extends BaseView {

    private final PlayerPanel topPanel;
    private final PlayerPanel bottomPanel;
    private final GameSettings config;
    public final List buttonSlots;
    private final WidgetView header;
    private final BoardView board;
    private Bitmap animationBitmap;
    private ImageView animationView;
    private HighlightOptions highlight;
    private boolean pendingMove;

    public BoardView2(DialogActivity activity, GameSettings settings) {
        super(activity);
        // Three fixed slots filled later by setSlotButton; the list is fixed-size, so slots can be
        // set but never added or removed.
        this.buttonSlots = Arrays.asList(new WidgetView[]{
            null, null, null
        });
        Preconditions.checkNotNull(settings);
        this.config = settings;
        this.header = new WidgetView(
                new DrawableView(this, loadImage(1220)));
        addView(this.header);
        this.topPanel = new PlayerPanel(this, true, settings.firstPlayer);
        this.bottomPanel = new PlayerPanel(this, false, settings.secondPlayer);
        addPanelViews(this.topPanel);
        addPanelViews(this.bottomPanel);
        this.board = new BoardView(this);
        addView(this.board);
        // The header must fit below a 1890 offset inside the 1920-unit virtual height.
        Preconditions.check(this.header.widget.margin + 1890 < 1920);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = true;
        boolean enabled = false;
        if (!((DialogActivity) getContext()).paused) {
            // Only down (0), move (2) and up (1) are handled, and only while highlighting is
            // enabled.
            if (this.highlight.enabled && (motionEvent.getAction() == 0
                        || motionEvent.getAction() == 2
                        || motionEvent.getAction() == 1)) {
                BoardLayout model = this.board.boardModel;
                // Converts screen pixels to board units by undoing the board view's offset and its
                // cellScale.
                int tempX = (int) ((motionEvent.getX() - this.board.getX()) / this.board.cellScale);
                int tempY = (int) ((motionEvent.getY() - this.board.getY()) / this.board.cellScale);
                IntPair intPair = model.renderer.cellSize;
                int tempX2 = tempX - model.boardMargin.bottom;
                tempY -= model.boardMargin.left;
                Square tempSquare;
                if (tempX2 >= 0 && tempX2 < model.boardSize.first && tempY >= 0 && tempY < model.boardSize.second) {
                    int file = tempX2 / intPair.first;
                    // Rows count from the bottom, so screen y is inverted; e.g. on an 8-row board
                    // the top pixel row maps to rank 7.
                    int rank = model.board.getRowCount() - (tempY / intPair.second) - 1;
                    // A flipped board mirrors both axes, so square (0,0) sits at the top right.
                    if (model.flipped) {
                        file = (model.board.getColumnCount() - file) - 1;
                        rank = (model.board.getRowCount() - rank) - 1;
                    }
                    // Touches on cells that are not in the map, such as the light squares, fall
                    // through as misses.
                    if (model.cellMap.contains(file, rank)) {
                        tempSquare = new Square(file, rank);
                    } else {
                        tempSquare = null;
                    }
                } else {
                    tempSquare = null;
                }
                if (tempSquare != null) {
                    // Move and up events only count when the preceding down started a selection;
                    // otherwise they are swallowed.
                    if (!this.pendingMove && motionEvent.getAction() != 0) {
                        return handled;
                    }

                    int action = motionEvent.getAction();

                    ManipulatorBase checkersGame = ((DialogActivity) getContext()).config;
                    CheckersMoveList currentState = checkersGame.getDraughtsGame();

                    handleTouch: {
                        if (!checkersGame.moveAnimating) {
                            switch (action) {
                                case 0:
                                    break;
                                case 1:
                                    // Releasing a finger extends the path only over a square that
                                    // is a legal next step.
                                    if (!currentState.getMoves().contains(tempSquare)) {
                                        break handleTouch;
                                    }
                                    break;
                                case 2: {
                                    List moves = currentState.moves;
                                    List candidates = currentState.getMoves();
                                    // While dragging, react only when the path cannot go on in the same direction
                                    if (!moves.isEmpty() && candidates.contains(tempSquare)) {
                                        Square lastPos = (Square) moves.get(moves.size() - 1);
                                        int rowStep = Preconditions.signum(tempSquare.x - lastPos.x);
                                        int columnStep = Preconditions.signum(tempSquare.y - lastPos.y);
                                        // Keeps the drag from firing on squares it passes through
                                        // while a longer capture line still continues in the same
                                        // direction.
                                        if (!candidates.contains(new Square(rowStep + tempSquare.x, columnStep + tempSquare.y))) {
                                            break;
                                        }
                                    }
                                    break handleTouch;
                                }
                                default:
                                    Preconditions.fail();
                                    break;
                            }

                            boolean isMulti = checkersGame.continuous;
                            Preconditions.checkNotNull(tempSquare);

                            int moveStatus;
                            buildPath: {
                                // Touching the last chosen square again undoes that one step.
                                if (!currentState.moves.isEmpty() && tempSquare.equals(currentState.moves.get(currentState.moves.size() - 1))) {
                                    currentState.moves.remove(currentState.moves.size() - 1);
                                    moveStatus = IntConstants.THIRD;
                                } else {
                                    if (currentState.getMoves().contains(tempSquare)) {
                                        currentState.moves.add(tempSquare);
                                    } else {
                                        if (currentState.moves.isEmpty()) {
                                            moveStatus = IntConstants.FIRST;
                                        } else {
                                            moveStatus = IntConstants.THIRD;
                                        }
                                        // A touch that does not continue the path starts a new
                                        // path from this square if it is a legal start; otherwise
                                        // the whole selection is dropped.
                                        currentState.moves.clear();
                                        if (!currentState.getMoves().contains(tempSquare)) {
                                            break buildPath;
                                        }
                                        currentState.moves.add(tempSquare);
                                    }

                                    if (isMulti) {
                                        // Follow forced continuations automatically
                                        while (true) {
                                            List nextMoves = currentState.getMoves();
                                            // Stops as soon as there is a choice, or no more
                                            // steps.
                                            if (nextMoves.size() != 1) {
                                                break;
                                            }
                                            currentState.moves.add(nextMoves.get(0));
                                        }
                                    }

                                    // Once no further steps remain, the path is complete and gets
                                    // a notation, which triggers the commit below.
                                    if (currentState.getMoves().size() <= 0) {
                                        Square[] pathS = new Square[currentState.moves.size()];
                                        for (int i = 0; i < pathS.length; i++) {
                                            pathS[i] = (Square) currentState.moves.get(i);
                                        }
                                        String title = currentState.toNotation(pathS);
                                        if (isMulti) {
                                            // In continuous mode the path text is mapped to the
                                            // game's own move notation through its index.
                                            currentState.notation = currentState.notationAt(currentState.findPathIndex(title), true);
                                        } else {
                                            currentState.notation = title;
                                        }
                                    }
                                    moveStatus = 2;
                                }
                            }

                            // An incomplete path only redraws; a path that has its notation is
                            // sent to the game.
                            if (moveStatus != IntConstants.FIRST) {
                                if (currentState.notation == null) {
                                    this.board.invalidate();
                                    if (moveStatus == IntConstants.SECOND) {
                                        enabled = true;
                                    }
                                } else {
                                    checkersGame.commitMove();
                                }
                            }
                        }
                    }
                    if (motionEvent.getAction() == 0) {
                        // Records at touch-down whether later move and up events belong to this
                        // gesture.
                        this.pendingMove = enabled;
                    }
                    return handled;
                }
            }
            // A miss on the board resets the gesture, so later move events are ignored.
            if (motionEvent.getAction() == 0) {
                this.pendingMove = false;
            }
            handled = false;
        }
        return handled;
    }

    @Override
    public final void onHint() {
        // Releases the moving-piece view and its bitmap before the base class frees the widget
        // resources.
        clearAnimationView();
        if (this.animationBitmap != null) {
            this.animationBitmap.recycle();
            this.animationBitmap = null;
        }
        super.onHint();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ManipulatorBase editor = ((DialogActivity) getContext()).config;
        BitmapImage icon = loadImage(1400);
        ViewBounds layout = this.boardLayout;
        int x = layout.width;
        int y = layout.height;

        int w1 = icon.getWidth();
        int h = icon.getHeight();

        // Splits the leftover width into four equal gaps around three buttons of width w1.
        int spacing = (x - w1 * 3) / 4;

        // With coordinates shown, the top area is 25 units taller, and that space is taken from
        // the board margin instead.
        int marginTop = editor.showCoords ? 255 : 230;

        int topMargin = editor.showCoords ? 0 : 25;

        layoutPanel(0, marginTop, this.config.flipped ? this.topPanel : this.bottomPanel);
        // The second panel starts below the board: the top area, plus the board height (equal to
        // width x), plus both margins.
        layoutPanel(marginTop + x + topMargin * 2, marginTop, this.config.flipped ? this.bottomPanel : this.topPanel);
        int boardLeft = (int) layout.originX;
        float originY = layout.originY;
        int boardTop = (int) (marginTop * layout.scale + originY);
        int boardSize = (int) (x * layout.scale);
        boolean fullBorder = editor.showCoords;
        this.board.baseY = this.board.boardModel.offsetY;
        BoardLayout boardModel = this.board.boardModel;
        int extentWidth = boardModel.boardMargin.getHeight() + boardModel.boardSize.first;
        int marginWidth = boardModel.boardMargin.getWidth();
        int extentHeight = boardModel.boardSize.second + marginWidth;
        IntPair extent = new IntPair(extentWidth, extentHeight);
        // Without the full border, the left margin is pushed off screen, so the cells fill the
        // whole width.
        if (fullBorder) {
            this.board.cellScale = (float) boardSize / extent.first;
        } else {
            this.board.cellScale = (float) boardSize / (extent.first - this.board.boardModel.boardMargin.getHeight());
            boardLeft = Math.round(boardLeft - this.board.boardModel.boardMargin.bottom * this.board.cellScale);
        }
        // Shifts the board up by its model offset so the drawn cells line up with boardTop.
        int boardY = Math.round(boardTop - this.board.baseY * this.board.cellScale);
        this.board.layout(boardLeft, boardY, (int) (boardLeft + extent.first * this.board.cellScale),
                (int) (boardY + extent.second * this.board.cellScale));

        // Buttons sit in a 180-unit strip at the bottom, centred vertically.
        int topY2 = y - 180;
        for (int i2 = 0; i2 < this.buttonSlots.size(); i2++) {
            WidgetView btn = (WidgetView) this.buttonSlots.get(i2);
            if (btn != null) {
                btn.setBounds((w1 + spacing) * i2 + spacing, (180 - h) / 2 + topY2);
            }
        }

        // The header sits right above the button strip.
        int headerY = topY2 - this.header.widget.margin;
        this.header.setSize(x);
        this.header.setBounds(0, headerY);
    }

    public final void setSlotButton(int slot, int iconId, Runnable action) {
        // Each slot can be filled once; a second call on the same slot fails the check.
        Preconditions.check(slot >= 0 && slot < this.buttonSlots.size());
        Preconditions.checkNull(this.buttonSlots.get(slot));

        WidgetView button = new WidgetView(new IconButton(this, action, this.loadImage(1400), this.loadImage(1401), this.loadImage(iconId), null));
        this.buttonSlots.set(slot, button);
        this.addView(button);
    }

    public final void animateMove(VariationStep step) {
        ManipulatorBase game = ((DialogActivity) getContext()).config;
        BoardRenderer bv = ((DialogActivity) getContext()).getBoard();
        float scale = this.board.cellScale;

        PointF fp1 = this.board.cellCenter(step.from);
        PointF fp2 = this.board.cellCenter(step.to);
        IntPair cellSize = bv.cellSize;
        // Extra height above the cell for tall pieces, never negative.
        int rowOffset = Preconditions.max(0, bv.getRowOffset(step.piece.total()) - cellSize.second);
        int width = (int) (cellSize.first * scale);
        int height = (int) ((cellSize.second + rowOffset) * scale);
        if (this.animationView == null) {
            this.animationView = new AnimatedPieceView(this, this.getContext());
            this.addView(this.animationView);
        }
        // Reuses the bitmap while the size stays the same; otherwise it is recycled and a new one
        // is made.
        if (this.animationBitmap == null || this.animationBitmap.getWidth() != width || this.animationBitmap.getHeight() != height) {
            if (this.animationBitmap != null) {
                this.animationBitmap.recycle();
            }
            this.animationBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        }
        // Clears the previous frame so no old piece shows through.
        this.animationBitmap.eraseColor(0);
        this.animationView.setImageBitmap(this.animationBitmap);
        this.animationView.layout(0, 0, this.animationBitmap.getWidth(), this.animationBitmap.getHeight());
        Canvas canvas = new Canvas(this.animationBitmap);
        canvas.scale(scale, scale);
        bv.drawCell(0, rowOffset, step.piece, Board.needsRowOffset(game.getDraughtsGame().getVariant()), new CanvasWrapper(canvas));
        // Both ends are raised by the extra height so the piece base still tracks the cell
        // centres.
        TranslateAnimation animation = new TranslateAnimation(fp1.x, fp2.x, fp1.y - rowOffset * scale, fp2.y - rowOffset * scale);
        animation.setDuration(game.animationDuration);
        this.animationView.startAnimation(animation);
    }

    public final void setOptions(HighlightOptions highlightOptions) {
        this.highlight = highlightOptions;
        ManipulatorBase gameState = ((DialogActivity) this.getContext()).config;
        DraughtsGame currentState = gameState.getDraughtsGame();
        // Coordinate labels are hidden for the ".blackwhite." skin or when the coordinate
        // option is off.
        CoordLabelMode coordMode = (".blackwhite.".equals(gameState.skin) || !gameState.showCoords) ? CoordLabelMode.NONE : CoordLabelMode.AROUND_BOARD;
        // The side to move gets the -608201 name color, the other side -268616.
        if (currentState.isWhiteToMove()) {
            this.topPanel.setNameColor(-608201);
            this.bottomPanel.setNameColor(-268616);
        } else {
            this.topPanel.setNameColor(-268616);
            this.bottomPanel.setNameColor(-608201);
        }

        this.board.boardModel = new BoardLayout(gameState.getDraughtsGame(), ((DialogActivity) this.getContext()).getBoard(), this.config.flipped,
                coordMode, gameState.highlightLast, gameState.highlightLast && highlightOptions.enabled, false);
        this.board.invalidate();
    }

    public final void setClockTimes(Integer topTime, Integer bottomTime) {
        // Only valid for timed games, whose panels added their clocks.
        Preconditions.check(this.config.timed);
        Preconditions.checkNotNull(topTime);
        Preconditions.checkNotNull(bottomTime);

        boolean whiteTurn = ((DialogActivity) this.getContext()).config.getDraughtsGame().isWhiteToMove();
        this.topPanel.clock.setTimeState(whiteTurn, topTime.intValue());
        this.bottomPanel.clock.setTimeState(!whiteTurn, bottomTime.intValue());
    }

    public final void setStatuses(ConnectionQuality topStatus, ConnectionQuality bottomStatus) {
        this.topPanel.setStatus(topStatus);
        this.bottomPanel.setStatus(bottomStatus);
    }

    public final void clearAnimationView() {
        if (this.animationView != null) {
            this.animationView.clearAnimation();
            this.animationView.setImageDrawable(null);
            this.removeView(this.animationView);
            this.animationView = null;
        }
    }

    private void addPanelViews(PlayerPanel playerPanel) {
        if (this.config.timed) {
            this.addView(playerPanel.clock);
        }

        this.addView(playerPanel.avatar);
        this.addView(playerPanel.nameLabel);
        this.addView(playerPanel.actionButton);
    }

    /**
     * panelWidth is really the vertical band height; posX is its top y.
     */
    private void layoutPanel(int posX, int panelWidth, PlayerPanel panel) {
        int labelX;

        int labelY = (panelWidth - 195) / 2 + posX;
        panel.avatar.setBounds(44, labelY);
        panel.actionButton.setBounds(174, labelY + 120);

        if (this.config.timed) {
            panel.clock.setBounds(190, (panelWidth - 132) / 2 + posX);
            // With a clock, the name starts 40 units after it; otherwise 80 units after the
            // avatar.
            labelX = panel.clock.getSize() + 190 + 40;
        } else {
            labelX = panel.avatar.overlay.getWidth() + 44 + 80;
        }

        panel.nameLabel.setSize(this.boardLayout.width - labelX - 44);
        panel.nameLabel.setBounds(labelX, (panelWidth - panel.nameLabel.widget.margin) / 2 + posX);
    }
}
