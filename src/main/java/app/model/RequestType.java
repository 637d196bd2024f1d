/*
 * Maps the numeric type column of a request row to its single constant: parseType accepts only
 * text that parses to 100 and otherwise throws an undeclared checked Exception through
 * sneakyThrow.
 */
package app.model;

public enum RequestType {
    AMBULANCE(0, 100);

    public static RequestType parseType(String typeString) {
        int typeInt = -1;
        try {
            typeInt = Integer.parseInt(typeString);
        } catch (Throwable t) {
            // ignored
        }
        switch (typeInt) {
            case 100:
                return RequestType.AMBULANCE;
            default:
                throw RequestType.<RuntimeException>sneakyThrow(new Exception("Unknown request type"));
        }
    }

    // Throws a checked exception without declaring it in the signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Both codes are discarded; parseType matches 100 as a literal, not through cadCode.
     */
    private RequestType(int vcode, int cadCode) {
    }
}
