/*
 * Counts the bytes of a multipart body as it is written out. writeTo wraps the real stream in a
 * CountingOutputStream, which passes each write through and then reports the running total to the
 * listener. A new counter is made on each writeTo call, so the totals start from zero each time.
 */
package com.jalteria.jobfair.job_fair;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that reports to its listener how many bytes have been written so far.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The total grows only after the write returns, so a write that throws is not counted.
            // The listener gets the running sum, not the size of each write: writes of 4096 and
            // then 100 bytes report 4096 and then 4196.
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
