/*
 * Sends HTTP requests on a background thread and reports the outcome to a NetworkListener. Each
 * public sender builds an HttpAsyncTask, fills its header, body and listener fields, and runs it
 * with the URL and method as params. doInBackground calls requestHttp, and onPostExecute turns the
 * string result into didFinished or didFailed. A main-thread timer started in onPreExecute cancels
 * a task still running after 10000 ms and calls didFailed itself. An empty url sends nothing and
 * never calls the listener.
 */
package com.calsatra.log.core;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;

@SuppressWarnings("unused")
public class Network {
    /**
     * Plain GET with only the default headers and no body.
     */
    public static void sendAsyncRequest(String url, NetworkListener networkListener) {
        if(url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            httpAsyncTask.mListener = networkListener;

            HttpAsyncTask.execute(httpAsyncTask, url, "GET");
        }
    }

    public static void sendAsyncRequest(String url, List<NameValuePairEx> headers, NetworkListener networkListener) {
        if(url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            httpAsyncTask.mHeader = headers;
            httpAsyncTask.mListener = networkListener;

            HttpAsyncTask.execute(httpAsyncTask, url, "GET");
        }
    }

    /**
     * The body is written only when the method is POST, in any letter case; for other methods
     * jsonBody is stored but not sent.
     */
    public static void sendAsyncRequest(String url, String method, String jsonBody, NetworkListener networkListener) {
        if(url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            httpAsyncTask.mBodyJson = jsonBody;
            httpAsyncTask.mHeader = null;
            httpAsyncTask.mListener = networkListener;

            HttpAsyncTask.execute(httpAsyncTask, url, method);
        }
    }

    /**
     * The params go out URL-encoded in the query string, after any query that the url has.
     */
    public static void sendAsyncRequest(String url, String method, List<NameValuePairEx> headers, List<NameValuePairEx> params, NetworkListener networkListener) {
        // Example: url /x with params a=1 and b="c d" becomes /x?a=1&b=c%20d; the first pair gets
        // ? unless the url already has one. No body is set, so even a POST sends none.
        if(url.length() > 0) {
            if(params != null) {
                for (NameValuePairEx pair : params) {
                    url += (url.contains("?") ? "&" : "?") + Uri.encode(pair.getName()) + "=" + Uri.encode(pair.getValue());
                }
            }
            GPLog.pushLog("[sendAsyncRequest] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            httpAsyncTask.mHeader = headers;
            httpAsyncTask.mListener = networkListener;

            HttpAsyncTask.execute(httpAsyncTask, url, method);
        }
    }

    public static void sendAsyncRequestJSON(String url, String method, String jsonBody, NetworkListener networkListener) {
        if(url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequest] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            httpAsyncTask.mHeader = null;
            httpAsyncTask.mBodyJson = jsonBody;
            httpAsyncTask.mListener = networkListener;
            HttpAsyncTask.execute(httpAsyncTask, url, method);
        }
    }

    /**
     * Always POST. A null headers list leaves mHeader at its null default, so only the built-in
     * headers are sent.
     */
    public static void sendAsyncRequestJSON(String url, List<NameValuePairEx> headers, String jsonBody, NetworkListener networkListener){
        if(url.length() > 0) {
            GPLog.pushLog("[sendAsyncRequestJSON] url : " + url);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
            if(headers != null)
                httpAsyncTask.mHeader = headers;
            httpAsyncTask.mBodyJson = jsonBody;
            httpAsyncTask.mListener = networkListener;
            HttpAsyncTask.execute(httpAsyncTask, url, "POST");
        }
    }

    /**
     * Called on the main thread: didFinished for a non-empty body, didFailed for a null or empty
     * result or a timeout. After a timeout cancel, onPostExecute does not run, so the listener
     * hears only one failure.
     */
    public interface NetworkListener{
        void didFinished(HttpResponse httpResponse, String body);
        void didFailed(String message);
    }

