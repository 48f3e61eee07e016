package my.com.elnefen.ssfasstapsdk.transaction;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import my.com.elnefen.ssfasstapsdk.common.Utils;

/**
 * Stand-in (see SSFasstapSDK) for the SDK's card transaction. It puts the phone's NFC in reader
 * mode, waits for a card, reads it as a contactless EMV card (SELECT PPSE and the application,
 * GET PROCESSING OPTIONS, READ RECORD, GET DATA of the transaction counter), declines an expired
 * card, and otherwise asks the caller for online authorisation with the card's data (records with
 * a 2-byte tag and a 2-byte length, see Utils) and reports what the caller's host answered. It
 * runs no real kernel: no cryptogram, no offline data authentication, no PIN pad.
 * <p>
 * Card events: -1 NFC not available, 0 card tapped, 1 card lost while read (try again), 2 no
 * card before the timeout, 3 not an ISO-DEP card, 4 no application the phone supports. Results:
 * 0 approved (final data: 008A answer code, D01E CVM type, 009B TSI), and the codes below. CVM
 * types: 00 none, 01 signature (at or above the card scheme's CVM limit). UI event
 * 0x17: the card is read and the host is asked.
 */
public class Transaction {

    public interface TransactionEvents {
        void onCardEvent(int cardResult);

        byte[] onTransactionRequestOnlineAuthentication(byte[] ksn, Map<String, byte[]> tlvMap);

        Map<String, byte[]> mapRawOnlineRequest(byte[] onlineRequest);

        void onTransactionResult(int resultCode, byte[] finalData);

        void onTransactionUIEvent(int uiEvent);
    }

    /** Online authorisation could not be done (no answer, or the caller gave up). */
    public static final int RESULT_ONLINE_FAILED = 7020;
    /** The card read ended without a result. */
    public static final int RESULT_END_APPLICATION = 7055;
    /** Declined: by the card's data (expired) or by the host's answer. */
    public static final int RESULT_DECLINED = 7057;

    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
    /** CVM types (one byte): none, signature. */
    private static final byte CVM_NONE = 0x00;
    private static final byte CVM_SIGNATURE = 0x01;
    private static final Object CANCELLED = new Object();

    private final SecureRandom random = new SecureRandom();
    private final byte[] ksnPrefix = new byte[7];
    private int ksnCounter;
    private volatile BlockingQueue<Object> field;

    public Transaction() {
        random.nextBytes(ksnPrefix);
    }

    /** Starts waiting for a card; false when one is already running or NFC is not available. */
    public synchronized boolean startTransaction(Activity activity, TransactionalParams params, TransactionEvents events) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (field != null) {
            return false;
        }
        if (adapter == null || !adapter.isEnabled()) {
            events.onCardEvent(-1);
            return false;
        }
        BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        field = queue;
        adapter.enableReaderMode(activity, queue::offer,
                NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        new Thread(() -> {
            try {
                Object tag = queue.poll(Math.max(params.waitForUserInputTimeout, 1), TimeUnit.SECONDS);
                if (tag == null) {
                    events.onCardEvent(2);
                } else if (tag != CANCELLED) {
                    run((Tag) tag, params, events);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                adapter.disableReaderMode(activity);
                synchronized (this) {
                    field = null;
                }
            }
        }, "FasstapTransaction").start();
        return true;
    }

    /** Stops waiting for the card; false when no transaction is running. */
    public synchronized boolean cancelTransaction() {
        if (field == null) {
            return false;
        }
        field.offer(CANCELLED);
        return true;
    }

    /** This stand-in has no PIN pad: no PIN is entered and no PIN block comes back. */
    public byte[] enterPin(Activity activity, TransactionalPinpadParams params) {
        return null;
    }

    /** AES-CBC with a zero IV and PKCS#5 padding under the given key (its bytes). */
    public byte[] cryptoOperation(Object key, boolean encrypt, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec((byte[]) key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("crypto operation failed", e);
        }
    }

    private void run(Tag tag, TransactionalParams params, TransactionEvents events) {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            events.onCardEvent(3);
            return;
        }
        Map<Integer, byte[]> card = new HashMap<>();
        try {
            isoDep.connect();
            events.onCardEvent(0);
            if (!read(isoDep, card)) {
                events.onCardEvent(4);
                return;
            }
        } catch (IOException e) {
            events.onCardEvent(1);
            return;
        } finally {
            try {
                isoDep.close();
            } catch (IOException ignored) {
                // the card has left
            }
        }
        if (expired(card)) {
            events.onTransactionResult(RESULT_DECLINED, null);
            return;
        }
        long amount = minorUnits(params.amount, params.kernelConfig.transactionCurrencyExponent);
        Long limit = cvmLimit(params.kernelConfig, card.get(0x4F));
        byte cvm = limit != null && amount >= limit ? CVM_SIGNATURE : CVM_NONE;

        events.onTransactionUIEvent(0x17);
        byte[] answer;
        try {
            answer = events.onTransactionRequestOnlineAuthentication(nextKsn(),
                    events.mapRawOnlineRequest(onlineRequest(card, params, amount, cvm)));
        } catch (RuntimeException e) {
            events.onTransactionResult(RESULT_ONLINE_FAILED, null);
            return;
        }
        if (answer == null) {
            events.onTransactionResult(RESULT_END_APPLICATION, null);
            return;
        }
        if (answer.length == 0 || answer[0] != 0) {
            events.onTransactionResult(RESULT_ONLINE_FAILED, null);
            return;
        }
        Map<String, byte[]> records = new HashMap<>();
        Utils.parseTLVStringMap(Arrays.copyOfRange(answer, 1, answer.length), records);
        byte[] code = records.containsKey("FF8A") ? records.get("FF8A") : records.get("008A");
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        Utils.writeTLV(result, 0x008A, code);
        Utils.writeTLV(result, 0xD01E, new byte[] {cvm});
        Utils.writeTLV(result, 0x009B, new byte[] {(byte) (cvm == CVM_NONE ? 0x10 : 0x50), 0});
        boolean approved = code != null && Arrays.equals(code, ascii("00"));
        events.onTransactionResult(approved ? 0 : RESULT_DECLINED, result.toByteArray());
    }

