/*
 * A static helper with no state.
 */
package unnamed;

import android.text.TextUtils;

/**
 * Joins SQL where clauses.
 */
public class SelectionBuilder {
    /**
     * Both clauses ANDed, each in parentheses; an empty or null clause is left out, and null is
     * returned when both are.
     */
    public static String combine(String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? null : second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        // The parentheses stop an OR inside one clause from spreading: 'a=1' and 'b=2 OR c=3' give
        // '(a=1) AND (b=2 OR c=3)'.
        return "(" + first + ") AND (" + second + ")";
    }
}
