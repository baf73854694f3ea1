/*
 * Receives the bitmap from ImageDownloadAsyncTask on completion, or null on failure.
 */
package com.elridex.carinsurance.network.download;

import android.graphics.Bitmap;

public interface ImageCallback {

    void onFinished(Bitmap bitmap);

}
