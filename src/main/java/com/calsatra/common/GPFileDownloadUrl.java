/*
 * Downloads one URL per task on an AsyncTask. downloadFileFromURL creates a task that holds the
 * caller's handler and executes it. doInBackground saves the response body into a GBIS folder in
 * external storage, and onPostExecute reports the file path on the main thread, or null on
 * failure. outputFile is the state shared by the two phases: it is set before the transfer and
 * reset to null by the catch blocks, so its value alone decides success.
 */
package com.calsatra.common;

import android.os.AsyncTask;
import android.os.Environment;

import com.calsatra.bis.tool.GPLog;
import com.google.android.gms.common.util.IOUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads a file from a url into external storage.
 */
public class GPFileDownloadUrl extends AsyncTask<String, Void, Void> {

    /**
     * Receives the saved file path, or null when the download failed.
     */
    public interface GPFileDownloadUrlHandler {
        void didFinished(String path);
    }

    /**
     * Each download keeps its own listener, so downloads that overlap report to their own callers.
     */
    private GPFileDownloadUrlHandler handler = null;

    File apkStorage = null;
    /**
     * Set by downloadFile and read by onPostExecute; null means the download failed.
     */
    File outputFile = null;

    /**
     * Downloads the file from url and reports its local path to the listener.
     */
    public static void downloadFileFromURL(String url, GPFileDownloadUrlHandler listener) {
        // A fresh task is needed for each call, since an AsyncTask instance can be executed only
        // once.
        GPFileDownloadUrl task = new GPFileDownloadUrl();
        task.handler = listener;

        task.execute(url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if (outputFile != null) {
                if(handler != null) {
                    handler.didFinished(outputFile.getAbsolutePath());
                }
            } else {
                if(handler != null) {
                    handler.didFinished(null);
                }

                GPLog.pushLog("Download Failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            GPLog.pushLog("Download Failed with Exception - " + e.getLocalizedMessage());
            if(handler != null) {
                handler.didFinished(null);
            }
        }

        super.onPostExecute(result);
    }

    void downloadFile(String aResourceUrl) {
        try {
            // get the file name and folder
            String fileName = aResourceUrl.substring( aResourceUrl.lastIndexOf("/")+1 );
            GPLog.pushLog("fileName : "+ fileName);

            String dfolder = "GBIS";
            File filePath = new File(Environment.getExternalStorageDirectory() + "/" + dfolder);
            // mkdir creates only this one folder and its result is not checked; a failure shows up
            // later as FileNotFoundException when the file is opened.
            if(!filePath.exists()) {
                filePath.mkdir();
                GPLog.pushLog("Directory Created.");
            }

            // Assigned before the transfer, so only the catch blocks below mark failure, by
            // resetting it.
            outputFile = new File(filePath, fileName);

            URL u = new URL(aResourceUrl );
            DataInputStream dis = new DataInputStream( u.openStream() );
            // The whole body is read into memory first, so the output file is created only after
            // the download has completed.
            byte[] buffer = IOUtils.toByteArray(dis);
            dis.close();
            FileOutputStream fos = new FileOutputStream(outputFile);
            fos.write( buffer );
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its superclass IOException; both paths
            // reset outputFile so onPostExecute reports null.
            e.printStackTrace();
            outputFile = null;
            GPLog.pushLog("[FileNotFoundException] Download Error Exception " + e.getMessage());
        } catch (IOException e) {
            // A malformed URL is also an IOException and ends up here.
            e.printStackTrace();
            outputFile = null;
            GPLog.pushLog("[IOException] Download Error Exception " + e.getMessage());
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // Only the first parameter is used; downloadFileFromURL always passes exactly one.
        downloadFile( params[0] );

        return null;
    }

}
