/*
 * Checks an integer against a space-separated condition of clauses joined by and, each shaped n [%
 * m] (= | !=) (k | a..b). matches() walks the token array with the cursor i, parses every clause
 * in full and returns true only when all of them hold. Any malformed token throws
 * Base64FormatException. The cursor is never reset, so an instance evaluates its pattern once.
 */
package com.brasaren.androidonline;

// Evaluates string patterns.
final class ConditionParser {
    private final int value;
    private final String pattern;
    private final String[] tokens;
    private int i = 0;

    ConditionParser(String pattern, int value) {
        this.value = value;
        this.pattern = pattern;
        this.tokens = Preconditions.splitSkipEmpty(pattern, ' ');
    }

    /**
     * Example, value 13 with pattern n % 10 = 2..4 and n != 12: 13 % 10 is 3, inside 2..4, and 13
     * != 12 holds, so the result is true. With value 12 the second clause fails and the result is
     * false. The rest of the pattern is still parsed, so a malformed tail throws even after a
     * false clause.
     */
    boolean matches() throws Base64FormatException {
        boolean result = true;
        while (true) {
            String token = nextToken();
            if (!"n".equals(token)) {
                throw new Base64FormatException("Invalid pattern " + pattern + ", expected n instead of " + token);
            }

            int n = value;
            token = nextToken();
            boolean mod = "%".equals(token);
            if (mod) {
                int arg = parseNumber(nextToken());
                if (arg == 0) {
                    throw new Base64FormatException("Invalid pattern " + pattern + ", division by zero");
                }
                // Java's % keeps the dividend's sign, so a negative value never gives a positive
                // remainder.
                n = n % arg;
                token = nextToken();
            }
            boolean eq;
            if ("=".equals(token)) {
                eq = true;
            } else if ("!=".equals(token)) {
                eq = false;
            } else {
                throw new Base64FormatException("Invalid pattern " + pattern + ", invalid operator " + token);
            }
            String num = nextToken();
            int j = num.indexOf("..");
            boolean clauseHolds;
            // Range bounds are inclusive, and the left bound must be strictly smaller, so 3..3
            // throws.
            if (j >= 0) {
                int leftN = parseNumber(num.substring(0, j));
                int rightN = parseNumber(num.substring(j + 2));
                if (leftN >= rightN) {
                    throw new Base64FormatException("Invalid pattern " + pattern + ", invalid sequence " + num);
                }
                if (eq) {
                    clauseHolds = n >= leftN && n <= rightN;
                } else {
                    clauseHolds = n < leftN || n > rightN;
                }
            } else {
                int operand = parseNumber(num);
                if (eq) {
                    clauseHolds = n == operand;
                } else {
                    clauseHolds = n != operand;
                }
            }
            // All clauses are parsed and validated, the result is their conjunction
            if (!clauseHolds) {
                result = false;
            }

            // The pattern must end right after a clause; a trailing and with nothing after it
            // fails in nextToken.
            if (i == tokens.length) {
                return result;
            }
            token = nextToken();
            if (!"and".equals(token)) {
                throw new Base64FormatException("Invalid pattern " + pattern + ", invalid operator  " + token);
            }
        }
    }

    private String nextToken() throws Base64FormatException {
        if (i >= tokens.length) {
            throw new Base64FormatException("Unexpected end of pattern " + pattern);
        }
        String result = tokens[i];
        i++;
        return result;
    }

    private int parseNumber(String token) throws Base64FormatException {
        int result;
        try {
            result = Preconditions.parseStrictInt(token);
        } catch (Base64FormatException e) {
            throw new Base64FormatException("Invalid pattern " + pattern + ", " + token + " is not a number");
        }
        // Negative literals are refused; zero passes.
        if (result < 0) {
            throw new Base64FormatException("Invalid pattern " + pattern + ", " + token + " should be a positive number");
        }
        return result;
    }
}
