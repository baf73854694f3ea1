/*
 * Loads an image for a URL off the UI thread and passes it to an ImageCallback, or null on
 * failure. doInBackground first tries the disk cache through getFile, which names files by the
 * SHA-1 of the URL under CarInsuranceApp.getImagePath(). On a miss it downloads the bytes with
 * HttpURLConnection, decodes them downsampled and stores the result with saveBitmap. saveBitmap's
 * file naming must stay in step with getFile for later cache hits. needSetProxy repeats
 * RESTWebServiceClient's proxy rules for the client built in the constructor.
 */
package com.elridex.carinsurance.network.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.network.RESTWebServiceClient;
import com.elridex.carinsurance.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class ImageDownloadAsyncTask extends AsyncTask<String, Integer, Bitmap> {

    private ImageCallback callback;
    private DefaultHttpClient httpClient;
    private Context mContext;

    public ImageDownloadAsyncTask(Context context, ImageCallback callback) {
        mContext = context;
        this.callback = callback;
        HttpParams myParams = new BasicHttpParams();
        /*
         * Use the system default proxy when the network requires one
         */

        if (needSetProxy(mContext)) {
            final String host = Proxy.getDefaultHost();
            final int port = Proxy.getDefaultPort();
            HttpHost proxy = new HttpHost(host, port);
            myParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        httpClient = new DefaultHttpClient(myParams);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        if (!url.contains("http")) {
            url = "http://" + url;
        }
        Bitmap bitmap = getFile(url);    //先在本地文件夹里查找

        URL camurl = null;  //在网络上下载

        // Only a cache miss reaches the network; a cached file is returned without checking the
        // server.
        if (bitmap == null) {
            try {
                camurl = new URL(url);
            } catch (MalformedURLException e2) {
                e2.printStackTrace();
                // A malformed URL ends the task with a null bitmap.
                return null;
            }

            try {
                HttpURLConnection conn = (HttpURLConnection) camurl
                        .openConnection();
                // Both timeouts reuse the 30-second value from the REST client, and redirects are
                // followed.
                conn.setConnectTimeout(RESTWebServiceClient.TIMEOUT);
                conn.setDoInput(true);
                conn.setReadTimeout(RESTWebServiceClient.TIMEOUT);
                conn.setInstanceFollowRedirects(true);

                conn.connect();
                InputStream input = conn.getInputStream();
                // 收集器
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // 收集数据
                int read = -1;
                // Reads one byte at a time into memory, so the whole image must fit in the buffer
                // before decoding.
                while ((read = input.read()) != -1) {
                    out.write(read);
                }
                byte[] buffer = out.toByteArray();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDither = false;
                options.inPurgeable = true;
                // The first pass decodes only the bounds, filling outWidth and outHeight without
                // allocating pixels, so computeSampleSize can pick a downsampling factor.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

                int sample_size = Utils.computeSampleSize(options, -1, 104544);

                options.inJustDecodeBounds = false;
                // A factor of 1 or less keeps the default and decodes at full size; otherwise, for
                // example, 2 halves each dimension.
                if (sample_size > 1)
                    options.inSampleSize = sample_size;

                bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length,
                        options);
                // 获取到结果，也就是我们要的图片
                out.close();
                input.close();

                // Caching happens only after a download; saveBitmap handles its own failures.
                saveBitmap(url, bitmap);

            } catch (IOException e) {
                // An IOException or OutOfMemoryError leaves bitmap as it stood, normally null, and
                // the task still completes.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    public static Bitmap getFile(String url) {

        // The extension choice mirrors saveBitmap: .jpg or .jpeg URLs map to <sha1>.jpg, and
        // everything else, including URLs with a query after the extension, maps to <sha1>.png.
        String filename = SimpleSHA1.SHA1(url);

        File file;
        if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
            file = new File(CarInsuranceApp.getImagePath(), filename + ".jpg");
        } else if (url.endsWith(".png")) {
            file = new File(CarInsuranceApp.getImagePath(), filename + ".png");
        } else {
            file = new File(CarInsuranceApp.getImagePath(), filename + ".png");
        }

        Bitmap bitmap = null;

        // A missing file is a cache miss and gives a null return.
        if (file != null && file.exists()) {
            bitmap = decodeFile(file);
        }

        return bitmap;
    }

    public static Bitmap decodeFile(File f) {
        // The bounds go into o, and the sample size that Utils.computeSampleSize derives from them
        // with 128 * 128 is applied to the separate options used for the real decode. Returns null
        // on IOException or OutOfMemoryError, and the finally block closes the stream on every
        // path, including the early return.
        Bitmap bitmap = null;
        FileInputStream fIn = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;

        try {
            fIn = new FileInputStream(f);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFileDescriptor(fIn.getFD(), null,
                    o);

            options.inSampleSize = Utils.computeSampleSize(o, -1, 128 * 128);

            o.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFileDescriptor(fIn.getFD(), null,
                    options);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    public void saveBitmap(String url, Bitmap result) {
        // Writes the bitmap under the name getFile looks for: JPEG at quality 100 for .jpg/.jpeg
        // URLs, PNG otherwise, where the quality value is ignored. Any exception is printed and
        // swallowed, so a failed write only costs a later cache miss.
        try {
            String filename = SimpleSHA1.SHA1(url);
            File file;
            FileOutputStream fOut;
            if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                file = new File(CarInsuranceApp.getImagePath(), filename + ".jpg");
                fOut = new FileOutputStream(file);
                if (result.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                    fOut.flush();
                    fOut.close();
                }
            } else if (url.endsWith(".png")) {
                file = new File(CarInsuranceApp.getImagePath(), filename + ".png");
                fOut = new FileOutputStream(file);
                if (result.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                    fOut.flush();
                    fOut.close();
                }
            } else {
                file = new File(CarInsuranceApp.getImagePath(), filename + ".png");
                fOut = new FileOutputStream(file);
                if (result.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                    fOut.flush();
                    fOut.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // Runs on the UI thread; the callback gets null when both the cache lookup and the
        // download failed.
        callback.onFinished(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        httpClient.getConnectionManager().shutdown();
        super.onCancelled();
    }

    public static boolean needSetProxy(Context context) {
        // Same rules as RESTWebServiceClient.needSetProxy: true only for an active non-WIFI
        // network that is either cdma with a default proxy host and port, or another subtype whose
        // extra info contains "wap".
        boolean needProxy = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (mobNetInfo != null) {
            /*
             * Only non-wifi networks may need a proxy
             */
            if (!"WIFI".equals(mobNetInfo.getTypeName())) {
                if (mobNetInfo.getSubtypeName().toLowerCase().contains("cdma")) {
                    /*
                     * Means no proxy
                     */
                    if (Proxy.getDefaultHost() == null || Proxy.getDefaultPort() == -1) {
                        needProxy = false;
                    }
                } else {
                    /*
                     * Only wap access points need a proxy
                     */
                    if (mobNetInfo.getExtraInfo() == null || !mobNetInfo.getExtraInfo().contains("wap")) {
                        needProxy = false;
                    }
                }
            } else {
                needProxy = false;
            }
        } else {
            needProxy = false;
        }
        return needProxy;
    }
}
