/*
 * Maps custom-field type names from JSON, and stored integer codes, onto a single enum, with
 * UNKNOWN as the fallback in both directions.
 */
package app.support.model;

public enum FieldType {
    NULL(0), TEXT(1), INTEGER(2), DROPDOWN(3), MULT_OPTION(4), DATE(5), UNKNOWN(6);
    public final int code;

    private FieldType(int code) {
        this.code = code;
    }

    /**
     * Codes 0 to 5 return their constants; any other int, including 6 and negatives, returns
     * UNKNOWN.
     */
    static public FieldType fromCode(int code) {
        if (code == 0) {
            return NULL;
        } else if (code == 1) {
            return TEXT;
        } else if (code == 2) {
            return INTEGER;
        } else if (code == 3) {
            return DROPDOWN;
        } else if (code == 4) {
            return MULT_OPTION;
        } else if (code == 5) {
            return DATE;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Matching is exact and case-sensitive, and no name yields NULL. "Text" or "" give UNKNOWN,
     * and a null name throws NullPointerException.
     */
    static public FieldType fromName(String name) {
        if (name.equals("text")) {
            return TEXT;
        } else if (name.equals("number")) {
            return INTEGER;
        } else if (name.equals("choice")) {
            return DROPDOWN;
        } else if (name.equals("multiple_choice")) {
            return MULT_OPTION;
        } else if (name.equals("date")) {
            return DATE;
        } else {
            return UNKNOWN;
        }
    }
}