    /** Reads the card's application data into card; false when it has no application. */
    private boolean read(IsoDep isoDep, Map<Integer, byte[]> card) throws IOException {
        Map<Integer, byte[]> directory = new HashMap<>();
        if (!parse(command(isoDep, 0x00, 0xA4, 0x04, 0x00, PPSE), directory) || !directory.containsKey(0x4F)) {
            return false;
        }
        byte[] aid = directory.get(0x4F);
        if (!parse(command(isoDep, 0x00, 0xA4, 0x04, 0x00, aid), card)) {
            return false;
        }
        card.put(0x4F, aid);
        card.putIfAbsent(0x50, directory.get(0x50));
        Map<Integer, byte[]> options = new HashMap<>();
        if (!parse(command(isoDep, 0x80, 0xA8, 0x00, 0x00, new byte[] {(byte) 0x83, 0x00}), options)) {
            return false;
        }
        byte[] afl = options.get(0x94);
        if (afl == null && options.containsKey(0x80)) {
            byte[] format1 = options.get(0x80);
            card.put(0x82, Arrays.copyOf(format1, 2));
            afl = Arrays.copyOfRange(format1, 2, format1.length);
        } else {
            card.put(0x82, options.get(0x82));
        }
        for (int i = 0; afl != null && i + 3 < afl.length; i += 4) {
            for (int record = afl[i + 1]; record <= afl[i + 2]; record++) {
                parse(command(isoDep, 0x00, 0xB2, record, (afl[i] & 0xF8) | 4, null), card);
            }
        }
        parse(command(isoDep, 0x80, 0xCA, 0x9F, 0x36, null), card);
        if (!card.containsKey(0x5A) && card.containsKey(0x57)) {
            String track2 = hex(card.get(0x57));
            String pan = track2.substring(0, track2.indexOf('D'));
            card.put(0x5A, bcd(pan));
            card.putIfAbsent(0x5F24, bcd(track2.substring(pan.length() + 1, pan.length() + 5) + "31"));
        }
        return card.containsKey(0x5A);
    }

    private static byte[] command(IsoDep isoDep, int cla, int ins, int p1, int p2, byte[] data) throws IOException {
        ByteArrayOutputStream apdu = new ByteArrayOutputStream();
        apdu.write(cla);
        apdu.write(ins);
        apdu.write(p1);
        apdu.write(p2);
        if (data != null) {
            apdu.write(data.length);
            apdu.writeBytes(data);
        }
        apdu.write(0);
        return isoDep.transceive(apdu.toByteArray());
    }

    /** Puts the BER-TLV answer's primitive values into map; false when the status is not 9000. */
    private static boolean parse(byte[] answer, Map<Integer, byte[]> map) {
        if (answer == null || answer.length < 2 || answer[answer.length - 2] != (byte) 0x90 || answer[answer.length - 1] != 0) {
            return false;
        }
        parseTlv(answer, 0, answer.length - 2, map);
        return true;
    }

    private static void parseTlv(byte[] data, int from, int to, Map<Integer, byte[]> map) {
        int i = from;
        while (i < to) {
            int first = data[i] & 0xFF;
            int tag = data[i++] & 0xFF;
            if ((first & 0x1F) == 0x1F) {
                do {
                    tag = tag << 8 | data[i] & 0xFF;
                } while ((data[i++] & 0x80) != 0);
            }
            int length = data[i++] & 0xFF;
            if (length > 0x80) {
                int bytes = length & 0x7F;
                length = 0;
                while (bytes-- > 0) {
                    length = length << 8 | data[i++] & 0xFF;
                }
            }
            if (i + length > to) {
                return;
            }
            if ((first & 0x20) != 0) {
                parseTlv(data, i, i + length, map);
            } else {
                map.putIfAbsent(tag, Arrays.copyOfRange(data, i, i + length));
            }
            i += length;
        }
    }

