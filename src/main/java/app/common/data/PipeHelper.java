package app.common.data;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Hands bytes to another process through a pipe.
 */
public class PipeHelper {

    /**
     * Returns the read end of a new pipe; a thread named name writes data into the write end and
     * closes it, so the reader sees the end of the data (a pipe holds only some KiB, so the write
     * must not block the caller).
     */
    public static ParcelFileDescriptor createPipe(String name, final byte[] data) throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        final ParcelFileDescriptor writeEnd = pipe[1];
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(writeEnd)) {
                    out.write(data);
                } catch (IOException e) {
                    android.util.Log.e("PipeHelper", "write failed: " + e);
                }
            }
        }, name).start();
        return pipe[0];
    }
}
