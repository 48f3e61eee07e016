package my.com.elnefen.SSMobileReaderEngine.integration;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import my.com.elnefen.SSMobileReaderEngine.integration.internal.helper.BluetoothHandlerManager;

/**
 * Plays the Bluetooth PIN pad at the far end of the link: answers the device-info query and the
 * handshake challenge (with the salt shared with the firmware, as the reader's source holds it),
 * answers each other command with status 0 or with the reply set for it, and builds the frames a
 * pad sends.
 */
class TestPinPad implements BluetoothHandlerManager.Peer {

    private final Map<Integer, byte[]> replies = new HashMap<>();
    boolean answerChallenge = true;

    /** The reply (whole frames) to the command with this command and sub-command byte. */
    synchronized void reply(int command, int subCommand, byte[] frames) {
        replies.put(command << 8 | subCommand, frames);
    }

    @Override
    public synchronized byte[] onWrite(byte[] frame) {
        int length = (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF);
        byte[] data = Arrays.copyOfRange(frame, 4, 4 + length);
        int key = (frame[1] & 0xFF) << 8 | (length > 0 ? data[0] & 0xFF : 0);
        if (replies.containsKey(key)) return replies.get(key);
        if (key == 0x3609) return replyFrame(0, deviceInfo());
        if (key == 0x366C) return replyFrame(0, challengeAnswer(Arrays.copyOfRange(data, 1, 33)));
        return replyFrame(0, new byte[0]);
    }

    private byte[] deviceInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String field : new String[]{"FW BLUPAD55", "SS_PINPAD_APP", ReaderInfoPool.BLUEPAD_BINARY_VERSION, "CPU01", "PP1000123"}) {
            out.write(field.length());
            out.write(field.getBytes(StandardCharsets.US_ASCII), 0, field.length());
        }
        return out.toByteArray();
    }

    private byte[] challengeAnswer(byte[] challenge) {
        byte[] buffer = Arrays.copyOf(challenge, 64);
        for (int i = 3; i < buffer.length; i += 8) buffer[i] ^= (byte) 0xFF;
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(buffer);
            if (!answerChallenge) sha[0] ^= 1;
            return sha;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] replyFrame(int status, byte[] data) {
        return frame(0, status, data);
    }

    static byte[] eventFrame(int event, byte[] data) {
        return frame(event, 0, data);
    }

    private static byte[] frame(int event, int status, byte[] data) {
        byte[] f = new byte[data.length + 6];
        f[0] = 0x3E;
        f[1] = (byte) event;
        f[2] = (byte) status;
        f[3] = (byte) (data.length >> 8);
        f[4] = (byte) data.length;
        System.arraycopy(data, 0, f, 5, data.length);
        int xor = 0;
        for (int i = 0; i < f.length - 1; i++) xor ^= f[i] & 0xFF;
        f[f.length - 1] = (byte) xor;
        return f;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
