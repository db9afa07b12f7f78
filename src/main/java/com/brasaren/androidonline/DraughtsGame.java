/*
 * Keeps a draughts game as a tree of moves with one selected line, plays that line on the board it
 * inherits, and judges whether the game has ended. nodes holds the selected path from rootNode
 * down to an empty leaf, and ply is how many of its moves are on the board. goToPly, rebuildTree
 * and insertMove keep the two consistent by replaying moves from the stored start position.
 * getResult rewinds and replays the line to apply the variant's draw and win rules, then puts back
 * the position and any pending input. nextSegment and previousSegment animate one move hop by hop
 * and share segmentIndex, savedPosition and movingPiece; a run starts when segmentIndex is -1 and
 * ends when one of them returns null.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DraughtsGame extends CheckersMoveList implements GameInfo {
    private static int startValue = GameConstants.DEFAULT_VALUE;

    /**
     * Position text the tree starts from, or null when the board began in the variant's standard
     * setup with the usual side to move; rebuildTree loads it before replaying.
     */
    private String initialPosition;
    /**
     * Root of the move tree; it holds no move itself, and its children are the alternative first
     * moves, or the single empty leaf of a new game.
     */
    public final GameNode rootNode = new GameNode();
    /**
     * Selected line from the root: entry i holds the move played from ply i to ply i + 1, and the
     * last entry is the childless leaf after the last move, so an empty game has one entry.
     */
    public final List nodes = new ArrayList();
    /**
     * Number of moves of the selected line now on the board, from 0 to nodes.size() - 1;
     * nodes.get(ply) holds the next move, if there is one.
     */
    public int ply;
    /**
     * Index of the pending move's square that the animation has reached, or -1 when no hop-by-hop
     * run is in progress.
     */
    private int segmentIndex = -1;
    /**
     * Position saved when an animation run starts; each frame is redrawn from it, and the run
     * restores it when it ends.
     */
    private String savedPosition;
    /**
     * Piece lifted off the board during an animation, with any pieces it gathered by capture,
     * handed out in each VariationStep.
     */
    private final Tally movingPiece = new Tally();

    /**
     * Starts at ply 0 with a tree that holds only one empty leaf.
     */
    public DraughtsGame() {
        super(false);
        this.init();
    }

    @Override
    public final void reset() {
        super.reset();
    }

    /**
     * When the game is still open, the line is replayed from ply 0 up to the current ply, and the
     * first rule that fires gives the result; the board, ply and pending input are the same on
     * return as on entry.
     */
    @Override
    public final GameResult getResult() {
        // Outcome of the position itself; while the game is open, the variant's draw and win rules are replayed
        Outcome baseOutcome;
        switch (super.getOutcomeCode()) {
            case 0:
                baseOutcome = Outcome.UNCOMPLETED;
                break;
            case 1:
                baseOutcome = Outcome.WHITE_WINS;
                break;
            case 2:
                baseOutcome = Outcome.BLACK_WINS;
                break;
            case 3:
                baseOutcome = Outcome.DRAW;
                break;
            default:
                Preconditions.fail();
                baseOutcome = null;
        }
        GameResult gameResult;
        if (baseOutcome != Outcome.UNCOMPLETED) {
            gameResult = new GameResult(baseOutcome);
        } else {
            final Board board = this.board;
            final Set ruleTypes;
            switch (board.variant) {
                // Corner games: a side still at home after move 40 loses; the game ends by count
                // after move 80.
                case CORNERS9:
                case CORNERS12:
                    ruleTypes = EnumSet.of(RuleType.LEAVE_HOME_MOVES_40,
                                           RuleType.LIMITED_HISTORY_MOVES_80,
                                           RuleType.POSITION_REPETITION_3);
                    break;
                // Russian rules in the wording with 12 moves for three kings against one, for the
                // games that take their draw rules from Russian draughts.
                case TOWERS:
                case STAVROPOL:
                    ruleTypes = EnumSet.of(RuleType.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
                                           RuleType.KINGS_NO_CHANGES_PIECES_4_5_MOVES_30,
                                           RuleType.KINGS_NO_CHANGES_PIECES_6_7_MOVES_60,
                                           RuleType.POSITION_REPETITION_3,
                                           RuleType.KING_VS_3KINGS_OR_MORE_MOVES_12,
                                           RuleType.DIAGONAL_KING_VS_3PIECES_MOVES_5,
                                           RuleType.KINGS_MOVES_ONLY_MOVES_15);
                    break;
                // Brazilian: 20 king moves without a capture or a man move.
                case BRAZILIAN_GERMAN:
                    ruleTypes = EnumSet.of(RuleType.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
                                           RuleType.KINGS_MOVES_ONLY_MOVES_20,
                                           RuleType.POSITION_REPETITION_3);
                    break;
                case SPANISH:
                case PORTUGUESE:
                case ARGENTINIAN:
                    ruleTypes = EnumSet.of(RuleType.POSITION_REPETITION_3,
                                           RuleType.KING_VS_3KINGS_OR_MORE_MOVES_12,
                                           RuleType.DIAGONAL_KING_VS_3PIECES_MOVES_5,
                                           RuleType.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
                                           RuleType.KINGS_MOVES_ONLY_MOVES_20);
                    break;
                // Russian federation rules: 15 king-only moves, three kings against one by the 15th.
                case RUSSIAN:
                case CELLULAR80:
                case DIAGONAL:
                    ruleTypes = EnumSet.of(RuleType.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5,
                                           RuleType.KINGS_NO_CHANGES_PIECES_4_5_MOVES_30,
                                           RuleType.KINGS_NO_CHANGES_PIECES_6_7_MOVES_60,
                                           RuleType.POSITION_REPETITION_3,
                                           RuleType.KING_VS_3KINGS_OR_MORE_MOVES_15,
                                           RuleType.DIAGONAL_KING_VS_3PIECES_MOVES_5,
                                           RuleType.KINGS_MOVES_ONLY_MOVES_15);
                    break;
                // Filipino: three kings against a lone king must win within 12 moves.
                case FILIPINO:
                    ruleTypes = EnumSet.of(RuleType.POSITION_REPETITION_3,
                                           RuleType.KING_VS_3KINGS_OR_MORE_MOVES_12,
                                           RuleType.KINGS_NO_CHANGES_PIECES_2_3_MOVES_5);
                    break;
                // FMJD international rules: 25 king-only moves, 16 moves for three pieces against a
                // king, 5 for one or two.
                case INTERNATIONAL:
                case CANADIAN:
                case SRILANKIAN:
                    ruleTypes = EnumSet.of(RuleType.POSITION_REPETITION_3,
                                           RuleType.KINGS_MOVES_ONLY_MOVES_25,
                                           RuleType.KING_VS_KING_PIECES_1_2_MOVES_5,
                                           RuleType.KING_VS_KING_PIECES_3_MOVES_16);
                    break;
                // Turkish: one piece against one is a draw.
                case TURKISH:
                    ruleTypes = EnumSet.of(RuleType.POSITION_REPETITION_3,
                                           RuleType.SINGLE_PIECE,
                                           RuleType.NO_FORWARD_MOVES_16);
                    break;
                // Variants not listed are judged by POSITION_REPETITION_3 alone.
                default:
                    ruleTypes = EnumSet.of(RuleType.POSITION_REPETITION_3);
                    break;
            }
            if (!ruleTypes.isEmpty()) {
                // Snapshot of what the replay disturbs: goToPly clears the pending notation and
                // moves the board, so both are put back after the loop.
                final List savedMoves = new ArrayList(this.enteredSquares);
                final String savedNextMove = this.notation;
                final int savedPly = this.ply;
                final boolean savedWhiteToMove = this.isWhiteToMove();
                final String currentPosition = this.getPosition();
                // Rewinds to ply 0 through rebuildTree, so every earlier position is seen in
                // order.
                this.goToPly(Integer.MIN_VALUE);
                // Plies of the latest capture, promotion, man move and forward man move seen so
                // far; -1 before any, so a distance measured from -1 covers the whole line plus
                // one.
                int lastCapturePly = -1;
                int lastPromotionPly = -1;
                int lastManMovePly = -1;
                int lastForwardPly = -1;
                // Scratch pieces, read on the first square before a move and on the last square
                // after it, to tell man moves and promotions apart.
                Tally movedPiece = new Tally();
                Tally landedPiece = new Tally();
                // First ply of the current stretch in which that side has a single piece on the
                // diagonal in a four-piece ending with kings on both sides, or -1 when no stretch
                // is running.
                int blackLonePly = -1;
                int whiteLonePly = -1;
                // Set by the first rule that fires; the replay stops there.
                GameResult ruleResult = null;
                // Times the current position has been seen with the same side to move; the final
                // pass at savedPly counts the current occurrence itself.
                int repetitions = 0;
                while (true) {
                    final MoveCounts moveCounts = this.getPieceCounts();
                    if (this.isWhiteToMove() == savedWhiteToMove && currentPosition.equals(this.getPosition())) {
                        ++repetitions;
                    }
                    if (this.isCapture()) {
                        lastCapturePly = this.ply;
                    }
                    final int whitePieces = moveCounts.whiteMen + moveCounts.whiteKings;
                    final int blackPieces = moveCounts.blackMen + moveCounts.blackKings;
                    final int total = whitePieces + blackPieces;
                    final boolean bothKings = moveCounts.whiteKings > 0 && moveCounts.blackKings > 0;
                    // Kings-only and kings-no-change distances run from the later of the last
                    // capture and the last promotion.
                    final int lastChangePly = Preconditions.max(lastCapturePly, lastPromotionPly);
                    // A stretch starts only with exactly four pieces and a king on each side, for
                    // a side with one piece on the diagonal while the other side has none there.
                    if (bothKings && total == 4) {
                        if (whitePieces == 1 && moveCounts.whiteOnDiagonal && !moveCounts.blackOnDiagonal && whiteLonePly < 0) {
                            whiteLonePly = this.ply;
                        }
                        if (blackPieces == 1 && !moveCounts.whiteOnDiagonal && moveCounts.blackOnDiagonal && blackLonePly < 0) {
                            blackLonePly = this.ply;
                        }
                    }
                    // The stretch ends as soon as that side leaves the diagonal or the piece count
                    // changes; kings on both sides are not rechecked here.
                    if (!moveCounts.whiteOnDiagonal || total != 4) {
                        whiteLonePly = -1;
                    }
                    if (!moveCounts.blackOnDiagonal || total != 4) {
                        blackLonePly = -1;
                    }
                    // EnumSet iterates in enum order, so rules are tried in that order and the
                    // first one that gives a result wins.
                    final Iterator iterator = ruleTypes.iterator();
                    while (iterator.hasNext()) {
                        final RuleType ruleType = (RuleType) iterator.next();
                        final Rule rule = RuleType.getRule(ruleType);
                        if (rule instanceof PositionRepetitionRule) {
                            if (repetitions >= ((PositionRepetitionRule) rule).repetitionLimit) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof KingsNoChangeRule) {
                            final KingsNoChangeRule kingsNoChangeRule = (KingsNoChangeRule) rule;
                            if (bothKings && total >= kingsNoChangeRule.minPieces && total <= kingsNoChangeRule.maxPieces) {
                                // Limits are in moves and distances in plies, hence the factor
                                // two: with a 5-move limit and the last change at ply 3, the draw
                                // comes at ply 14, since 14 - 3 = 11 > 10.
                                if (this.ply - lastChangePly > kingsNoChangeRule.moveLimit * 2) {
                                    ruleResult = new GameResult(Outcome.DRAW, ruleType);
                                }
                            }
                        } else if (rule instanceof NoForwardRule) {
                            // Counts from the later of the last capture and the last man move that
                            // changed row.
                            if (this.ply - Preconditions.max(lastCapturePly, lastForwardPly) > ((NoForwardRule) rule).moveLimit * 2) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof KingVs3KingsRule) {
                            final int moveLimit = ((KingVs3KingsRule) rule).moveLimit;
                            if ((moveCounts.whiteMen == 0 && moveCounts.whiteKings == 1 && moveCounts.blackKings >= 3) || (moveCounts.blackMen == 0 && moveCounts.blackKings == 1 && moveCounts.whiteKings >= 3)) {
                                // Measured from this replayed ply to the current ply, not from
                                // when the ending began: with a 12-move limit and the current ply
                                // 50, a lone king against three kings seen at ply 26 gives 50 - 26
                                // = 24 >= 24, a draw.
                                if (savedPly - this.ply >= moveLimit * 2) {
                                    ruleResult = new GameResult(Outcome.DRAW, ruleType);
                                }
                            }
                        } else if (rule instanceof KingVsKingRule) {
                            final KingVsKingRule kingVsKingRule = (KingVsKingRule) rule;
                            // Uses the same distance to the current ply, for one piece against a
                            // piece count within the rule's bounds, with kings on both sides.
                            if (bothKings && ((whitePieces == 1 && blackPieces >= kingVsKingRule.minPieces && blackPieces <= kingVsKingRule.maxPieces) || (blackPieces == 1 && whitePieces >= kingVsKingRule.minPieces && whitePieces <= kingVsKingRule.maxPieces)) && savedPly - this.ply >= kingVsKingRule.moveLimit * 2) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof DiagonalKingRule) {
                            final int moveLimit = ((DiagonalKingRule) rule).moveLimit;
                            // Fires once either side's lone-king stretch has lasted the limit in
                            // plies.
                            if ((whiteLonePly >= 0 && this.ply - whiteLonePly >= moveLimit * 2) || (blackLonePly >= 0 && this.ply - blackLonePly >= moveLimit * 2)) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof SinglePieceRule) {
                            // One piece each is a draw at once unless isCapture() holds at this
                            // ply.
                            if (whitePieces == 1 && blackPieces == 1 && !this.isCapture()) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof KingsOnlyRule) {
                            // Needs both no capture or promotion and no man move for more than the
                            // limit.
                            if (this.ply - lastChangePly > ((KingsOnlyRule) rule).moveLimit * 2 && this.ply - lastManMovePly > ((KingsOnlyRule) rule).moveLimit * 2) {
                                ruleResult = new GameResult(Outcome.DRAW, ruleType);
                            }
                        } else if (rule instanceof LeaveHomeRule) {
                            // From the last ply of the limit on, for example ply 79 for a 40-move
                            // limit, white to move wins if black still has a piece at home, and
                            // black to move wins if white does.
                            if (this.ply >= ((LeaveHomeRule) rule).moveLimit * 2 - 1) {
                                if (this.isWhiteToMove()) {
                                    if (moveCounts.blackAtHome > 0) {
                                        ruleResult = new GameResult(Outcome.WHITE_WINS, ruleType);
                                    }
                                } else if (moveCounts.whiteAtHome > 0) {
                                    ruleResult = new GameResult(Outcome.BLACK_WINS, ruleType);
                                }
                            }
                        } else if (rule instanceof LimitedHistoryRule) {
                            // At the limit ply, for example 160 for 80 moves, pieces standing in
                            // the other side's home decide: more for white is a white win, more
                            // for black a black win, and equal counts a draw.
                            if (this.ply >= ((LimitedHistoryRule) rule).moveLimit * 2) {
                                final int balance = moveCounts.whiteInOtherHome - moveCounts.blackInOtherHome;
                                ruleResult = new GameResult((balance == 0) ? Outcome.DRAW : ((balance > 0) ? Outcome.WHITE_WINS : Outcome.BLACK_WINS), ruleType);
                            }
                        } else {
                            Preconditions.fail();
                        }
                        if (ruleResult != null) {
                            break;
                        }
                    }
                    // Stops at the first result or once the replay is back at the current ply, so
                    // no move past savedPly is played.
                    if (ruleResult != null || this.ply == savedPly) {
                        break;
                    }
                    // Loads the stored move so enteredSquares holds its squares before it is replayed.
                    this.setNotation(this.getCurrentNotation());
                    // The first and last squares are read before goToPly, which clears the pending
                    // notation.
                    final List path = this.enteredSquares;
                    final Square from = (Square) path.get(0);
                    final Square to = (Square) path.get(path.size() - 1);
                    this.getPiece(from.x, from.y, movedPiece);
                    // Plays the move and raises ply by one, so the move was made at ply - 1, the
                    // value the marks below record.
                    this.goToPly(1);
                    this.getPiece(to.x, to.y, landedPiece);
                    // Only moves by men count as man moves, forward moves and promotions; a king's
                    // move leaves all three marks as they were.
                    if (!movedPiece.isKing()) {
                        lastManMovePly = this.ply - 1;
                        // Any change of row counts as forward here.
                        if (from.y != to.y) {
                            lastForwardPly = this.ply - 1;
                        }
                        if (landedPiece.isKing()) {
                            lastPromotionPly = this.ply - 1;
                        }
                    }
                }
                // After an early stop, replays forward to the position the caller had.
                if (this.ply < savedPly) {
                    this.goToPly(savedPly - this.ply);
                }
                // Without a pending notation, the raw entered squares are put back; otherwise
                // setNotation rebuilds them from the saved text.
                if (savedNextMove == null) {
                    this.enteredSquares.clear();
                    this.enteredSquares.addAll(savedMoves);
                } else {
                    this.setNotation(savedNextMove);
                }
                gameResult = ((ruleResult == null) ? GameResult.UNCOMPLETED : ruleResult);
            } else {
                gameResult = GameResult.UNCOMPLETED;
            }
        }
        return gameResult;
    }

    /**
     * Squares of the last move played, parsed in order from its stored text; null at ply 0, where
     * no move has been played.
     */
    @Override
    public final Square[] getSquares() {
        Square[] squares;
        if (this.ply == 0) {
            squares = null;
        } else {
            final String text = ((GameNode) this.nodes.get(this.ply - 1)).move.text;
            final String[] parts = (text.indexOf(120) >= 0) ? Preconditions.splitKeepEmpty(text, 'x') : Preconditions.splitKeepEmpty(text, '-');
            squares = new Square[parts.length];
            for (int i = 0; i < parts.length; ++i) {
                squares[i] = this.board.parseSquare(parts[i]);
            }
        }
        return squares;
    }

    @Override
    public final int getColumnCount() {
        return this.board.width;
    }

    @Override
    public final int getRowCount() {
        return this.board.height;
    }

    /**
     * Text of the move that would be played next from the current ply, or null at the end of the
     * line, where nodes holds the empty leaf.
     */
    public final String getCurrentNotation() {
        String text;
        if (((GameNode) this.nodes.get(this.ply)).move == null) {
            text = null;
        } else {
            text = ((GameNode) this.nodes.get(this.ply)).move.text;
        }
        return text;
    }

    /**
     * Moves along the selected line by delta plies, clamped to 0 through the last entry;
     * Integer.MIN_VALUE and Integer.MAX_VALUE jump to the start and the end. Forward steps replay
     * stored moves on the current board, and a backward or zero step sets ply and lets rebuildTree
     * replay from the start position. For example, at ply 3 of a five-move line, delta 4 is
     * clamped to ply 5 and plays the moves held at nodes 3 and 4.
     */
    public final void goToPly(final int delta) {
        final int last = this.nodes.size() - 1;
        int target;
        if (delta == Integer.MIN_VALUE) {
            target = 0;
        } else if (delta == Integer.MAX_VALUE) {
            target = last;
        } else {
            target = this.ply + delta;
            if (target < 0) {
                target = 0;
            }
            if (target > last) {
                target = last;
            }
        }
        if (target > this.ply) {
            // Forward replay works on the board as it stands, so the pending notation is cleared
            // first.
            this.setNotation(null);
            for (int i = this.ply; i < target; ++i) {
                this.makeMove(this.findPathIndex(((GameNode) this.nodes.get(this.ply)).move.text));
                ++this.ply;
            }
        } else {
            this.ply = target;
            this.rebuildTree();
        }
    }

    public final boolean hasPrevious() {
        return this.ply > 0;
    }

    /**
     * Needs a previous ply; steps back one through goToPly, which replays from the start position.
     */
    public final void undo() {
        Preconditions.check(this.hasPrevious());
        this.goToPly(-1);
    }

    public final boolean hasNext() {
        return this.ply < this.nodes.size() - 1;
    }

    /**
     * Plays the given move texts in order after super.reset(). Each text must resolve to a path in
     * the position it is played from; otherwise INVALID_PARAMETERS is thrown, and the moves
     * inserted before it stay in the tree.
     */
    public final void load(final GameVariant variant, final List moveTexts) throws DraughtsException {
        this.setVariant(variant);
        super.reset();
        for (final String s : (List<String>) moveTexts) {
            final int pathIndex = this.findPathIndex(s);
            if (pathIndex < 0) {
                throw new DraughtsException(DraughtsErrorCode.INVALID_PARAMETERS);
            }
            this.insertMove(pathIndex, s);
        }
    }

    /**
     * Clears the tree and records where it starts: the position text is kept only when the side to
     * move or the cells differ from the variant's standard start, so a standard game keeps
     * initialPosition null.
     */
    @Override
    protected final void onBoardReset() {
        super.onBoardReset();
        this.init();
        this.initialPosition = ((this.isWhiteToMove() != Board.whiteStarts(this.getVariant()) || !Arrays.equals(cells, initialCells)) ? this.getPosition() : null);
        this.rebuildTree();
    }

    /**
     * The root gets one empty leaf, which is also the whole selected line, and ply returns to 0.
     */
    private void init() {
        this.initialPosition = null;
        this.ply = 0;
        final GameNode firstLeaf = new GameNode();
        this.rootNode.clear();
        this.rootNode.children.add(firstLeaf);
        this.nodes.clear();
        this.nodes.add(firstLeaf);
    }

    /**
     * Reloads the start position and replays the selected line up to ply. Walking down from the
     * root, it keeps each entry of nodes that is still a child of the node above. At the first
     * entry that is not, it cuts nodes there, follows first children down to a leaf, and pulls ply
     * back if it pointed past the cut; ply is then clamped to the last entry. For example, with
     * nodes [A, B, leaf] and ply 2, it plays A and B and keeps all three entries.
     */
    public final void rebuildTree() {
        try {
            // If the position fails to load, the error is reported and nodes and ply are left
            // unchanged.
            this.setPosition(this.initialPosition);
        } catch (DraughtsException ex) {
            Preconditions.reportError(ex);
            return;
        }
        this.setNotation(null);
        Board.whiteStarts(this.getVariant());
        int size = 0;
        GameNode subNode = this.rootNode;
        while (!subNode.children.isEmpty()) {
            if (size >= this.nodes.size() || !subNode.children.contains(this.nodes.get(size))) {
                if (this.ply > size) {
                    this.ply = size;
                }
                Preconditions.truncate(this.nodes, size);
                subNode = (GameNode) subNode.children.get(0);
                this.nodes.add(subNode);
            } else {
                subNode = (GameNode) this.nodes.get(size);
            }
            // Only moves before ply are replayed; deeper nodes stay in the line but are not
            // played.
            if (size < this.ply) {
                this.makeMove(this.findPathIndex(subNode.move.text));
            }
            ++size;
        }
        if (this.nodes.size() > size) {
            Preconditions.truncate(this.nodes, size);
        }
        if (this.ply >= this.nodes.size()) {
            this.ply = this.nodes.size() - 1;
        }
    }

    /**
     * Animates the pending move one hop per call and needs a notation. The first call saves the
     * position and returns the hop from square 0 to square 1; each later call returns the next
     * hop. The call after the last hop restores the saved position, commits the move with
     * appendMove and returns null. With squares a, b and c, the calls return a to b, b to c, then
     * null.
     */
    public final VariationStep nextSegment() {
        Preconditions.checkNotNull(this.notation);
        final List path = this.enteredSquares;
        VariationStep variationStep;
        if (this.segmentIndex == -1) {
            this.segmentIndex = 0;
            this.savedPosition = this.getPosition();
        } else {
            ++this.segmentIndex;
            if (this.segmentIndex == path.size() - 1) {
                try {
                    this.setPosition(this.savedPosition);
                } catch (DraughtsException ex) {
                    Preconditions.reportError(ex);
                }
                this.segmentIndex = -1;
                this.savedPosition = null;
                this.appendMove(this.notation);
                variationStep = null;
                return variationStep;
            }
        }
        this.animateMoves(false);
        variationStep = new VariationStep(this.movingPiece, (Square) path.get(this.segmentIndex), (Square) path.get(this.segmentIndex + 1));
        return variationStep;
    }

    /**
     * Animates the last move backward, one hop per call. When no run is in progress, it undoes the
     * move, reloads its text as the pending notation and starts from its last square. Each call
     * returns the hop toward the previous square, and the call that reaches square 0 restores the
     * position before the move, clears the notation and returns null. With squares a, b and c, the
     * calls return c to b, b to a, then null.
     */
    public final VariationStep previousSegment() {
        VariationStep variationStep = null;
        if (this.segmentIndex == -1) {
            Preconditions.check(this.hasPrevious());
            this.undo();
            this.setNotation(this.getCurrentNotation());
            this.segmentIndex = this.enteredSquares.size() - 1;
            this.savedPosition = this.getPosition();
        } else {
            --this.segmentIndex;
            if (this.segmentIndex == 0) {
                try {
                    this.setPosition(this.savedPosition);
                } catch (DraughtsException ex) {
                    Preconditions.reportError(ex);
                }
                this.setNotation(null);
                this.segmentIndex = -1;
                this.savedPosition = null;
                return variationStep;
            }
        }
        this.animateMoves(true);
        final List path = this.enteredSquares;
        variationStep = new VariationStep(this.movingPiece, (Square) path.get(this.segmentIndex), (Square) path.get(this.segmentIndex - 1));
        return variationStep;
    }

    /**
     * Redraws the position reached after segmentIndex segments of the pending move, starting
     * again from savedPosition each time.
     */
    private void animateMoves(final boolean backward) {
        try {
            this.setPosition(this.savedPosition);
        } catch (DraughtsException ex) {
            Preconditions.reportError(ex);
        }
        final GameVariant variant = this.getVariant();
        final List path = this.enteredSquares;
        final Square start = (Square) path.get(0);
        final int startX = start.x;
        final int startY = start.y;
        // The mover is taken off its start square and kept only in movingPiece; this method never
        // puts it down on a later square.
        this.getPiece(startX, startY, this.movingPiece);
        this.setPiece(startX, startY, null);
        // Only captures change other squares; a plain move just lifts the piece.
        if (this.isCapture()) {
            final Tally tally = new Tally();
            int fromX = startX;
            int fromY = startY;
            for (int j = 1; j <= this.segmentIndex; ++j) {
                final Square segmentEnd = (Square) path.get(j);
                // Unit steps in dx and dy reach segmentEnd only along a straight line.
                final int dx = Preconditions.signum(segmentEnd.x - fromX);
                final int dy = Preconditions.signum(segmentEnd.y - fromY);
                Preconditions.check(dx != 0 || dy != 0);
                int captures = 0;
                // The walk begins on the hop's own start square, which is empty because the mover
                // was lifted.
                int x = fromX;
                int y = fromY;
                // Walk the segment; exactly one piece must be jumped, handled per the variant's capture mode
                while (x != segmentEnd.x || y != segmentEnd.y) {
                    this.getPiece(x, y, tally);
                    if (!tally.isEmpty()) {
                        ++captures;
                        switch (Board.captureMode(variant)) {
                            // The mover takes the top piece of the jumped stack: a jumped king
                            // sets the mover's king flag at the bit just past its current pieces,
                            // the stack drops its lowest flag bit, and one piece count moves from
                            // the stack to the mover; when the stack has none of the captured
                            // colour left, the other colour is on top.
                            case 2: {
                                if (tally.isKing()) {
                                    movingPiece.kingFlags |= 1 << this.movingPiece.pieceCount();
                                }
                                tally.kingFlags >>>= 1;
                                if (movingPiece.whiteOnTop) {
                                    ++movingPiece.blackCount;
                                    --tally.blackCount;
                                    if (tally.blackCount == 0) {
                                        tally.whiteOnTop = true;
                                    }
                                } else {
                                    ++movingPiece.whiteCount;
                                    --tally.whiteCount;
                                    if (tally.whiteCount == 0) {
                                        tally.whiteOnTop = false;
                                    }
                                }
                                this.setPiece(x, y, tally);
                                break;
                            }
                            // The jumped piece changes colour and becomes a single piece of the
                            // other side, keeping its king flags.
                            case 4: {
                                tally.whiteOnTop = !tally.whiteOnTop;
                                tally.whiteCount = (tally.whiteOnTop ? 1 : 0);
                                tally.blackCount = (tally.whiteOnTop ? 0 : 1);
                                this.setPiece(x, y, tally);
                                break;
                            }
                            // Otherwise the jumped piece is removed at once, unless the board
                            // keeps captured pieces, in which case it stays on its square.
                            default: {
                                if (!this.board.keepsCapturedPieces()) {
                                    this.setPiece(x, y, null);
                                    break;
                                }
                                break;
                            }
                        }
                    }
                    x += dx;
                    y += dy;
                }
                // Each hop must pass exactly one occupied square.
                Preconditions.checkEquals(captures, 1);
                // Going backward, the hop that ends at segmentIndex is not checked for crowning.
                final boolean checkCrowning = !backward || j != this.segmentIndex;
                // A crown during a capture needs a variant that crowns mid-capture with immediate
                // promotion and a hop ending on the far row, the last row for a white mover or row
                // 0 for black; it sets king-flag bit 0.
                if (checkCrowning && Board.crownsDuringCapture(variant) && this.board.promotionMode() == Board.PROMOTE_AT_ONCE && ((this.movingPiece.whiteOnTop && segmentEnd.y == this.getBoardSize() - 1) || (!this.movingPiece.whiteOnTop && segmentEnd.y == 0))) {
                    this.movingPiece.kingFlags |= 0x1;
                }
                // The next hop starts where this one ended.
                fromX = segmentEnd.x;
                fromY = segmentEnd.y;
            }
        }
    }

    /**
     * Resolves s to a path index in the current position and plays it through insertMove.
     */
    public final void appendMove(final String s) {
        this.insertMove(this.findPathIndex(s), s);
    }

    /**
     * Plays the move at pathIndex from the current ply, reusing an existing child with the
     * same move so branches are not duplicated.
     */
    private void insertMove(final int pathIndex, final String moveText) {
        this.setNotation(null);
        GameNode parent;
        // The parent is the node whose move led to the current ply, or the root at ply 0; its
        // children are the alternatives for the next move.
        if (this.ply == 0) {
            parent = this.rootNode;
        } else {
            parent = (GameNode) this.nodes.get(this.ply - 1);
        }
        // Find the child whose move has the same index
        GameNode existing = null;
        final Iterator iterator = parent.children.iterator();
        while (iterator.hasNext()) {
            GameNode candidate = (GameNode) iterator.next();
            // Children without a move, such as the empty leaf, are skipped; indices are compared
            // in the current position, so texts that resolve to the same path match.
            if (candidate.move != null && pathIndex == this.findPathIndex(candidate.move.text)) {
                existing = candidate;
                break;
            }
        }
        if (existing == null) {
            String carriedComment = null;
            // A lone empty leaf gives way to the new move and passes its comment on; when other
            // moves are present, the new node is added beside them as a further variation.
            if (parent.children.size() == 1) {
                GameNode placeholder = (GameNode) parent.children.get(0);
                if (placeholder.move == null) {
                    carriedComment = placeholder.comment;
                    parent.children.clear();
                }
            }
            final GameNode newNode = new GameNode();
            newNode.move = new MoveNotation(moveText);
            newNode.comment = carriedComment;
            Preconditions.checkNotNull(Outcome.UNCOMPLETED);
            parent.children.add(newNode);
            // The selected line is cut at ply and extended with the new node, then with a fresh
            // empty leaf once the move is on the board.
            Preconditions.truncate(this.nodes, this.ply);
            this.nodes.add(newNode);
            ++this.ply;
            this.makeMove(pathIndex);
            final GameNode leaf = new GameNode();
            newNode.children.add(leaf);
            this.nodes.add(leaf);
            // getResult replays the whole line here, and its outcome must not be null.
            Preconditions.checkNotNull(this.getResult().outcome);
        } else {
            // When the existing branch is not the selected one, nodes is switched to it at ply,
            // and rebuildTree replaces the rest of the line with that branch's first children
            // before the move is played.
            if (this.nodes.get(this.ply) != existing) {
                this.nodes.set(this.ply, existing);
                this.rebuildTree();
            }
            ++this.ply;
            this.makeMove(pathIndex);
        }
    }
}
