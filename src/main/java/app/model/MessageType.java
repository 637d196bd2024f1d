/*
 * Binds each message kind to the ASCII byte that starts a protocol line. fromCode maps a received
 * first byte back and returns null for any byte outside the ten codes; Message stores that null as
 * its type.
 */
package app.model;

public enum MessageType {

    EVENT('V'),
    ECHO('e'),
    GPS('G'),
    LOGIN('I'),
    LOGOUT('O'),
    SET('S'),
    GPS_LOGGER('g'),
    ERROR('E'),
    QUERY('Q'),
    USER('U');

    public final byte code;

    MessageType(char code) {
        this.code = (byte) code;
    }

    public static MessageType fromCode(byte code) {
        switch (code) {
            case 'V':
                return EVENT;
            case 'G':
                return GPS;
            case 'g':
                return GPS_LOGGER;
            case 'Q':
                return QUERY;
            case 'S':
                return SET;
            case 'E':
                return ERROR;
            case 'e':
                return ECHO;
            case 'I':
                return LOGIN;
            case 'O':
                return LOGOUT;
            case 'U':
                return USER;
            default:
                return null;
        }
    }
}
