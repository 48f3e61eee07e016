/*
 * Turns HTML entity references back into characters. Each '&' up to the next ';' is looked up by
 * decodeEntity, and a reference it cannot read stays as literal text.
 */
package my.com.elnefen.SSMobileUtilEngine.codec;

public final class StringCodecUtil {
    private StringCodecUtil() { }

    /** Turns HTML entities (&amp;amp; &amp;lt; &amp;gt; &amp;quot; &amp;#39; and numeric ones) back into characters. */
    public static String decodeEscapeHTML(String text) {
        if (text == null || text.indexOf('&') < 0) return text;
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // end > i only when a ';' follows this '&'; for "a&b" there is none, so the '&' is
            // copied as it stands.
            if (end > i) {
                String entity = text.substring(i + 1, end);
                String decoded = decodeEntity(entity);
                if (decoded != null) {
                    sb.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return " ";
        }
        try {
            // Hex and decimal code points both go through Character.toChars, so "#65" gives "A"
            // and "#x1F600" gives a surrogate pair.
            if (entity.startsWith("#x") || entity.startsWith("#X")) return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            if (entity.startsWith("#")) return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
