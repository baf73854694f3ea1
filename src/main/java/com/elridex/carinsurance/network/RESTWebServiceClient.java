/*
 * Runs one HTTP request to the app server off the UI thread and hands the response body to a
 * RESTCallback. The constructor builds an Apache HTTP client with 30-second timeouts and, when
 * needSetProxy says so, the system proxy. execute is then called with a RequestMethod, a path that
 * is appended to CarConstant.SERVERURL, and a parameter map. onPreExecute may show a blocking
 * progress dialog governed by two static flags on CarInsuranceApp, doInBackground fills a
 * status/result map, and onPostExecute dismisses the dialog and calls onFinish with the body or
 * null. Cancelling the task shuts down the client's connection manager.
 */
package com.elridex.carinsurance.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.AsyncTask;
import android.util.Log;

import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RESTWebServiceClient extends AsyncTask<Object, Integer, HashMap<String, String>> {

    /**
     * Milliseconds, used for both the connect and socket read timeouts; ImageDownloadAsyncTask
     * reuses it as well.
     */
    public static final int TIMEOUT = 30 * 1000;
    private Context context;
    private RESTCallback callback;
    private String urlAdds;
    private DefaultHttpClient httpClient;
    /**
     * Log tag used only when onPostExecute dismisses the dialog.
     */
    private static final String TAG = "dialogdismiss";

    private ProgressDialog dialog;

    public RESTWebServiceClient(Context context, RESTCallback callback) {
        // Holds the calling context's class name, which is written to the log when onPostExecute
        // dismisses the dialog.
        this.urlAdds = context.getClass().getName();
        this.context = context;
        this.callback = callback;

        HttpParams myParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myParams, TIMEOUT);
        HttpConnectionParams.setSoTimeout(myParams, TIMEOUT);

        /*
         * Use the system default proxy when the network requires one
         */
        if (needSetProxy(context)) {
            // Host and port come from the platform defaults; on a cdma network needSetProxy only
            // returns true when both are set.
            final String host = Proxy.getDefaultHost();
            final int port = Proxy.getDefaultPort();
            HttpHost proxy = new HttpHost(host, port);
            myParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        httpClient = new DefaultHttpClient(myParams);
    }

    /**
     * Each dialog flag on CarInsuranceApp is a one-shot switch: when set, it changes this task's
     * behaviour and is then cleared, so the next task goes back to a dialog with a Cancel button.
     */
    protected void onPreExecute() {
        super.onPreExecute();
        // When dialogContral is true, no dialog is shown for this request, and the else branch
        // clears the flag.
        if (!CarInsuranceApp.dialogContral) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("数据加载中...");
            // When dialogCancelable is true, no Cancel button is added this time, and that flag is
            // also cleared.
            if (!CarInsuranceApp.dialogCancelable) {
                dialog.setButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // cancel(true) interrupts doInBackground and leads to onCancelled, which
                        // shuts down the connection manager; onPostExecute is then not run, so the
                        // callback receives nothing.
                        RESTWebServiceClient.this.cancel(true);
                    }
                });
            } else {
                CarInsuranceApp.dialogCancelable = false;
            }

            // The back key cannot dismiss the dialog, so the Cancel button, when present, is the
            // only way out before the request ends.
            dialog.setCancelable(false);
            dialog.show();
        } else {
            CarInsuranceApp.dialogContral = false;
        }
    }

    @Override
    protected HashMap<String, String> doInBackground(Object... params) {
        // params must hold, in order, a RequestMethod, the path string and a parameter map:
        // Map<String, Object> for POST, Map<String, String> for GET. A wrong type or a shorter
        // array throws ClassCastException or ArrayIndexOutOfBoundsException, which the catch turns
        // into status Failed.
        RequestMethod method = (RequestMethod) params[0];
        String url = (String) params[1];
        HttpResponse response = null;
        HashMap<String, String> mapResult = new HashMap<String, String>();
        try {
            switch (method) {
                case POST:

                    Map<String, Object> reqParams = (Map<String, Object>) params[2];
                    response = webInvoke(url, reqParams);
                    break;
                case GET:
                    Map<String, String> reqGetParams = (Map<String, String>) params[2];
                    response = webGet(url, reqGetParams);
                    break;
            }

            // 200, 400, 404 and 500 all count as OK, so the server's error body still reaches the
            // callback, and the caller must tell error JSON from success; any other code, or no
            // response, is Failed. Example: a 404 whose body is " {"msg":"x"} " yields result
            // {"msg":"x"} after trim.
            if (response != null
                    && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR
                    || response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND)) {
                mapResult.put("result",
                        EntityUtils.toString(response.getEntity(), "UTF-8").trim());
                mapResult.put("status", "OK");
            } else {
                // The body is read and discarded; the status ends as Failed either way, because
                // any exception thrown here reaches the catch, which sets the same value.
                EntityUtils.toString(response.getEntity());
                mapResult.put("status", "Failed");
            }

        } catch (Exception e) {
            e.printStackTrace();
            mapResult.put("status", "Failed");
        }

        return mapResult;
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // The dialog is null when dialogContral suppressed it, and it may already be gone after a
        // Cancel click.
        if (dialog != null && dialog.isShowing()) {
            Log.e(TAG, "错误+++++++" + urlAdds);
            dialog.dismiss();
        }
        String jsonStr = null;
        // On Failed there is no result entry, so jsonStr stays null and the callback receives null
        // after the toast.
        if ("OK".equals(result.get("status"))) {
            jsonStr = result.get("result");
        } else {
            Utils.showToast(context, "连接网络失败，请检查网络");
        }
        // onFinish is called on every run that completes, with either the trimmed body or null.
        callback.onFinish(jsonStr);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Shutting down the connection manager closes the client's connections, ending any request
        // still in flight; the client cannot be reused afterwards.
        httpClient.getConnectionManager().shutdown();
    }

    // POST
    private HttpResponse webInvoke(String methodName, Map<String, Object> params) throws UnsupportedEncodingException {
        // Builds an application/x-www-form-urlencoded body: values are UTF-8 URL-encoded, null
        // values become empty, keys are appended as given, and pairs follow the map's iteration
        // order. Returns null when execute throws.
        HttpResponse webServiceInfo = null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String key = param.getKey();
            Object value = param.getValue();
            sb.append(key).append("=").append(value == null ? "" : URLEncoder.encode(value.toString(), "UTF-8")).append("&");
        }
        // Drops the trailing '&', and Math.max keeps an empty map at an empty body rather than a
        // negative substring end. Example: {a="1 2", b=null} gives "a=1+2&b=".
        String reqStr = sb.toString().substring(0, Math.max(0, sb.toString().length() - 1));

        HttpPost httpPost = new HttpPost(CarConstant.SERVERURL + methodName);
        // Marks the request as an XMLHttpRequest; the charset in Content-Type matches the UTF-8
        // entity set below.
        httpPost.setHeader("X-Requested-With", "XMLHttpRequest");
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        try {
            StringEntity entity = new StringEntity(reqStr, HTTP.UTF_8);
            httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            Log.e("Groshie:", "UnsupportedEncodingException" + e.getMessage());
        }
        try {
            webServiceInfo = httpClient.execute(httpPost);
        } catch (ClientProtocolException e) {
            Log.e("Groshie:", "ClientProtocolException" + e.getMessage());
        } catch (IOException e) {
            Log.e("Groshie:", "IOException" + e.getMessage());
        }
        return webServiceInfo;
    }

    // GET
    public HttpResponse webGet(String methodName, Map<String, String> params) {
        // Builds SERVERURL plus the path and appends the parameters as a query string, the first
        // prefixed with '?' and the rest with '&'; a null or empty value leaves just the key.
        // Example: path "list" with {id="5", q=""} gives SERVERURL + "list?id=5&q". Like
        // webInvoke, returns null when execute throws.
        HttpResponse webServiceInfo = null;
        String getUrl = CarConstant.SERVERURL + methodName;
        int i = 0;
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (i == 0) {
                getUrl += "?";
            } else {
                getUrl += "&";
            }
            try {
                if (param.getValue() == null || "".equals(param.getValue())) {
                    getUrl += param.getKey();
                } else {
                    getUrl += param.getKey() + "=" + URLEncoder.encode(param.getValue(), "UTF-8");
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            i++;
        }
        HttpGet httpGet = new HttpGet(getUrl);

        Log.e("WebGetURL: ", getUrl);

        try {
            webServiceInfo = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            Log.e("Groshie:", "ClientProtocolException" + "+" + e.getMessage());
        } catch (IOException e) {
            Log.e("Groshie:", "IOException" + "+" + e.getMessage());
        }
        return webServiceInfo;
    }


    public static boolean needSetProxy(Context context) {
        // Returns true only for an active non-WIFI network that is either a cdma subtype with a
        // default proxy host and port set, or any other subtype whose extra info (the access point
        // name) contains "wap". No active network, WIFI, or a cdma network without a proxy all
        // give false.
        boolean needProxy = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (mobNetInfo != null) {
            /*
             * Only non-wifi networks may need a proxy
             */
            if (!"WIFI".equals(mobNetInfo.getTypeName())) {
                // The subtype match is case-insensitive, but the "WIFI" and "wap" tests are
                // exact-case.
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
