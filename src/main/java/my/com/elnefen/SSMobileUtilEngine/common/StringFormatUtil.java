package my.com.elnefen.SSMobileUtilEngine.common;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class StringFormatUtil {
    private StringFormatUtil() { }

    /** True for null, empty or blank text. */
    public static boolean isEmptyString(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * Masks a card number, keeping the first {@code leading} and the last {@code trailing} digits;
     * every other character becomes {@code mask}. A number too short to mask is returned as is.
     */
    public static String formatCardNo(String cardNo, int leading, int trailing, char mask) {
        if (cardNo == null) return null;
        int length = cardNo.length();
        if (leading + trailing >= length) return cardNo;
        StringBuilder masked = new StringBuilder(cardNo.substring(0, leading));
        for (int i = leading; i < length - trailing; i++) masked.append(mask);
        return masked.append(cardNo.substring(length - trailing)).toString();
    }

    /** A plain amount with two decimals, rounded half up, e.g. 12.5 gives "12.50". */
    public static String formatNumber(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** True when the text is made of decimal digits only. */
    public static boolean checkNumericFormat(String value) {
        return !isEmptyString(value) && value.matches("[0-9]+");
    }
}
