package com.brasaren.androidonline;

/**
 * The draw and win rules, with their limits in the names. The ordinal goes on the wire, and
 * the declaration order is the priority when several rules fire at once.
 */
public enum RuleType {
    POSITION_REPETITION_3(new PositionRepetitionRule(3)),
    KINGS_NO_CHANGES_PIECES_2_3_MOVES_5(new KingsNoChangeRule(2, 3, 5)),
    KINGS_NO_CHANGES_PIECES_4_5_MOVES_30(new KingsNoChangeRule(4, 5, 30)),
    KINGS_NO_CHANGES_PIECES_6_7_MOVES_60(new KingsNoChangeRule(6, 7, 60)),
    KING_VS_3KINGS_OR_MORE_MOVES_12(new KingVs3KingsRule(12)),
    KING_VS_3KINGS_OR_MORE_MOVES_15(new KingVs3KingsRule(15)),
    DIAGONAL_KING_VS_3PIECES_MOVES_5(new DiagonalKingRule(5)),
    KINGS_MOVES_ONLY_MOVES_15(new KingsOnlyRule(15)),
    KINGS_MOVES_ONLY_MOVES_20(new KingsOnlyRule(20)),
    KINGS_MOVES_ONLY_MOVES_25(new KingsOnlyRule(25)),
    KING_VS_KING_PIECES_1_2_MOVES_5(new KingVsKingRule(1, 2, 5)),
    KING_VS_KING_PIECES_3_MOVES_16(new KingVsKingRule(3, 3, 16)),
    SINGLE_PIECE(new SinglePieceRule()),
    NO_FORWARD_MOVES_16(new NoForwardRule(16)),
    LEAVE_HOME_MOVES_40(new LeaveHomeRule(40)),
    LIMITED_HISTORY_MOVES_80(new LimitedHistoryRule(80));

    private final Rule rule;

    RuleType(Rule rule) {
        this.rule = rule;
    }

    public static Rule getRule(RuleType ruleType) {
        return ruleType.rule;
    }
}
