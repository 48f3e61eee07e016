package my.com.elnefen.SSMobileReaderEngine.integration.internal.helper;

import java.io.ByteArrayOutputStream;

/**
 * One command to the Bluetooth PIN pad and its reply. The request frame is
 * {@code 3C, command, lenHi, lenLo, data, XOR}; the reply frame the pad answers with is
 * {@code 3E, 00, status, lenHi, lenLo, data, XOR} (an event frame has a non-zero second byte).
 * A status other than 0 is the reader's error code; -1 means no reply was found.
 */
public class BluePadCommand {

    public static final byte REQUEST_HEADER = 0x3C;

    private static final long DEFAULT_TIMEOUT_MS = 5000L;

    private final byte command;
    private byte[] data = new byte[0];
    private long timeout = DEFAULT_TIMEOUT_MS;
    private boolean async;
    private byte status;
    private byte[] responseData;

    private BluePadCommand(byte command) {
        this.command = command;
    }

    public static BluePadCommand newCommand(byte command) {
        return new BluePadCommand(command);
    }

    public BluePadCommand setData(byte[] data) {
        this.data = data != null ? data : new byte[0];
        return this;
    }

    public BluePadCommand setData(byte data) {
        return setData(new byte[]{data});
    }

    public BluePadCommand setData(byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return setData(part);
    }

    public BluePadCommand setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public BluePadCommand setAsync(boolean async) {
        this.async = async;
        return this;
    }

    public boolean isAsync() {
        return async;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * The request frame, e.g. command 0x34 with data {0x12} gives 3C 34 00 01 12 1B.
     */
    public byte[] compile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 5);
        out.write(REQUEST_HEADER);
        out.write(command);
        out.write((data.length >> 8) & 0xFF);
        out.write(data.length & 0xFF);
        out.write(data, 0, data.length);
        byte[] frame = out.toByteArray();
        int xor = 0;
        for (byte b : frame) {
            xor ^= b & 0xFF;
        }
        out.write(xor);
        return out.toByteArray();
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public byte getStatus() {
        return status;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /**
     * The reader's error for a non-zero status, or null when the command succeeded.
     */
    public ResponseError getResponseError() {
        return status == 0 ? null : new ResponseError(status);
    }

    /**
     * A failed command: the status byte the reader answered (8 busy, 25 encryption error, 41 PIN
     * bypassed), or -1 when no reply came.
     */
    public static class ResponseError {
        private final int errorCode;

        ResponseError(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return errorCode == -1 ? "no reply from reader" : "reader status " + errorCode;
        }
    }
}