    private static class HttpAsyncTask extends AsyncTask<String, String, String> {
        private String TAG = "HttpAsyncTask";
        private final String DEFAULT_CHARSET = "UTF-8";
        /**
         * Used both as the connect timeout and as the deadline of the timer in onPreExecute. No
         * read timeout is set, so only that timer bounds a slow reply.
         */
        private final int NETWORK_TIMEOUT_MILLISEC = 10000;
        public RequestParams mParams = null;
        public List<NameValuePairEx> mHeader = null;
        public String mBodyJson = "";
        public HttpResponse mHttpResponse = null;
        public NetworkListener mListener = null;
        /**
         * Posting to the main looper creates the CountDownTimer there, so its callback runs on the
         * main thread even when execute was called from another thread.
         */
        protected void onPreExecute() {
            final HttpAsyncTask task = this;
            Handler handler = new Handler(Looper.getMainLooper());
            // Cancel the request and report failure if it is still running after the timeout
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(NETWORK_TIMEOUT_MILLISEC, NETWORK_TIMEOUT_MILLISEC) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            // Only a task still RUNNING is cancelled. cancel(false) does not
                            // interrupt the worker, so the connection may still finish, but its
                            // result then goes to onCancelled instead of onPostExecute.
                            if (task.getStatus() == Status.RUNNING) {
                                task.cancel(false);
                                GPLog.pushLog("[onPreExecute] network connection was timeout.");
                                if (mListener != null) {
                                    mListener.didFailed("");
                                }
                            }
                        }
                    }.start();
                }
            }, 0);
        }
        protected void onPostExecute(String s) {
            GPLog.pushLog("[onPostExecute] result : " + s);
            // A null result, from any exception, and an empty body both count as failure, and
            // didFailed receives that null or empty string.
            if (s != null && s.length() > 0) {
                if (mListener != null) {
                    mListener.didFinished(mHttpResponse, s);
                }
            }
            else {
                if (mListener != null) {
                    mListener.didFailed(s);
                }
            }
        }
        /**
         * params[0] is the URL and params[1] the method, as passed by the senders.
         */
        protected String doInBackground(String... params){
            GPLog.pushLog("params[0] : " + params[0] + " params[1] : " + params[1]);
            return requestHttp(params[0], params[1]);
        }
        /**
         * Returns the whole response body with its line breaks removed, or null when the URL is
         * malformed, the connection or body write fails, or reading the reply fails.
         */
        private String requestHttp(String httpUrl, String method) {
            String result = "";
            HttpURLConnection urlConnection = null;
            try {
                URL targetUrl = new URL(httpUrl);
                urlConnection = (HttpURLConnection) targetUrl.openConnection();
                urlConnection.setRequestMethod(method);
                urlConnection.setConnectTimeout(NETWORK_TIMEOUT_MILLISEC);
                urlConnection.setDoInput(true);

                urlConnection.setUseCaches(false);
                urlConnection.setDefaultUseCaches(false);

                urlConnection.setRequestProperty("Cache-Control", "no-cache");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Defaults are set first, so entries in mHeader with the same name replace them,
                // because setRequestProperty overwrites.
                urlConnection.setRequestProperty("Content-Type", "application/json");

                if(mHeader != null) {
                    for (NameValuePairEx pair : mHeader) {
                        urlConnection.setRequestProperty(pair.getName(), pair.getValue());
                    }
                }

                // getOutputStream throws unless setDoOutput(true) was called first, hence the
                // order here.
                if(method != null && method.toLowerCase().equals("post")) {
                    if(mBodyJson != null && mBodyJson.length() > 0) {
                        urlConnection.setDoOutput(true);
                        OutputStream os = urlConnection.getOutputStream();
                        GPLog.pushLog("[requestHttp] mBodyJson : " + mBodyJson);
                        os.write(mBodyJson.getBytes(DEFAULT_CHARSET));
                        os.close();
                    }
                }
            }
            catch (MalformedURLException e) {
                GPLog.pushLog("[requestHttp] MalformedURLException : " + e.toString());
                return null;
            }
            catch (IOException e) {
                GPLog.pushLog("[requestHttp] exception : " + e.toString());
                if (urlConnection != null)
                    urlConnection.disconnect();
                return null;
            }
            try {
                // getInputStream throws an IOException for HTTP status 400 and above, so such
                // replies return null and reach didFailed.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), DEFAULT_CHARSET));
                String line = "";
                while((line = reader.readLine()) != null){
                    result = result + line;
                }
            }
            catch (IOException e) {
                return null;
            } finally {
                // Disconnects after both success and read failure; the earlier IOException path
                // disconnects on its own before returning.
                urlConnection.disconnect();
            }
            return result;
        }
        private String convertInputStreamToString(InputStream inputStream) throws IOException{
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while((line = bufferedReader.readLine()) != null)
                result += line;
            inputStream.close();
            return result;
        }
        @SuppressLint("NewApi")
        public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
            execute(task, (P[]) null);
        }
        @SuppressLint("NewApi")
        public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, P... params) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            else
                task.execute(params);
        }
    }

    public static class NameValuePairEx {
        private String name= "";
        private String value= "";
        public NameValuePairEx(String name, String value) {
            this.name = name;
            this.value = value;
        }
        public String getName() { return name; };
        public String getValue() { return value; };
    }
}
