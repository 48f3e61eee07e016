package emvcard;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for a contactless EMV payment card (a device). It answers the ISO 7816-4 commands that
 * a reader sends over ISO-DEP (SELECT of the PPSE or of its application, GET PROCESSING OPTIONS,
 * READ RECORD, GET DATA) with BER-TLV answers built from the card data it is given. A card may be
 * taken away from the reader after a number of answers; the reader then loses the tag.
 */
public class ContactlessCard {

    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    private static final int SW_OK = 0x9000;

    private final String pan;
    /** Expiry as printed on the card, MM/YY. */
    private final String expiry;
    /** Cardholder name in the EMV form SURNAME/FIRSTNAME. */
    private final String holder;
    private final byte[] aid;
    private final String label;
    /** Answers given before the card leaves the field; negative: it stays. */
    private final int leavesAfter;

    private int answers;
    private boolean selected;
    private int transactionCounter;

    public ContactlessCard(String pan, String expiry, String holder, String aid, String label, int leavesAfter) {
        this.pan = pan;
        this.expiry = expiry;
        this.holder = holder;
        this.aid = hex(aid);
        this.label = label;
        this.leavesAfter = leavesAfter;
    }

    /** False once the card has been taken away from the reader. */
    public synchronized boolean inField() {
        return leavesAfter < 0 || answers < leavesAfter;
    }

    /** The ATS historical bytes the card announces when it enters the field (none). */
    public byte[] historicalBytes() {
        return new byte[0];
    }

    /** Answers one command APDU with its response data and status word. */
    public synchronized byte[] transceive(byte[] apdu) {
        answers++;
        if (apdu.length < 4) {
            return sw(0x6700);
        }
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
        switch (ins) {
            case 0xA4:
                return select(data);
            case 0xA8:
                return processingOptions();
            case 0xB2:
                return readRecord(p1, p2 >> 3);
            case 0xCA:
                return getData(p1 << 8 | p2);
            default:
                return sw(0x6D00);
        }
    }

    private byte[] select(byte[] name) {
        selected = false;
        if (Arrays.equals(name, PPSE)) {
            byte[] entry = tlv(0x61, tlv(0x4F, aid), tlv(0x50, ascii(label)), tlv(0x87, new byte[] {1}));
            return ok(tlv(0x6F, tlv(0x84, PPSE), tlv(0xA5, tlv(0xBF0C, entry))));
        }
        // An application may be selected by its full name or by a leading part of it.
        if (name.length >= 5 && name.length <= aid.length && Arrays.equals(name, Arrays.copyOf(aid, name.length))) {
            selected = true;
            return ok(tlv(0x6F, tlv(0x84, aid), tlv(0xA5, tlv(0x50, ascii(label)), tlv(0x87, new byte[] {1}))));
        }
        return sw(0x6A82);
    }

    /** Format 2 answer: the application interchange profile and one file (SFI 1, record 1). */
    private byte[] processingOptions() {
        if (!selected) {
            return sw(0x6985);
        }
        transactionCounter++;
        return ok(tlv(0x77, tlv(0x82, new byte[] {0x00, 0x00}), tlv(0x94, new byte[] {0x08, 0x01, 0x01, 0x00})));
    }

    private byte[] readRecord(int record, int sfi) {
        if (!selected || sfi != 1 || record != 1) {
            return sw(0x6A83);
        }
        // Track 2 equivalent data: PAN, separator D, expiry YYMM, service code 201, padded to bytes.
        String track2 = pan + "D" + expiry.substring(3, 5) + expiry.substring(0, 2) + "201" + "0000000000";
        if (track2.length() % 2 == 1) {
            track2 += "F";
        }
        return ok(tlv(0x70, tlv(0x57, hex(track2)), tlv(0x5F20, ascii(holder))));
    }

    private byte[] getData(int tag) {
        if (tag == 0x9F36) {
            return ok(tlv(tag, new byte[] {(byte) (transactionCounter >> 8), (byte) transactionCounter}));
        }
        if (tag == 0x9F17) {
            return ok(tlv(tag, new byte[] {3}));
        }
        return sw(0x6A88);
    }

    private static byte[] tlv(int tag, byte[]... values) {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] v : values) {
            value.writeBytes(v);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xFF);
        int length = value.size();
        if (length > 0x7F) {
            out.write(0x81);
        }
        out.write(length);
        out.writeBytes(value.toByteArray());
        return out.toByteArray();
    }

    private static byte[] ok(byte[] data) {
        byte[] answer = Arrays.copyOf(data, data.length + 2);
        answer[data.length] = (byte) (SW_OK >> 8);
        return answer;
    }

    private static byte[] sw(int word) {
        return new byte[] {(byte) (word >> 8), (byte) word};
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] hex(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
