/*
 * Turns game data into user-facing text by mapping enum values and codes to integer ids in a
 * LocalizedTable, then formatting the matching entry with arguments. Static maps built with
 * Preconditions.typedMap hold these ids, and the methods here only read them. Most methods look an
 * id up, check that it is present and call t.format; some fall back to plain text when no id
 * exists. formatGameResult is the most involved path: it derives winner and loser from the
 * outcome, picks a template and fills it with reason text from resultReasonIds or from
 * formatDrawReason.
 */
package com.brasaren.androidonline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TextFormatter {

    /**
     * Language code to the id of its translation block.
     */
    public static final Map languageIds = Preconditions.typedMap(
            String.class, Integer.class,
            new Object[] {
                    "ar", 1018,
                    "cs", 1002,
                    "de", 1003,
                    "en", 1001,
                    "es", 1015,
                    "fr", 1005,
                    "hu", 1006,
                    "it", 1007,
                    "ko_KR", 1016,
                    "lv", 1017,
                    "ph", 1011,
                    "pl", 1012,
                    "pt", 1009,
                    "ru", 1000,
                    "th", 1008,
                    "tr", 1004,
                    "uk", 1010,
                    "zh_CN", 1013,
                    "zh_TW", 1014,
            });

    /**
     * Language code to the id of its icon; zh_CN and zh_TW share one icon id.
     */
    public static final Map languageIconIds = Preconditions.typedMap(
            String.class, Integer.class,
            new Object[] {
                    "ar", 1117,
                    "cs", 1102,
                    "de", 1103,
                    "en", 1101,
                    "es", 1114,
                    "fr", 1105,
                    "hu", 1106,
                    "it", 1107,
                    "ko_KR", 1115,
                    "lv", 1116,
                    "ph", 1111,
                    "pl", 1112,
                    "pt", 1109,
                    "ru", 1100,
                    "th", 1108,
                    "tr", 1104,
                    "uk", 1110,
                    "zh_CN", 1113,
                    "zh_TW", 1113,
            });

    static {
        Preconditions.typedMap(
                String.class, GameVariant.class,
                new Object[] {
                        "ar", GameVariant.CHECKERS,
                        "cs", GameVariant.CZECH,
                        "de", GameVariant.BRAZILIAN_GERMAN,
                        "en", GameVariant.CHECKERS,
                        "es", GameVariant.SPANISH,
                        "fr", GameVariant.RUSSIAN,
                        "hu", GameVariant.RUSSIAN,
                        "it", GameVariant.ITALIAN,
                        "ko_KR", GameVariant.RUSSIAN,
                        "lv", GameVariant.RUSSIAN,
                        "ru", GameVariant.RUSSIAN,
                        "ph", GameVariant.FILIPINO,
                        "pl", GameVariant.RUSSIAN,
                        "pt", GameVariant.PORTUGUESE,
                        "th", GameVariant.THAI,
                        "tr", GameVariant.TURKISH,
                        "uk", GameVariant.RUSSIAN,
                        "zh_CN", GameVariant.RUSSIAN,
                        "zh_TW", GameVariant.RUSSIAN,
                });
    }

    /**
     * Id of each variant's localized name, read by localizeGameType; a variant missing here fails
     * the not-null check there.
     */
    private static final Map gameTypeIds = Preconditions.typedMap(
            GameVariant.class, Integer.class,
            new Object[] {
                    GameVariant.RUSSIAN, 100,
                    GameVariant.TOWERS, 101,
                    GameVariant.GIVEAWAY, 102,
                    GameVariant.CHECKERS, 103,
                    GameVariant.LASKA, 104,
                    GameVariant.INTERNATIONAL, 105,
                    GameVariant.BRAZILIAN_GERMAN, 106,
                    GameVariant.SPANISH, 107,
                    GameVariant.ITALIAN, 108,
                    GameVariant.POOL, 109,
                    GameVariant.CANADIAN, 110,
                    GameVariant.CELLULAR80, 111,
                    GameVariant.DIAGONAL, 112,
                    GameVariant.CZECH, 113,
                    GameVariant.TURKISH, 114,
                    GameVariant.ARMENIAN, 115,
                    GameVariant.SRILANKIAN, 116,
                    GameVariant.THAI, 117,
                    GameVariant.CORNERS9, 118,
                    GameVariant.CORNERS12, 119,
                    GameVariant.STAVROPOL, 120,
                    GameVariant.LIKA, 121,
                    GameVariant.CRODA, 122,
                    GameVariant.TOWERS_GIVEAWAY, 123,
                    GameVariant.PORTUGUESE, 124,
                    GameVariant.MALAYSIAN, 125,
                    GameVariant.FILIPINO, 126,
                    GameVariant.CROWDED, 127,
                    GameVariant.SPARSE, 128,
                    GameVariant.GREEK, 129,
                    GameVariant.GOTHIC, 130,
                    GameVariant.JAMAICAN, 131,
                    GameVariant.ARGENTINIAN, 132,
                    GameVariant.MOZAMBICAN, 133,
            });

    /**
     * Fixed names matched case-insensitively by findGameTypeByName; they are not passed through
     * the LocalizedTable.
     */
    private static final Map gameTypeNames = Preconditions.typedMap(
            GameVariant.class, String.class,
            new Object[] {
                    GameVariant.TOWERS, "towers",
                    GameVariant.RUSSIAN, "Russian",
                    GameVariant.GIVEAWAY, "give-away",
                    GameVariant.CHECKERS, "checkers/American",
                    GameVariant.LASKA, "laska",
                    GameVariant.INTERNATIONAL, "international/Polish",
                    GameVariant.BRAZILIAN_GERMAN, "Brazilian/German",
                    GameVariant.SPANISH, "Spanish",
                    GameVariant.ITALIAN, "Italian",
                    GameVariant.POOL, "pool",
                    GameVariant.CANADIAN, "Canadian",
                    GameVariant.CELLULAR80, "80-cellular",
                    GameVariant.DIAGONAL, "diagonal",
                    GameVariant.CZECH, "Czech",
                    GameVariant.TURKISH, "Turkish Dama",
                    GameVariant.ARMENIAN, "Armenian",
                    GameVariant.SRILANKIAN, "Sri Lankian",
                    GameVariant.THAI, "Thai",
                    GameVariant.CORNERS9, "corners (9 draughts)",
                    GameVariant.CORNERS12, "corners (12 draughts)",
                    GameVariant.STAVROPOL, "stavropol",
                    GameVariant.LIKA, "lika",
                    GameVariant.CRODA, "croda",
                    GameVariant.TOWERS_GIVEAWAY, "towers give-away",
                    GameVariant.PORTUGUESE, "Portuguese",
                    GameVariant.MALAYSIAN, "Malaysian/Singaporean",
                    GameVariant.FILIPINO, "Filipino",
                    GameVariant.CROWDED, "crowded",
                    GameVariant.SPARSE, "sparse",
                    GameVariant.GREEK, "Greek",
                    GameVariant.GOTHIC, "gothic",
                    GameVariant.JAMAICAN, "Jamaican",
                    GameVariant.ARGENTINIAN, "Argentinian",
                    GameVariant.MOZAMBICAN, "Mozambican",
            });

    static {
        Preconditions.typedMap(
                CoordLabelMode.class, Integer.class,
                new Object[] {
                        CoordLabelMode.NONE, 200,
                        CoordLabelMode.ON_BOARD, 201,
                        CoordLabelMode.AROUND_BOARD, 202,
                });
    }

    /**
     * Keys include their surrounding dots, as localizeStyle receives them; a style not listed is
     * returned unchanged.
     */
    private static final Map styleIds = Preconditions.typedMap(
            String.class, Integer.class,
            new Object[] {
                    ".blackwhite.", 211,
                    ".carton.", 216,
                    ".default.", 210,
                    ".leather.", 213,
                    ".marble.", 214,
                    ".mobile.", 212,
                    ".wood.", 215,
            });

    static {
        Preconditions.typedMap(
                ExtendedDifficulty.class, Integer.class,
                new Object[] {
                        ExtendedDifficulty.NOVICE, 220,
                        ExtendedDifficulty.VERY_EASY, 221,
                        ExtendedDifficulty.EASY, 222,
                        ExtendedDifficulty.NORMAL, 223,
                        ExtendedDifficulty.HARD, 224,
                        ExtendedDifficulty.VERY_HARD, 225,
                        ExtendedDifficulty.PROFESSIONAL, 226,
                        ExtendedDifficulty.IMPOSSIBLE, 227,
                });

        Preconditions.typedMap(
                Difficulty.class, Integer.class,
                new Object[] {
                        Difficulty.NOVICE, 220,
                        Difficulty.VERY_EASY, 221,
                        Difficulty.EASY, 222,
                        Difficulty.NORMAL, 223,
                        Difficulty.HARD, 224,
                        Difficulty.VERY_HARD, 225,
                        Difficulty.PROFESSIONAL, 226,
                });

        Preconditions.typedMap(
                Outcome.class, Integer.class,
                new Object[] {
                        Outcome.UNCOMPLETED, 528,
                        Outcome.WHITE_WINS, 520,
                        Outcome.DRAW, 526,
                        Outcome.BLACK_WINS, 522,
                });

        Preconditions.typedMap(
                Outcome.class, Integer.class,
                new Object[] {
                        Outcome.WHITE_WINS, 521,
                        Outcome.DRAW, 527,
                        Outcome.BLACK_WINS, 523,
                });
    }

    /**
     * Templates used by formatGameResult when neither a reason nor a rule type is given;
     * WHITE_WINS and BLACK_WINS share one id because the winner's login is supplied as the
     * argument.
     */
    private static final Map resultMessageIds = Preconditions.typedMap(
            Outcome.class, Integer.class,
            new Object[] {
                    Outcome.UNCOMPLETED, 528,
                    Outcome.WHITE_WINS, 524,
                    Outcome.DRAW, 526,
                    Outcome.BLACK_WINS, 524,
            });

    /**
     * Reason phrases for a decided game, formatted with the loser's login; REJECT is handled
     * separately in formatGameResult and has no entry here.
     */
    private static final Map resultReasonIds = Preconditions.typedMap(
            EndReason.class, Integer.class,
            new Object[] {
                    EndReason.TIME_UP, 540,
                    EndReason.LOST_CONNECTION, 541,
                    EndReason.RESIGN, 544,
                    EndReason.DRAW_ACCEPTED, 545,
            });
    
    /**
     * Read by localizeError, which requires every error code it receives to be listed here.
     */
    private static final Map errorIds = Preconditions.typedMap(
        ErrorCode.class, Integer.class,
        new Object[] {
                ErrorCode.INCOMPATIBLE_VERSION, 2906,
                ErrorCode.TECHNICAL_ERROR, 2907,
                ErrorCode.DOUBLED_LOGIN, 2908,
                ErrorCode.OPENED_GAME_NOT_FOUND, 2909,
                ErrorCode.PLAYING_GAME_NOT_FOUND, 2910,
                ErrorCode.PLAYER_EXISTS, 2912,
                ErrorCode.INVALID_LOGIN_PASSWORD, 2911,
                ErrorCode.ACCOUNT_BLOCKED, 2913,
        });
    
    /**
     * Read by describeException; codes not listed fall back to the exception's own message.
     */
    private static final Map draughtsErrorIds = Preconditions.typedMap(
        DraughtsErrorCode.class, Integer.class,
        new Object[] {
                DraughtsErrorCode.TOO_MANY_DRAUGHTS, 2800,
                DraughtsErrorCode.INVALID_POSITION, 2801,
                DraughtsErrorCode.INVALID_PARAMETERS, 2802,
                DraughtsErrorCode.INVALID_PDN_HISTORY, 2810,
                DraughtsErrorCode.INVALID_PDN_TAG, 2811,
                DraughtsErrorCode.INVALID_PDN_FORMAT, 2812,
        });

    /**
     * Rating spread of each rating filter, shown as "+/- n"; ANY, SELECTED_PLAYER and RATING_GAME
     * are handled by the switches before this lookup.
     */
    private static Map ratingIds = Preconditions.typedMap(
            GameFilter.class, Integer.class,
            new Object[] {
                    GameFilter.RATING_50, 50,
                    GameFilter.RATING_100, 100,
                    GameFilter.RATING_150, 150,
                    GameFilter.RATING_200, 200,
            });

    /**
     * Returns the table entry with id 0, formatted with no arguments.
     */
    public static String localizeNone(LocalizedTable t) {
        Preconditions.checkNotNull(t);
        return t.format(0);
    }

    public static String localizeGameType(LocalizedTable t, GameVariant type) {
        Preconditions.checkNotNull(t);
        // A variant with no entry in gameTypeIds yields null here and fails the next check.
        Integer key = (Integer) gameTypeIds.get(type);
        Preconditions.checkNotNull(key);
        return t.format(key);
    }

    public static GameVariant findGameTypeByName(String name) {
        // Linear search in map iteration order that returns the variant whose name equals the
        // argument ignoring case, e.g. "russian" gives RUSSIAN; a null or unmatched name returns
        // null.
        for (Map.Entry e : (Set<Map.Entry>) gameTypeNames.entrySet()) {
            if (((String) e.getValue()).equalsIgnoreCase(name)) {
                return (GameVariant) e.getKey();
            }
        }
        return null;
    }

    public static String localizeStyle(LocalizedTable t, String style) {
        Integer key = (Integer) styleIds.get(style);
        // ".wood." gives its localized entry, while any unlisted style string is returned as
        // given.
        return key != null ? t.format(key.intValue()) : style;
    }

    public static String formatGameResult(
            LocalizedTable t, GameResult r, String whiteLogin, String blackLogin) {
        Preconditions.checkNotNull(t);
        Preconditions.checkNotNull(r);
        Preconditions.checkNotNull(whiteLogin);
        Preconditions.checkNotNull(blackLogin);

        Outcome result = r.outcome;
        EndReason reason = r.reason;
        RuleType ruleType = r.ruleType;
        // Both logins stay null for DRAW and UNCOMPLETED, so any later format receives null for
        // them.
        String winnerLogin = null;
        String loserLogin = null;
        if (result == Outcome.WHITE_WINS) {
            winnerLogin = whiteLogin;
            loserLogin = blackLogin;
        } else if (result == Outcome.BLACK_WINS) {
            winnerLogin = blackLogin;
            loserLogin = whiteLogin;
        }

        // Plain result message with the winner's login, e.g. WHITE_WINS formats its entry with
        // whiteLogin.
        if (reason == null && ruleType == null) {
            return t.format(((Integer) resultMessageIds.get(result)).intValue(), winnerLogin);
        }

        // A rejected game gets its own entry naming only the loser, returned before any template
        // is chosen.
        if (reason == EndReason.REJECT) {
            return t.format(529, loserLogin);
        }

        List parameters = new ArrayList();
        Integer templateId;
        // A draw template takes only the reason; a win template takes the winner's login first,
        // then the reason.
        if (result == Outcome.DRAW) {
            templateId = 527;
        } else {
            templateId = 525;
            parameters.add(winnerLogin);
        }
        String resultReason;
        // Without a rule type the reason comes from resultReasonIds with the loser's login; with
        // one, the rule's draw text is used even when a reason is also set.
        if (ruleType == null) {
            resultReason = t.format(((Integer) resultReasonIds.get(reason)).intValue(), loserLogin);
        } else {
            resultReason = formatDrawReason(t, ruleType);
        }
        Preconditions.checkNotNull(resultReason);
        parameters.add(resultReason);

        // E.g. BLACK_WINS by RESIGN fills the win template with blackLogin and the resign phrase
        // built from whiteLogin.
        return t.format(templateId.intValue(), parameters.toArray());
    }

    private static String formatDrawReason(LocalizedTable t, RuleType ruleType) {
        Preconditions.checkNotNull(t);
        Preconditions.checkNotNull(ruleType);
        // Each rule class has its own entry and arguments; the instanceof checks run in this order
        // and the first match wins.
        Rule rule = RuleType.getRule(ruleType);
        if (rule instanceof PositionRepetitionRule) {
            PositionRepetitionRule r = (PositionRepetitionRule) rule;
            return t.format(550, Integer.valueOf(r.repetitionLimit));
        }
        if (rule instanceof KingsNoChangeRule) {
            KingsNoChangeRule r = (KingsNoChangeRule) rule;
            // The piece range and the move limit are passed, e.g. 3 to 5 pieces and 15 moves give
            // "3-5" and 15.
            return t.format(
                    551,
                    formatRange(r.minPieces, r.maxPieces),
                    Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof NoForwardRule) {
            NoForwardRule r = (NoForwardRule) rule;
            return t.format(553, Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof KingVs3KingsRule) {
            KingVs3KingsRule r = (KingVs3KingsRule) rule;
            return t.format(554, Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof KingVsKingRule) {
            KingVsKingRule r = (KingVsKingRule) rule;
            return t.format(
                    552,
                    formatRange(r.minPieces, r.maxPieces),
                    Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof DiagonalKingRule) {
            DiagonalKingRule r = (DiagonalKingRule) rule;
            return t.format(555, Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof SinglePieceRule) {
            // This rule's entry takes no arguments.
            return t.format(556);
        }
        if (rule instanceof KingsOnlyRule) {
            KingsOnlyRule r = (KingsOnlyRule) rule;
            return t.format(557, Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof LeaveHomeRule) {
            LeaveHomeRule r = (LeaveHomeRule) rule;
            return t.format(558, Integer.valueOf(r.moveLimit));
        }
        if (rule instanceof LimitedHistoryRule) {
            LimitedHistoryRule r = (LimitedHistoryRule) rule;
            return t.format(559, Integer.valueOf(r.moveLimit));
        }
        // A rule type whose rule matches none of the classes above is treated as a failed check.
        Preconditions.fail();
        return null;
    }

    private static String formatRange(int from, int to) {
        // (4, 4) gives "4" and (3, 5) gives "3-5".
        if (from == to) {
            return Integer.toString(to);
        } else {
            return from + "-" + to;
        }
    }

    public static String localizeTimeControl(LocalizedTable t, TimeControl timeControl) {
        Preconditions.checkNotNull(t);
        String result;
        try {
            // Only the whole minutes drive the plural choice; seconds are appended afterwards.
            int n = timeControl.minutes;
            String pattern;
            String plurals;
            {
                Preconditions.checkNotNull(t);
                // Entry 1 holds pipe-separated conditions and entry 510 the matching
                // pipe-separated forms, with one extra form as the default.
                pattern = t.format(1);
                plurals = t.format(510);
            }
            if (!pattern.isEmpty()) {
                List ptns = Utils.splitPipe(pattern);
                List plls = Utils.splitPipe(plurals);
                // Three conditions need four forms; otherwise the mismatch is logged and its
                // message is returned as the text.
                if (ptns.size() + 1 != plls.size()) {
                    throw new Base64FormatException(
                            "Inconsistent length of pattern " + pattern + " and plurals " + plurals);
                }
                // The last form is the default when no condition matches n; the first matching
                // condition replaces it.
                result = (String) plls.get(plls.size() - 1);
                for (int i = 0; i < ptns.size(); ++i) {
                    String ptn = (String) ptns.get(i);
                    ConditionParser cp = new ConditionParser(ptn, n);
                    if (cp.matches()) {
                        result = (String) plls.get(i);
                        break;
                    }
                }
            } else {
                // An empty condition entry means entry 510 is a single form used for every n.
                result = plurals;
            }
            // Substitutes n as the only argument into the chosen form.
            result = Preconditions.format(result, new Object[] {Integer.valueOf(n)});
        }
        catch (Base64FormatException e) {
            Log.error(e);
            return e.getMessage();
        }
        // Seconds are added through entry 511 only when nonzero, wrapping the minutes text.
        if (timeControl.seconds != 0) {
            result = t.format(511, result, Integer.valueOf(timeControl.seconds));
        }
        return result;
    }

    public static String formatTimeControlText(TimeControl timeControl) {
        // 5 minutes and 3 seconds give "5 + 3", without localization.
        return timeControl.minutes + " + " + timeControl.seconds;
    }

    public static String localizeError(LocalizedTable t, ErrorCode errorType) {
        Preconditions.checkNotNull(t);
        // An error code with no entry yields null here and fails the next check.
        Integer key = (Integer) errorIds.get(errorType);
        Preconditions.checkNotNull(key);
        return t.format(key);
    }

    public static String formatDate(LocalizedTable t, long timeMillis) {
        Preconditions.checkNotNull(t);
        // -1 yields empty text and 0 the table's fixed entry 506; any other value is formatted as
        // a date and time without seconds.
        if (timeMillis == -1) {
            return "";
        }
        if (timeMillis == 0) {
            return t.format(506);
        }
        return WireCodec.formatDate(DateTimeFormat.DATE_TIME_NO_SECS, new Date(timeMillis));
    }

    public static String describeException(LocalizedTable t, Exception e) {
        Preconditions.checkNotNull(t);
        Preconditions.checkNotNull(e);
        if (e instanceof DraughtsException) {
            DraughtsException de = (DraughtsException) e;
            // The error's payload is the format argument; codes not listed fall through to the
            // generic message below.
            Integer id = (Integer) draughtsErrorIds.get(de.error);
            if (id != null) {
                return t.format(id.intValue(), de.payload);
            }
        }
        String result = e.getLocalizedMessage();
        // Exceptions without a message are described by their class's simple name, e.g.
        // "IllegalStateException".
        if (result == null) {
            result = e.getClass().getSimpleName();
        }
        return result;
    }

    public static String describeFilter(LocalizedTable t, OpenGameRequest request, boolean showPlayerName) {
        Preconditions.checkNotNull(t);
        // The request must carry a name even though only filter and selectedPlayerName are read
        // below.
        Preconditions.checkNotNull(request.name);
        String description;
        switch (request.filter) {
            case ANY:
                // No filter means no description.
                description = "";
                break;
            case SELECTED_PLAYER:
                // The player's name is shown only when showPlayerName is set, otherwise generic
                // text.
                description = showPlayerName ? request.selectedPlayerName : t.format(2932);
                break;
            case RATING_GAME:
                description = t.format(2933);
                break;
            default:
                // Remaining filters are rating spreads, e.g. RATING_100 formats entry 2931 with
                // "+/- 100".
                Integer key = (Integer) ratingIds.get(request.filter);
                Preconditions.checkNotNull(key);
                description = t.format(2931, "+/- " + key);
                break;
        }
        return description;
    }

    /**
     * -1 means no rating, e.g. ("bob", 1500) gives "bob [1500]" and ("bob", -1) gives "bob".
     */
    public static String appendRating(String s, int rating) {
        if (rating != -1) {
            s += " [" + rating + "]";
        }
        return s;
    }

    public static String formatRating(int rating) {
        // Same -1 rule as appendRating, but returns only the bracketed part, e.g. 1500 gives
        // "[1500]".
        return rating == -1 ? "" : "[" + rating + "]";
    }

    public static String describeRating(LocalizedTable t, GameFilter r) {
        Preconditions.checkNotNull(t);
        // Unlike describeFilter, ANY has its own text, SELECTED_PLAYER gives empty text and
        // spreads are returned unlocalized, e.g. RATING_50 gives "+/- 50".
        switch (r) {
            case ANY:
                return t.format(2930);
            case SELECTED_PLAYER:
                return "";
            case RATING_GAME:
                return t.format(2933);
            default:
                Integer key = (Integer) ratingIds.get(r);
                Preconditions.checkNotNull(key);
                return "+/- " + key;
        }
    }

    /**
     * Returns text plus a status code. When connected, the order is: playing (43), then an opened game
     * (42), then idle (40). When not connected the code is 41, with "connecting" text only in the
     * CONNECTING state.
     */
    public static ValueHolder statusMessage(LocalizedTable t, NetworkManager gameSession) {
        Preconditions.checkNotNull(t);
        Preconditions.checkNotNull(gameSession);
        if (gameSession.isConnected()) {
            // The session is checked first, so a player who is playing and also has an opened game
            // is reported as playing.
            if (gameSession.networkState.session != null) {
                return new ValueHolder(
                        t.format(2904, gameSession.getOpponentLogin()),
                        Integer.valueOf(43));
            }
            if (gameSession.networkState.openedGame != null) {
                return new ValueHolder(
                        t.format(2903),
                        Integer.valueOf(42));
            }
            return new ValueHolder(
                    t.format(2902, gameSession.login),
                    Integer.valueOf(40));
        } else {
            boolean connecting = gameSession.connectionState == ConnectionState.CONNECTING;
            String message = t.format(connecting ? 501 : 2900);
            return new ValueHolder(
                    message,
                    Integer.valueOf(41));
        }
    }

}
