/*
 * Associates each user role with a permission bit value and resolves a role from its decimal
 * identifier, which must equal one of those values. "32" gives OPERATOR, while non-numeric text,
 * treated as -1, or any other number throws.
 */
package app.model;

public enum UserRole {
    ADMIN(0x80),
    OPERATOR(0x20),
    DISPATCHER(0x08),
    WORKER(0x02),
    READER(0);

    public final int permissions;

    UserRole(int permissions) {
        this.permissions = permissions;
    }

    public static UserRole parse(String identifier) throws Exception {
        int id = -1;
        try {
            id = Integer.parseInt(identifier);
        } catch (Throwable ignored) {
        }
        switch (id) {
            case 0x80:
                return ADMIN;
            case 0x20:
                return OPERATOR;
            case 0x08:
                return DISPATCHER;
            case 0x02:
                return WORKER;
            case 0:
                return READER;
            default:
                throw new Exception("Unknown user role");
        }
    }
}
