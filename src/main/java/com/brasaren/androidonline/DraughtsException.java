/*
 * Exception that carries a DraughtsErrorCode in error. The public constructor passes on only the
 * code. The private constructor runs a Preconditions check chosen by the code, with one case for
 * the two PDN codes, one for the PDN tag code and one for all others, then stores the code.
 */
package com.brasaren.androidonline;

public final class DraughtsException extends Exception {

    public final Object payload;
    public final DraughtsErrorCode error;

    public DraughtsException(DraughtsErrorCode code) {
        this(code, null);
    }

    private DraughtsException(DraughtsErrorCode code, Object o) {
        switch (code) {

            case INVALID_PDN_HISTORY:
            case INVALID_PDN_FORMAT:
                Preconditions.check(null instanceof Integer);
                break;
            case INVALID_PDN_TAG:
                Preconditions.check(null instanceof String);
                break;
            default:
                Preconditions.checkNull(null);
                break;
        }
        this.error = code;
        this.payload = null;
    }
}
