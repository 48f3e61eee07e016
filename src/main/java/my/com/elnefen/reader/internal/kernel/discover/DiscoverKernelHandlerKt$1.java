/*
 * Supplies a random number from 1 to 75 and a character transform that XORs each character with a
 * per-position key masked to 0x5F. Running the transform again with the same starting key restores
 * the input.
 */
package my.com.elnefen.reader.internal.kernel.discover;

import java.util.Random;

public class DiscoverKernelHandlerKt$1 {
    public static int startsWith() {
        int next;
        try {
            // nextInt(75) yields 0 to 74, so the method returns 1 to 75.
            next = new Random().nextInt(75);
        } catch (DiscoverKernelHandlerKt$ParseException e) {
            return 0;
        }
        return next + 1;
    }

    // Decodes an obfuscated string by XOR-ing each char with a rolling key masked by 0x5F.
    public static String startsWith(int key, String text) {
        int flag = Integer.parseInt("0");
        int base = 4;
        String marker;
        int step;
        int shift;
        if (flag != 0) {
            marker = "0";
            step = 11;
            shift = 4;
        } else {
            shift = 5;
            marker = "16";
            step = 7;
        }
        char[] chars = null;
        char[] source;
        int index;
        int counter;
        char[] buffer;
        if (step != 0) {
            source = text.toCharArray();
            marker = "0";
            index = 0;
            counter = 0;
            buffer = source;
        } else {
            counter = step + 7;
            source = null;
            buffer = null;
            index = 1;
        }
        int length;
        if (Integer.parseInt(marker) != 0) {
            counter += 8;
            length = 1;
        } else {
            length = source.length;
            counter += 11;
            chars = buffer;
        }
        if (counter != 0) {
            base = 4 << shift;
            shift = -1;
        } else {
            index = 1;
        }
        // Addition binds before XOR, so the mask is (4 << 5) - 1 = 127, and 127 ^ 0x20 = 0x5F.
        int mask = base + shift ^ 0x20;
        for (; index != length; index++) {
            // & binds before ^, so each char is XORed with key & 0x5F. For example, key 0x61 gives
            // 0x41 and the next char uses 0x42.
            int value = chars[index] ^ key & mask;
            key++;
            chars[index] = (char) value;
        }
        // For empty text the length is 0, the loop is skipped and "" is returned.
        return String.valueOf(chars, 0, length);
    }
}
