// Stand-in for xUtils' HttpUtils, as far as the app uses it: download() fetches the URL into the
// target file on a worker thread (HttpURLConnection) and reports progress (at most every
// 100 ms), success or failure on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * In this stub the params argument is ignored and nothing is returned, whereas xUtils applies
     * the request parameters to the download and returns an HttpHandler that can cancel it.
     */
    public void download(final String url, final String target, RequestParams params,
                         final RequestCallBack<File> callBack) {
        new Thread(() -> {
            final File file = new File(target);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (c.getResponseCode() >= 300) throw new IOException("HTTP " + c.getResponseCode() + " " + url);
                    final long total = c.getContentLength();
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        long done = 0, last = 0;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (now - last >= 100) {
                                last = now;
                                final long current = done;
                                main.post(() -> callBack.onLoading(total, current, false));
                            }
                        }
                        final long current = done;
                        main.post(() -> callBack.onLoading(total, current, false));
                    }
                } finally {
                    c.disconnect();
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
            } catch (final Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.toString()));
            }
        }).start();
    }
}
