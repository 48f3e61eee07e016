package com.sylatix.terminalsdk.internal;

public class AesEngine {

    /**
     * The substitution table is filled once by buildSBox() in the static block, and every other
     * table here is derived from it.
     */
    static final byte[] sBox = new byte[256];
    static final byte[] invSBox = new byte[256];
    /**
     * Indexed by S-box output: invMixTable0[sBox[b]] is the InvMixColumns column 0e,09,0d,0b times b,
     * so looking up through sBox cancels the substitution. For b = 0x01 the entry is 0x0e090d0b.
     */
    static final int[] invMixTable0 = new int[256];
    static final int[] invMixTable1 = new int[256];
    static final int[] invMixTable2 = new int[256];
    static final int[] invMixTable3 = new int[256];
    static final int[] rcon = new int[10];

    static {
        buildSBox();
        for (int i = 0; i < 256; i++) {
            int s = sBox[i] & 0xFF;
            invSBox[s] = (byte) i;
            int x = i << 1;
            // A doubling that overflows a byte is reduced by the AES polynomial 0x11b, which keeps
            // x, x2 and x3 below 0x100.
            if (x >= 0x100) x ^= 0x11b;
            int x2 = x << 1;
            if (x2 >= 0x100) x2 ^= 0x11b;
            int x3 = x2 << 1;
            if (x3 >= 0x100) x3 ^= 0x11b;
            int a = x3 ^ i;
            int b = a ^ x2;
            // x, x2 and x3 are 2i, 4i and 8i, so the four bytes come out as 14i, 9i, 13i and 11i.
            int t0 = (x ^ x2 ^ x3) << 24 | a << 16 | b << 8 | a ^ x;
            invMixTable0[s] = t0;
            // The other three tables are t0 rotated right by 8, 16 and 24 bits, one table per byte
            // position of the word.
            invMixTable1[s] = t0 >>> 8 | t0 << 24;
            invMixTable2[s] = t0 >>> 16 | t0 << 16;
            invMixTable3[s] = t0 << 8 | t0 >>> 24;
        }
        initRcon(0x11b);
    }

    /* rotate the unsigned byte x left by n bits; bits above the low 8 are left for the caller's byte cast to drop */
    private static int rotl8(byte x, int n) {
        int v = x & 255;
        // For n in 1..4 the result can exceed 0xFF, and only its low byte is meaningful.
        return v >> 8 - n | v << n;
    }

    /*
     * Generate the AES S-box: p steps through GF(2^8) by multiplying by 3, q by dividing by 3,
     * so q is the inverse of p; the entry for p is the affine transform of q
     */
    private static void buildSBox() {
        byte p = 1;
        byte q = 1;
        do {
            // Multiplies p by 3. Since 3 generates the nonzero field elements, p visits all 255 of
            // them before returning to 1.
            p = (byte) (((p & 0x80) != 0 ? 0x1B : 0) ^ (p << 1 ^ p));

            q = (byte) (q ^ q << 1);
            q = (byte) (q ^ q << 2);
            q = (byte) (q ^ q << 4);
            // The three shifts and this correction divide q by 3, so q stays the inverse of p.
            q ^= (q & 0x80) != 0 ? 0x09 : 0;

            sBox[p & 255] = (byte) (0x63 ^ q ^ rotl8(q, 1) ^ rotl8(q, 2) ^ rotl8(q, 3)
                    ^ rotl8(q, 4));
        } while ((p & 255) != 1);
        // Zero has no inverse and p never reaches it, so its entry is the affine constant alone.
        sBox[0] = 0x63;
    }

    /*
     * Build the equivalent decryption round keys from the cipher key
     */
    static int[] decryptKeySchedule(byte[] key, int rounds) {
        return transformRoundKeys(key, expandKey(key, rounds), rounds);
    }

