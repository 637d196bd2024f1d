/*
 * Maps numeric protocol error codes, received as decimal text, to named constants in three groups:
 * general protocol failures (0–8), login and rights failures (40–44) and data failures (50–52).
 * parse resolves a string by a linear scan of values(), and describe wraps parse so callers get
 * the constant name or, failing that, the original text.
 */
package app.model;

public enum ErrorCode {
    SUCCESS(0),
    UNSUPPORTED_VERSION(1),
    UNKNOWN_MESSAGE(2),
    MESSAGE_CORRUPTED(3),
    MESSAGE_OUTDATED(4),
    MESSAGE_UNDELIVERED(5),
    MESSAGE_UNEXPECTED(6),
    UNKNOWN_ERROR(7),
    UNEXPECTED_ERROR(8),

    ALREADY_LOGGED_IN(40),
    BAD_PASSWORD_OR_USERNAME(41),
    IS_LOGGED_IN(42),
    INSUFFICIENT_RIGHTS(43),
    WORKER_LIMIT_EXCEEDED(44),

    ALREADY_EXISTS(50),
    NOT_EXISTS(51),
    ILLEGAL_VALUE(52);

    private int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode parse(String number) throws Exception {
        // -1 matches no constant, so text that is not a number falls through to the exception.
        int code = -1;
        try {
            code = Integer.parseInt(number);
        } catch (Throwable ignored) {
        }
        for (ErrorCode value : values()) {
            if (code == value.code)
                return value;
        }
        throw new Exception("Unknown protocol error");
    }

    public static String describe(String number) {
        try {
            return parse(number).toString();
        } catch (Throwable ignored) {
        }
        return number;
    }

}
