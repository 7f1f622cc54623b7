/*
 * Parses a decimal floating-point number from a range of a string into a float and records where
 * parsing stopped. parseFloat consumes an optional sign, digits with at most one decimal point,
 * and an optional e or E exponent. It builds the value as a long mantissa times a power of ten
 * from the two lookup tables, holding trailing zeros back in the exponent. NaN marks input with no
 * number, a mantissa or exponent overflow, or an out-of-range magnitude.
 */
package parse;

public final class FloatParser {
    /**
     * Index just past the last character consumed; callers read it after parseFloat to continue
     * scanning.
     */
    public int position;
    /**
     * Entry k is 10 to the k, for k from 0 to 38, covering every positive exponent the magnitude
     * check admits.
     */
    public static final float[] POWERS_OF_TEN = {1.0F, 10.0F, 100.0F, 1000.0F, 10000.0F, 100000.0F, 1E06F, 1E07F, 1E08F, 1E09F,
            1E10F, 1E11F, 1E12F, 1E13F, 1E14F, 1E15F, 1E16F, 1E17F, 1E18F, 1E19F, 1E20F, 1E21F, 1E22F, 1E23F, 1E24F,
            1E25F, 1E26F, 1E27F, 1E28F, 1E29F, 1E30F, 1E31F, 1E32F, 1E33F, 1E34F, 1E35F, 1E36F, 1E37F, 1E38F};
    public static final float[] NEGATIVE_POWERS_OF_TEN = {1.0F, 0.1F, 0.01F, 0.001F, 0.0001F, 1e-05F, 1e-06F, 1e-07F, 1e-08F, 1e-09F, 1e-10F,
            1e-11F, 1e-12F, 1e-13F, 1e-14F, 1e-15F, 1e-16F, 1e-17F, 1e-18F, 1e-19F, 1e-20F, 1e-21F, 1e-22F, 1e-23F,
            1e-24F, 1e-25F, 1e-26F, 1e-27F, 1e-28F, 1e-29F, 1e-30F, 1e-31F, 1e-32F, 1e-33F, 1e-34F, 1e-35F, 1e-36F,
            1e-37F, 1e-38F};

    /**
     * Reads text from start up to but not including end. Example: for "-12.5e2" the mantissa is
     * 125, the point gives exponent 2 - 0 - 3 = -1, e2 raises it to 1, and the result is -1250.
     */
    public final float parseFloat(int start, int end, String text) {
        this.position = start;
        if (start >= end) {
            return Float.NaN;
        }
        char first = text.charAt(start);
        boolean negative = false;
        if (first != '+') {
            if (first == '-') {
                negative = true;
                ++this.position;
            }
        } else {
            ++this.position;
        }
        int numberStart = this.position;
        long mantissa = 0L;
        int significantDigits = 0;
        // Zeros not yet added to the mantissa; later the decimal exponent
        int exponent = 0;
        // Zeros before the first nonzero digit, including those after a decimal point; "0.05"
        // counts two.
        int leadingZeros = 0;
        boolean hasDecimalPoint = false;
        int decimalPosition = 0;
        while (this.position < end) {
            char ch = text.charAt(this.position);
            if (ch == '0') {
                if (significantDigits == 0) {
                    ++leadingZeros;
                } else {
                    ++exponent;
                }
            } else if (ch >= '1' && ch <= '9') {
                // Pending zeros become real digits once a nonzero digit follows them; in 105 the
                // zero is multiplied in before the 5.
                significantDigits += exponent;
                for (; exponent > 0; exponent--) {
                    // 922337203685477580 is Long.MAX_VALUE / 10, so multiplying by ten cannot
                    // overflow once this check passes.
                    if (mantissa > 922337203685477580L) {
                        return Float.NaN;
                    }
                    mantissa *= 10L;
                }
                if (mantissa > 922337203685477580L) {
                    return Float.NaN;
                }
                mantissa = mantissa * 10L + (long)(ch - '0');
                ++significantDigits;
                // The added digit can still push a value at the limit past Long.MAX_VALUE, which
                // wraps negative.
                if (mantissa < 0L) {
                    return Float.NaN;
                }
            } else {
                if (ch != '.' || hasDecimalPoint) {
                    break;
                }
                decimalPosition = this.position - numberStart;
                hasDecimalPoint = true;
            }
            ++this.position;
        }
        // A point with no digits, such as "." or "-.", is rejected.
        if (hasDecimalPoint && this.position == numberStart + 1) {
            return Float.NaN;
        }
        // Input of only zeros, like "000", counts as one digit, so it yields 0 instead of NaN.
        if (significantDigits == 0) {
            if (leadingZeros == 0) {
                return Float.NaN;
            }
            significantDigits = 1;
        }
        // With a point, the exponent is recomputed and pending zeros after the point are dropped;
        // for "0.05", 1 - 2 - 1 gives -2.
        if (hasDecimalPoint) {
            exponent = decimalPosition - leadingZeros - significantDigits;
        }
        if (this.position < end) {
            char marker = text.charAt(this.position);
            if (marker == 'E' || marker == 'e') {
                int next = this.position + 1;
                this.position = next;
                if (next == end) {
                    return Float.NaN;
                }
                char sign = text.charAt(next);
                boolean exponentNegative;
                boolean noExponent;
                if (sign != '+') {
                    if (sign != '-') {
                        switch (sign) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                exponentNegative = false;
                                noExponent = false;
                                break;
                            default:
                                // An e not followed by a sign or digit is not part of the number:
                                // position steps back onto it and the value read so far is
                                // returned.
                                --this.position;
                                noExponent = true;
                                exponentNegative = false;
                                break;
                        }
                    } else {
                        exponentNegative = true;
                        ++this.position;
                        noExponent = false;
                    }
                } else {
                    exponentNegative = false;
                    ++this.position;
                    noExponent = false;
                }
                if (!noExponent) {
                    int exponentStart = this.position;
                    int exponentValue = 0;
                    while (this.position < end) {
                        char digit = text.charAt(this.position);
                        if (digit < '0' || digit > '9') {
                            break;
                        }
                        if (exponentValue >= Integer.MAX_VALUE / 10) {
                            return Float.NaN;
                        }
                        exponentValue = exponentValue * 10 + (digit - '0');
                        ++this.position;
                    }
                    // A sign with no digits after it, as in "1e+", is rejected.
                    if (this.position == exponentStart) {
                        return Float.NaN;
                    }
                    if (exponentNegative) {
                        exponent -= exponentValue;
                    } else {
                        exponent += exponentValue;
                    }
                }
            }
        }
        // Number of digits the result has before its decimal point: 1250 gives 4, and 0.05 gives
        // -1.
        int magnitude = significantDigits + exponent;
        // Magnitudes outside these bounds are treated as beyond float range and give NaN.
        if (magnitude <= 39 && magnitude >= -44) {
            float value = mantissa;
            if (mantissa != 0L) {
                if (exponent > 0) {
                    // The magnitude bound keeps exponent at 38 or less here, within the table.
                    value *= POWERS_OF_TEN[exponent];
                } else if (exponent < 0) {
                    if (exponent < -38) {
                        // Scales by 1e-25 first, in double, so the table index stays in range: the
                        // magnitude check keeps the exponent at -63 or more.
                        value = (float) (value * 1e-25);
                        exponent += 25;
                    }
                    value *= NEGATIVE_POWERS_OF_TEN[-exponent];
                }
            }
            return negative ? -value : value;
        }
        return Float.NaN;
    }
}
