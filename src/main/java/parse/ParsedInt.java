/*
 * Carries a non-negative integer read from a string and the index just past its last digit.
 */
package parse;

public final class ParsedInt {
    public final long value;
    public final int end;

    public ParsedInt(long value, int end) {
        this.value = value;
        this.end = end;
    }

    /**
     * Reads ASCII digits from start up to limit and returns null for an empty range, no leading
     * digit, or a value above Integer.MAX_VALUE; "42x" gives value 42 and end 2.
     */
    public static ParsedInt parseDigits(int start, int limit, String text) {
        if (start >= limit) {
            return null;
        }
        long value = 0;
        int index = start;
        while (index < limit) {
            int ch = text.charAt(index);
            if (ch < 48 || ch > 57) {
                break;
            }
            value = value * 10 + (long)(ch - 48);
            if (value > Integer.MAX_VALUE) return null;
            ++index;
        }
        if (index == start) {
            return null;
        }
        return new ParsedInt(value, index);
    }
}
