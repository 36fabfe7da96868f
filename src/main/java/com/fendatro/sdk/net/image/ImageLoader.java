/*
 * Downloads images on a fixed-size pool through the shared OkHttp client, decodes each into a
 * Bitmap and posts it to the main thread to set on the ImageView. A single instance is created on
 * first request and kept, so arguments passed to later getInstance calls have no effect.
 */
package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fendatro.sdk.Okhttp.OkHttpManger;
import com.fendatro.sdk.log.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：固定 threadCount 个线程下载，解码后在主线程设置到 ImageView。
 */
public class ImageLoader {

    /**
     * The only value; the pool is LIFO whatever value getInstance receives.
     */
    public enum Type {
        LIFO
    }

    private static ImageLoader mInstance;

    private final ThreadPoolExecutor mThreadPool;
    private final OkHttpClient mClient = OkHttpManger.getInstance().getClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount) {
        // LIFO：新任务插到队头，最后提交的图片最先下载
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable runnable) {
                return offerFirst(runnable);
            }
        };
        // Core and max sizes are equal and the queue is unbounded, so threadCount threads run and
        // extra tasks wait rather than being rejected. threadCount must be at least 1, or the
        // constructor throws.
        mThreadPool = new ThreadPoolExecutor(threadCount, threadCount, 0L, TimeUnit.MILLISECONDS, queue);
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount);
        }
        return mInstance;
    }

    public void loadImage(final String url, final ImageView imageView, boolean isFromNet) {
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).get().build();
                // try-with-resources closes the response on every path, including the early
                // returns.
                try (Response response = mClient.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    byte[] bytes = response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // decodeByteArray returns null for bytes it cannot decode, so non-image bodies
                    // are dropped without error.
                    if (bitmap == null) {
                        return;
                    }
                    // setImageBitmap must run on the main thread, hence the post.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Network and read errors are only logged, and the ImageView keeps what it
                    // showed before.
                    Log.e("loadImage error : " + e.getMessage());
                }
            }
        });
    }
}
