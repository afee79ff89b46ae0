package com.draratro.snei.np.android.sso.share.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Closes the given closeable silently.
     *
     * @param closeable the closeable instance.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and an IOException from close is swallowed. Unchecked exceptions still
        // propagate.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads {@code InputStream} and writes to {@code OutputStream}.
     *
     * @param in  {@code InputStream}.
     * @param out {@code OutputStream}.
     * @return number of bytes read.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // Neither stream is closed or flushed here. The count covers every byte read until end of
        // stream.
        byte[] buffer = new byte[4096];
        long bytesRead = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            bytesRead += n;
        }
        return bytesRead;
    }
}
