// Part of the OkGo 2.x stand-in (com.lzy.okgo): a request body that reports upload progress on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

class ProgressRequestBody extends RequestBody {
    private static final long REPORT_INTERVAL_MS = 100;

    private final RequestBody delegate;
    private final AbsCallback<?> callback;
    private final Handler delivery;

    ProgressRequestBody(RequestBody delegate, AbsCallback<?> callback, Handler delivery) {
        this.delegate = delegate;
        this.callback = callback;
        this.delivery = delivery;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;
            private long lastWritten;
            private long lastTime = SystemClock.elapsedRealtime();

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                long now = SystemClock.elapsedRealtime();
                if (now - lastTime >= REPORT_INTERVAL_MS || written == total) {
                    long elapsed = Math.max(now - lastTime, 1);
                    long speed = (written - lastWritten) * 1000 / elapsed;
                    lastTime = now;
                    lastWritten = written;
                    report(written, total, speed);
                }
            }
        });
        delegate.writeTo(counting);
        counting.flush();
    }

    private void report(final long current, final long total, final long speed) {
        final float fraction = total > 0 ? current * 1.0f / total : 0f;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.upProgress(current, total, fraction, speed);
            }
        });
    }
}
