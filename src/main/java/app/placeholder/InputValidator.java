/*
 * Checks event names and values against fixed limits through one lazily created shared instance.
 * Each check rejects any character whose code is below 48, the digit '0', so spaces and most
 * punctuation fail.
 */
package app.placeholder;

import android.text.TextUtils;

import java.util.List;

public class InputValidator {

    /**
     * The nested holder class is initialized on the first getInstance call, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private static final InputValidator INSTANCE = new InputValidator();
    }

    public static InputValidator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InputValidator() {
    }

    /**
     * An empty string is accepted before any other check, null is rejected, and otherwise the
     * value must encode to fewer than 160 bytes in the default charset; for example "a b" fails
     * because of the space.
     */
    public boolean isValidValue(String value) {
        if ("".equals(value)) {
            return true;
        }
        if (value == null) {
            return false;
        }
        if (value.getBytes().length >= 160 || !hasNoCharBelow(value, 48)) {
            return false;
        }
        return true;
    }

    public boolean isValidKey(String key) {
        // The key length is counted in chars, not bytes, so the key may have at most 15
        // characters.
        if (TextUtils.isEmpty(key) || key.length() >= 16 || !hasNoCharBelow(key, 48)) {
            return false;
        }
        return true;
    }

    public boolean isValidValues(List<String> values) {
        if (values == null) {
            return false;
        }
        if (values.size() <= 1) {
            return true;
        }
        // The first element is not checked
        for (int i = 1; i < values.size(); i++) {
            // Each element after the first must be non-empty.
            if (TextUtils.isEmpty(values.get(i))) {
                return false;
            }
            if (!hasNoCharBelow(values.get(i), 48)) {
                return false;
            }
        }
        return true;
    }

    // True if no character is below the given code
    private boolean hasNoCharBelow(String str, int code) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) < code) {
                return false;
            }
        }
        return true;
    }

    /**
     * These fixed limits are returned for callers; the checks in this class do not consult them.
     */
    public int getMaxNameLength() {
        return 8;
    }

    public int getMaxValueLength() {
        return 128;
    }

    public int getMaxEventLength() {
        return 512;
    }

    /**
     * Sums the bytes of all values: ["abc", "de"] totals 5 and passes, while a null or empty list
     * gives false.
     */
    public boolean isWithinTotalLength(List<String> values) {
        if (values != null && values.size() > 0) {
            int total = 0;
            for (String str : values) {
                total += str.getBytes().length;
            }
            if (total < 256) {
                return true;
            }
            return false;
        }
        return false;
    }
}
