/*
 * Stateless static helpers for text, URLs and animation values.
 */
package app.common.text.util;

import app.api.Account;

/**
 * Text helpers: joining lists, building site URLs and values for animations.
 */
public class StringUtils {

    /** Appends item to list with the separator between them; an empty list gives the item alone. */
    public static String join(String list, String item, String separator) {
        // For example, join("a", "b", ", ") gives "a, b", and join("", "b", ", ") gives "b".
        return list.length() == 0 ? item : list + separator + item;
    }

    /** The account's site address followed by the API path and the endpoint. */
    public static String buildUrl(Account account, StringBuilder builder, String apiPath, String endpoint) {
        // The parts are appended to builder after whatever it already holds, so pass a fresh
        // builder, such as one from newBuilder.
        return builder.append(account.getWebId()).append(apiPath).append(endpoint).toString();
    }

    /** The value at fraction done of the way from start to target, offset by base. */
    public static float interpolate(float target, float start, float done, float base) {
        // For example, target 10, start 2, done 0.5 and base 2 give (10 - 2) * 0.5 + 2 = 6.
        return (target - start) * done + base;
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
