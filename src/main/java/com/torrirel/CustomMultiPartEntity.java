package com.torrirel;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that, while it writes itself out, tells its listener how many bytes it has
 * written so far and how many milliseconds have passed since writing began.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long bytes, long elapsedMillis);
	}

	private final ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		final long start = System.currentTimeMillis();
		super.writeTo(new FilterOutputStream(outstream) {
			private long written = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				written += len;
				listener.transferred(written, System.currentTimeMillis() - start);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				written++;
				listener.transferred(written, System.currentTimeMillis() - start);
			}
		});
	}
}
