/*
 * Wraps a response body so every read through source() is counted and reported, with done
 * signalled when the stream ends.
 */
package com.lannoria.ptr.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载进度：读取响应体时向ProgressListener报告已读字节数
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Built once and reused, so every read goes through one counter; a second wrapper would start
     * its count again at zero.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long read = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    // End of stream returns -1, which is not added, so read stays the true byte
                    // total.
                    read += count != -1 ? count : 0;
                    // A report is also sent at end of stream with done set to true.
                    // contentLength() can be -1 when the reply carries no length.
                    progressListener.onProgress(read, contentLength(), count == -1);
                    return count;
                }
            });
        }
        return bufferedSource;
    }
}