    private static boolean expired(Map<Integer, byte[]> card) {
        byte[] expiry = card.get(0x5F24);
        if (expiry == null) {
            return false;
        }
        String yymm = hex(expiry).substring(0, 4);
        Calendar now = Calendar.getInstance();
        String today = String.format("%02d%02d", now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1);
        return yymm.compareTo(today) < 0;
    }

    /** The CVM limit for the card's scheme (by its registered application provider), or the default. */
    private static Long cvmLimit(KernelConfigurationParams config, byte[] aid) {
        String rid = aid == null ? "" : hex(aid).substring(0, Math.min(10, aid.length * 2));
        int bit;
        switch (rid) {
            case "A000000003": bit = 0x02; break;
            case "A000000004": bit = 0x04; break;
            case "A000000065": bit = 0x08; break;
            case "A000000025": bit = 0x10; break;
            case "A000000333": bit = 0x20; break;
            case "A000000152": bit = 0x80; break;
            default: bit = 0;
        }
        Long limit = config.terminalCVMLimit.get(bit);
        return limit != null ? limit : config.terminalCVMLimit.get(0);
    }

    /** The amount in minor units: digits as they are, or a decimal amount moved by the exponent. */
    private static long minorUnits(String amount, String exponent) {
        if (amount == null || amount.isEmpty()) {
            return 0;
        }
        String plain = amount.replace(",", "");
        if (!plain.contains(".")) {
            return Long.parseLong(plain);
        }
        return new BigDecimal(plain).movePointRight(exponent == null ? 2 : Integer.parseInt(exponent)).longValueExact();
    }

    private byte[] onlineRequest(Map<Integer, byte[]> card, TransactionalParams params, long amount, byte cvm) {
        byte[] amountBcd = bcd(String.format("%012d", amount));
        byte[] unpredictable = new byte[4];
        random.nextBytes(unpredictable);
        ByteArrayOutputStream hostData = new ByteArrayOutputStream();
        berTlv(hostData, 0x57, card.get(0x57));
        berTlv(hostData, 0x5A, card.get(0x5A));
        berTlv(hostData, 0x5F24, card.get(0x5F24));
        berTlv(hostData, 0x4F, card.get(0x4F));
        berTlv(hostData, 0x82, card.get(0x82));
        berTlv(hostData, 0x9F36, card.get(0x9F36));
        berTlv(hostData, 0x9F02, amountBcd);
        berTlv(hostData, 0x9C, bcd(params.kernelConfig.transactionType.getValue()));
        if (params.kernelConfig.transactionCurrencyCode != null) {
            berTlv(hostData, 0x5F2A, bcd(params.kernelConfig.transactionCurrencyCode));
        }
        if (params.kernelConfig.terminalCountryCode != null) {
            berTlv(hostData, 0x9F1A, bcd(params.kernelConfig.terminalCountryCode));
        }
        berTlv(hostData, 0x9F37, unpredictable);

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        Utils.writeTLV(request, 0x00E0, hostData.toByteArray());
        Utils.writeTLV(request, 0x005A, card.get(0x5A));
        Utils.writeTLV(request, 0x5F20, card.get(0x5F20));
        Utils.writeTLV(request, 0x0050, card.get(0x50));
        Utils.writeTLV(request, 0x9F02, amountBcd);
        Utils.writeTLV(request, 0xD01A, new byte[] {cvm});
        Utils.writeTLV(request, 0xD01E, new byte[] {cvm});
        Utils.writeTLV(request, 0xD023, panToken(card.get(0x5A)));
        return request.toByteArray();
    }

    /** The PAN's token: the first 16 bytes of its SHA-256. */
    private static byte[] panToken(byte[] pan) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(pan), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A DUKPT-style key serial number: this phone's 7 bytes and a 3-byte counter. */
    private synchronized byte[] nextKsn() {
        ksnCounter++;
        byte[] ksn = Arrays.copyOf(ksnPrefix, 10);
        ksn[7] = (byte) (ksnCounter >> 16);
        ksn[8] = (byte) (ksnCounter >> 8);
        ksn[9] = (byte) ksnCounter;
        return ksn;
    }

    private static void berTlv(ByteArrayOutputStream out, int tag, byte[] value) {
        if (value == null) {
            return;
        }
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.writeBytes(value);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] bcd(String digits) {
        String even = digits.length() % 2 == 0 ? digits : digits + "F";
        byte[] bytes = new byte[even.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(even.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