    /* The private implementation of decryptKeySchedule: return the inverse round keys from the cipher key and the key schedule */
    private static int[] transformRoundKeys(byte[] key, int[] w, int rounds) {
        // Only 16-byte keys are accepted
        if (key.length != 16) {
            throw new IllegalArgumentException();
        }

        // rounds is the round count. rcon has 10 entries, so rounds above 10 overruns it in
        // expandKey.
        int[] inverted = new int[4 * (rounds + 1)];

        // The last round key comes first, unchanged
        int base = rounds * 4;
        int out = 0;
        inverted[out++] = w[base];
        inverted[out++] = w[base + 1];
        inverted[out++] = w[base + 2];
        inverted[out++] = w[base + 3];

        // Walking backwards, apply the inverse MixColumns transform to all round keys but the first and the last:
        base -= 4;
        // Runs rounds - 1 times, over round keys rounds - 1 down to 1.
        for (int round = 1; round < rounds; round++) {
            int w_i = w[base];
            inverted[out++] = invMixTable0[sBox[w_i >>> 24]&0xFF] ^
                    invMixTable1[sBox[w_i >>> 16 & 0xFF]&0xFF] ^
                    invMixTable2[sBox[w_i >>> 8 & 0xFF]&0xFF] ^
                    invMixTable3[sBox[w_i & 0xFF]&0xFF];
            w_i = w[base + 1];
            inverted[out++] = invMixTable0[sBox[w_i >>> 24]&0xFF] ^
                    invMixTable1[sBox[w_i >>> 16 & 0xFF]&0xFF] ^
                    invMixTable2[sBox[w_i >>> 8 & 0xFF]&0xFF] ^
                    invMixTable3[sBox[w_i & 0xFF]&0xFF];
            w_i = w[base + 2];
            inverted[out++] = invMixTable0[sBox[w_i >>> 24]&0xFF] ^
                    invMixTable1[sBox[w_i >>> 16 & 0xFF]&0xFF] ^
                    invMixTable2[sBox[w_i >>> 8 & 0xFF]&0xFF] ^
                    invMixTable3[sBox[w_i & 0xFF]&0xFF];
            w_i = w[base + 3];
            inverted[out++] = invMixTable0[sBox[w_i >>> 24]&0xFF] ^
                    invMixTable1[sBox[w_i >>> 16 & 0xFF]&0xFF] ^
                    invMixTable2[sBox[w_i >>> 8 & 0xFF]&0xFF] ^
                    invMixTable3[sBox[w_i & 0xFF]&0xFF];
            base -= 4;
        }

        // The first round key comes last, unchanged
        inverted[out++] = w[base];
        inverted[out++] = w[base + 1];
        inverted[out++] = w[base + 2];
        inverted[out] = w[base + 3];
        return inverted;
    }

    private static void initRcon(int m) {
        // The round constants for the key expansion, each kept in the top byte
        rcon[0] = (0x01 << 24);
        int x = 1;
        for (int i = 1; i < 10; i++) {
            x <<= 1;
            if (x >= 0x100) {
                x ^= m;
            }
            // After reduction x stays below 0x100. When 0x80 doubles to 0x100 it reduces to 0x1b,
            // so rcon[8] is 0x1b000000.
            rcon[i] = x << 24;
        }
    }

    /* Run the AES key expansion algorithm */
    static int[] expandKey(byte[] cipherKey, int rounds) {
        // Only 16-byte keys are accepted
        int keyColumnsCnt = cipherKey.length / 4;
        if (cipherKey.length != 16) {
            throw new IllegalArgumentException();
        }
        int columnsCnt = (rounds + 1) * keyColumnsCnt;
        int[] w = new int[columnsCnt];

        int keyOffset = 0;
        for (int i = 0; i < keyColumnsCnt; i++) {
            // The first byte needs no mask because << 24 shifts its sign-extension bits out.
            w[i] = cipherKey[keyOffset++] << 24 | (cipherKey[keyOffset++] & 0xFF) << 16
                    | (cipherKey[keyOffset++] & 0xFF) << 8 | (cipherKey[keyOffset++] & 0xFF);
        }

        // Each key-expansion step below computes w[i] = w[i - keyColumnsCnt] ^ temp,
        // where temp is w[i-1] passed through RotWord/SubWord and XORed with the round constant on affected rounds.
        for (int i = keyColumnsCnt, rconpointer = 0, j = keyColumnsCnt; i < columnsCnt; j++) {
            int tmp = w[i - 1];
            // j counts words since the last rotated one, so RotWord/SubWord and the round constant
            // apply every keyColumnsCnt words.
            if (j == keyColumnsCnt) {
                tmp = sBox[tmp >>> 16 & 0xFF] << 24 ^ (sBox[tmp >>> 8 & 0xFF] & 0xFF) << 16 ^
                        (sBox[tmp & 0xFF] & 0xFF) << 8 ^
                        (sBox[tmp >>> 24] & 0xFF);
                tmp ^= rcon[rconpointer++];
                j = 0;
            }

            // i advances here rather than in the loop header, and the index uses its value from
            // before the increment.
            w[i] = w[i++ - keyColumnsCnt] ^ tmp;
        }
        return w;
    }

    /* Split each byte of value, lowest byte first, into its four 2-bit fields, lowest bits first */
    public static byte[][] splitIntoBitPairs(int value) {
        byte[][] fours = new byte[4][];
        for (int i = 0; i < 4; i++) {
            // Example: value 0xE4 gives fours[0] = {0, 1, 2, 3}, and the other three arrays are
            // all zero.
            int vI = value >>> (i << 3);
            fours[i] = new byte[] {
                (byte) (vI & 3),
                (byte) (vI >> 2 & 3),
                (byte) (vI >> 4 & 3),
                (byte) (vI >> 6 & 3)
            };
        }
        return fours;
    }
}
