package com.torvibex.tool.application;

/**
 * Define user-levels for components and resources. The numeric
 * 'jump' between each level is 10.
 *
 */
public final class UserLevels {

    /**
     * Hidden from all users.
     */
    public static final int HIDDEN = 0;

    /**
     * Show only to users that are registered.
     */
    public static final int USER = 10;

    /**
     * Show only to server operators.
     */
    public static final int OPERATOR = 20;

    /**
     * Show only to server administrators.
     */
    public static final int ADMINISTRATOR = 30;


    /**
     * Matching ignores case, and any unknown text maps to HIDDEN; a null argument throws
     * NullPointerException.
     */
    public static int parse(String v) {
        if (v.equalsIgnoreCase("administrator")) return UserLevels.ADMINISTRATOR;
        if (v.equalsIgnoreCase("operator")) return UserLevels.OPERATOR;
        if (v.equalsIgnoreCase("user")) return UserLevels.USER;
        return UserLevels.HIDDEN;
    }

    public static String serialize(int v) {
        String r = null;
        switch (v) {
            case UserLevels.ADMINISTRATOR: r = "administrator"; break;
            case UserLevels.OPERATOR: r = "operator"; break;
            case UserLevels.USER: r = "user"; break;
            // Any value other than 10, 20 or 30 becomes "hidden", e.g. 15, so only the four
            // constants survive serialize and then parse.
            default: r = "hidden"; break;
        }
        return r;
    }


    /**
     * Class requires no instances.
     */
    private UserLevels() {}


}
