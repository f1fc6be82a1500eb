package com.eltevel.upload;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * The "file" part of an upload POST: the video from the task's uploaded size (the resume
 * position the URL's pos names) to its end. Each block written moves the task's uploaded size
 * and the byte count the speed thread reads; the transfer breaks off once the task leaves the
 * uploading state (paused, waiting or deleted).
 */
public class TudouFileBody extends FileBody {

	private static final int BUF_SIZE = 4096;

	private final UploadInfo info;
	private final long offset;

	public TudouFileBody(File file, UploadInfo info) {
		super(file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		this.info = info;
		this.offset = Math.min(Math.max(0, info.getUploadedSize()), file.length());
	}

	@Override
	public long getContentLength() {
		return getFile().length() - offset;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(getFile());
		try {
			long skipped = 0;
			while (skipped < offset) {
				long n = in.skip(offset - skipped);
				if (n <= 0)
					throw new IOException("cannot seek to " + offset);
				skipped += n;
			}
			long left = getContentLength();
			long sent = offset;
			byte[] buf = new byte[BUF_SIZE];
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n == -1)
					throw new IOException("file shorter than announced");
				int status = info.getStatus();
				if (status != 0 && status != -1)
					throw new InterruptedIOException("upload stopped, status " + status);
				out.write(buf, 0, n);
				left -= n;
				sent += n;
				UploadApi.UPLOAD_COUNT += n;
				info.setUploadedSize(sent);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
