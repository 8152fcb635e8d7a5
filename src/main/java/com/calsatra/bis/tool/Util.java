/*
 * Gathers static helpers for an Android app: a key-value cache in private SharedPreferences,
 * network and package queries, date strings, dialogs and toasts, sound, screenshots and text files
 * on external storage, and an advertising-id lookup. setContext stores the application context in
 * mContext and starts the advertising-id fetch, so it has to run before any cache method or the
 * one-argument showAlert does anything. Until then those methods return their defaults or do
 * nothing. Other helpers take a Context argument and return early when it is null. Reads, writes
 * and failures are reported through GPLog.pushLog rather than thrown to callers.
 */
package com.calsatra.bis.tool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatra.bis.R;
import com.calsatra.log.core.Network;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class Util
{
	/**
	 * Shared context for the cache methods, clearAllCache, sendLogFileToEmail and the one-argument
	 * showAlert; while it is null they return defaults or do nothing.
	 */
	public static Context mContext = null;
	
	/**
	 * Name of the SharedPreferences file behind every getCacheData and setCacheData method and the
	 * one cleared by clearAllCache.
	 */
	private static String PREFERECE_NAME = "cache";
	private static String GAMEHELPER_SHARED_PREFS = "GAMEHELPER_SHARED_PREFS";
	private static String KEY_SIGN_IN_CANCELLATIONS = "KEY_SIGN_IN_CANCELLATIONS";
	
	/**
	 * Return codes of checkNetworkStatus; 0 is also used for any active network that is neither
	 * Wi-Fi nor mobile.
	 */
	public static int NETWORK_WIFI 				= 1;
	public static int NETWORK_MOBILE 			= 2;
	public static int NETWORK_NOT_CONNECTED 	= 0;
	
	public static Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Storing the context comes first because getAdvertisingId starts its background lookup with
	 * it; passing no handler means the result only lands in ADVERTISING_ID.
	 */
	public static void setContext(Context context)
	{
		mContext = context;
		
		getAdvertisingId(context, null);
	}
	
	/**
	 * Only the active network's type is examined: no active network, or a type such as Ethernet or
	 * Bluetooth, gives NETWORK_NOT_CONNECTED.
	 */
	public static int checkNetworkStatus(Context context) 
	{
		int conn = NETWORK_NOT_CONNECTED;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) 
        {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) 
            {
                conn = NETWORK_WIFI;
            } 
            else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) 
            {
            	conn = NETWORK_MOBILE;
            }
        } 
        
        return conn;
    }
	
	/**
	 * Removes every key in the cache file, then writes 0 to the sign-in cancellation counter in
	 * the games preferences file instead of clearing that file, so its other keys stay; nothing
	 * happens before setContext.
	 */
	public static void clearAllCache()
	{
		Context context = mContext;
		if(context != null)
		{
			// common shared prefs
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			settings.edit().clear().commit();
			
			// google play games shared prefs
			SharedPreferences.Editor gpgs = context.getSharedPreferences(GAMEHELPER_SHARED_PREFS, Context.MODE_PRIVATE).edit();
			gpgs.putInt(KEY_SIGN_IN_CANCELLATIONS, 0);
			gpgs.commit();
		}
	}
	
	/**
	 * Returns -1 both when the key is missing and when no context is set, so a stored -1 cannot be
	 * told apart from either case.
	 */
	public static int getCacheDataInt(String key)
	{
		int ret = -1;
		
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			ret = settings.getInt(key, -1);
			
			GPLog.pushLog("[getCacheDataInt] key : " + key + " value : " + ret);
		}
		
		return ret;
	}
	
	/**
	 * Same defaults as getCacheDataInt: -1 for a missing key or a missing context.
	 */
	public static long getCacheDataLong(String key)
	{
		long ret = -1;
		
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			ret = settings.getLong(key, -1);
			
			GPLog.pushLog("[getCacheDataLong] key : " + key + " value : " + ret);
		}
		
		return ret;
	}
	
	/**
	 * A missing key and a missing context both give -1.0f.
	 */
	public static float getCacheDataFloat(String key)
	{
		float ret = -1;
		
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			ret = settings.getFloat(key, -1);
			
			GPLog.pushLog("[getCacheDataFloat] key : " + key + " value : " + ret);
		}
		
		return ret;
	}
	
	/**
	 * A missing key, a stored false and a missing context all give false.
	 */
	public static boolean getCacheDataBool(String key)
	{
		boolean ret = false;
		
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			ret = settings.getBoolean(key, false);
			
			GPLog.pushLog("[getCacheDataBool] key : " + key + " value : " + ret);
		}
		
		return ret;
	}
	
	/**
	 * Returns an empty string when the key is missing or the context is not yet set.
	 */
	public static String getCacheDataString(String key)
	{
		String ret = "";
		
		Context context = mContext;
		if(context == null)
			return ret;
		
		SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
		ret = settings.getString(key, "");
		
		GPLog.pushLog("[getCacheDataString] key : " + key + " value : " + ret);
		
		return ret;
	}
	
	/**
	 * commit writes synchronously, so the value is on disk when the call returns; with no context
	 * the write is dropped silently.
	 */
	public static void setCacheDataInt(String key, int value)
	{
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

	        editor.putInt(key, value);
	        editor.commit();
	        
	        GPLog.pushLog("[setCacheDataInt] key : " + key + " value : " + value);
		}
	}
	
	/**
	 * Stores a long under the key in the cache file; like the other setters it is a no-op before
	 * setContext.
	 */
	public static void setCacheDataLong(String key, long value)
	{
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

	        editor.putLong(key, value);
	        editor.commit();
	        
	        GPLog.pushLog("[setCacheDataLong] key : " + key + " value : " + value);
		}
	}
	
	/**
	 * Unlike the other cache methods this one is not static, so it needs a Util instance; it still
	 * writes through the shared mContext.
	 */
	public void setCacheDataFloat(String key, float value)
	{
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

	        editor.putFloat(key, value);
	        editor.commit();
	        
	        GPLog.pushLog("[setCacheDataFloat] key : " + key + " value : " + value);
		}
	}
	
	/**
	 * Stores a boolean in the cache file and logs the key and value.
	 */
	public static void setCacheDataBool(String key, boolean value)
	{
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

	        editor.putBoolean(key, value);
	        editor.commit();
	        
	        GPLog.pushLog("[setCacheDataBool] key : " + key + " value : " + value);
		}
	}
	
	/**
	 * Stores a string in the cache file; getCacheDataString reads it back.
	 */
	public static void setCacheDataString(String key, String value)
	{
		Context context = mContext;
		if(context != null)
		{
			SharedPreferences settings = context.getSharedPreferences(PREFERECE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

	        editor.putString(key, value);
	        editor.commit();
	        
	        GPLog.pushLog("[setCacheDataString] key : " + key + " value : " + value);
		}
	}
	
	/* 
	 * get current timestamp (seconds)
	 */
	public static Long getCurrentTimestamp()
	{
		// Integer division drops the milliseconds, e.g. 1700000000123 ms becomes 1700000000 s.
		Long ts = System.currentTimeMillis() / 1000;
		return ts;
	}
	
	/*
	 * get current date
	 */
	public static String getCurrentDate()
	{
		// Formats with the device's default time zone and locale as four-digit year, month and day
		// separated by slashes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String current = sdf.format(new Date( System.currentTimeMillis() ) ); 
		
		return current;
	}
	
	/*
	 * get current date and time in GMT
	 */
	public static String getCurrentDateAndTimeGMT()
	{
		// Unlike getCurrentDate, the time zone is forced to GMT, so the result does not depend on
		// the device's zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String current = sdf.format(new Date( System.currentTimeMillis() ) );
        return current;
	}
	
	/*
	 * get GMT offset of the local time zone in hours
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int getCurrnetGMTRegion()
	{
		// getRawOffset ignores daylight saving, and TimeUnit.convert truncates toward zero: +5:30
		// (19800000 ms) gives 5 and -3:30 gives -3.
		Calendar mCalendar 	= new GregorianCalendar();
		TimeZone mTimeZone 	= mCalendar.getTimeZone();
		int mGMTOffset 		= mTimeZone.getRawOffset();
		
		return (int) TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS);
	}
	
	/*
	 * get version name of this application
	 */
	public static String getVersionName(Context context)
	{
		// Returns "" for a null context; if the package lookup fails, the version falls back to an
		// empty name and code 0.
		String result = "";
		
		if(context == null)
			return result;

		String version = "";
		int versionCode = 0;
	
		try 
		{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
			versionCode = pInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		// Appends the "QA" tag, so name "1.2" with code 5 gives "1.2(5)-QA".
		if("QA".length() > 0)
		{
			result = String.format("%s(%d)-%s", version, versionCode, "QA");
		}
		else
		{
			result = String.format("%s(%d)", version, versionCode);
		}
		
		return result;
	}
	
	/*
	 * get local IP address
	 */
	public static String getLocalIpAddress()
	{
		
	    // Walks every interface and returns the first IPv4 address that is not loopback, so with
	    // several active interfaces the enumeration order decides which one is returned.
	    try 
	    {
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
		    {
		    	NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
		        {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address ) 
		            {
		                return inetAddress.getHostAddress();
		            }
		        }
		    }
	    } 
	    catch(SocketException e)
	    {
	    }
	    
	    // Returned when no such address exists or the interfaces cannot be listed.
	    return "0.0.0.0";
	}
	
	/**
	 * Nothing is returned: the reply from the IP-check service, or the error, is only written to
	 * the log once the asynchronous request completes.
	 */
	public static void getExternalIpAddress()
	{
		GPLog.pushLog("[getExternalIpAddress] started...");
		
		// The system property "bis.checkip.url" can replace the default service URL.
		String url = System.getProperty("bis.checkip.url", "http://checkip.amazonaws.com");

		Network.sendAsyncRequest(url, "POST", null, new Network.NetworkListener() 
		{
			@Override
		    public void didFinished(HttpResponse response, String result) 
			{
				GPLog.pushLog("[getExternalIpAddress] response data : " + result);
		    }
			
			@Override
		    public void didFailed(String error) 
			{
				GPLog.pushLog("[getExternalIpAddress] onFailed - error : " + error);
		    }
		});
	}
	
	/**
	 * Opens the URL in whatever app handles ACTION_VIEW for it; a null context does nothing.
	 */
	public static void openWebActivity(Context context, String url)
	{
		if(context != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}
	
	/**
	 * Returns true only when the package of the top activity in the most recent running task
	 * matches this app's package, compared ignoring case.
	 */
	public static boolean isRunningPackage(Context context)
	{
		boolean ret = false;
		
		ActivityManager am = (ActivityManager)context.getSystemService(Activity.ACTIVITY_SERVICE);  
        am.getRunningTasks(Integer.MAX_VALUE);  

        // Takes the first entry of a one-element list of the most recent tasks.
        ActivityManager.RunningTaskInfo rt = am.getRunningTasks(1).get(0);
        String topActivityPackageName = rt.topActivity.getPackageName();
        
        if(context.getPackageName().length() > 0 && topActivityPackageName.length() > 0)
        if(context.getPackageName().equalsIgnoreCase(topActivityPackageName) == true)
        	ret = true;
		
		return ret;
	}
	
	/*
	 * get local date
	 */
	public static String getLocalDate()
	{
		// Uses the device's default time zone like getCurrentDate, but separates the fields with
		// dots.
		String strDate = "";
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		strDate = sdf.format(c.getTime());
		
		return strDate;
	}
	
	/*
	 * put String data to JSONObject
	 */
	public static void putStringToJSON(JSONObject json, String key, String value)
	{
		// Entries with an empty key or value are left out of the JSON object instead of being
		// stored as empty strings.
		if(json == null)
			return;
		
		if(key.length() <= 0 || value.length() <= 0)
			return;
		
		try 
		{
			json.put(key, value);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * save screenshot (file format : png)
	 */
	public static String saveScreenshot(Activity activity)
	{
		// Returns the absolute path of the written PNG, or "" when the activity is null or the
		// file cannot be written.
		String result = "";
		
		if(activity == null)
			return result;
		
		View v1 = activity.getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		// The drawing cache is copied into a new bitmap before the cache is switched off, so the
		// image remains valid afterwards.
		Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        
        try 
        {
            // image path on external storage
        	String fileRoot = Environment.getExternalStorageDirectory().toString() + "/Screenshots/";
            // The millisecond time in the file name gives each call its own file in the
            // Screenshots folder.
            String fileName = "screenshot" + System.currentTimeMillis() + ".png";

            File root = new File(fileRoot, "");
            
            // path of the png file
            result = fileRoot + fileName;
            
            // create the folders if they don't exist
            if(!root.exists()) 
            {
             	// mkdirs creates any missing parent folders; its result is not checked, so a
             	// failure shows up as FileNotFoundException when the stream opens.
             	root.mkdirs();
            }

            // output stream            
            FileOutputStream fos = new FileOutputStream(new File(fileRoot, fileName));
            
            // save image as png
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            
            fos.flush();
            fos.close();
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
            result = "";
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            result = "";
        }
        
        return result;
	}
	
	/**
	 * Captures the screen the same way as saveScreenshot but writes to the BIS folder.
	 */
	public static String saveScreenshotEx(Activity activity)
	{
		String result = "";
		
		if(activity == null)
			return result;
		
		View v1 = activity.getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        
        try 
        {
            // image path on external storage
        	String fileRoot = Environment.getExternalStorageDirectory().toString() + "/BIS/";
        	// The file name is fixed, so each call replaces the previous screenshot.
        	String fileName = "screenshot" + ".png";

            // path of the png file
            result = fileRoot + fileName;
            
            GPLog.pushLog("[saveScreenshotEx] fileRoot : " + fileRoot);
            
            File root = new File(fileRoot, "");
            
            // create the folders if they don't exist
            if(!root.exists()) 
            {
             	root.mkdirs();
            }

            // output stream            
            FileOutputStream fos = new FileOutputStream(new File(fileRoot, fileName));
            
            // save image as png
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            
            fos.flush();
            fos.close();
        } 
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
            result = "";
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            result = "";
        }
        
        return result;
	}
	
	/*
	 * save log file
	 */
	public static boolean saveLogFile(String log)
	{
		// Writes the whole text to log.txt on the sdcard path, replacing any earlier content;
		// returns false on an I/O error.
		boolean result = true;
		
		String filename = "log.txt";
		
		try
		{
	        File f=new File("/sdcard/" + filename);
	        // createNewFile does nothing if the file exists; opening the FileOutputStream is what
	        // truncates it.
	        f.createNewFile();
	        FileOutputStream fOut = new FileOutputStream(f);
	        OutputStreamWriter  myOutWriter =new OutputStreamWriter(fOut);
	        myOutWriter.append(log);
	        myOutWriter.close();
	        fOut.close();
		}
		catch(IOException e)
		{
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/*
	 * send logfile
	 */
	public static void sendLogFileToEmail(String log)
	{
		// Writes the log with saveLogFile, then hands the same file path to a mail app as an
		// attachment of a SENDTO mailto intent.
		Context context = mContext;
		
		if(context == null)
			return;
		
		try
		{
			Intent emailIntent = null;
			String to = "devlog@mail.example";
			
			Environment.getExternalStorageDirectory();
			
			// create txt file and save
			saveLogFile(log);
			
			String filename = "log.txt";
			String filepath = "/sdcard/" + filename;
			
			GPLog.pushLog("[sendLogFileToEmail] File : " + filepath);
			
			emailIntent = new Intent(Intent.ACTION_SENDTO);
			String message = "Log file is attached. ";
			
			emailIntent.setType("text/plain");
			
			emailIntent.setData(Uri.parse("mailto:" + to));
			emailIntent.putExtra(Intent.EXTRA_TEXT, message);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[RALVATIX] Log file");
            
			Uri uri = Uri.parse("file://" + filepath);
			
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			// NEW_TASK is needed because the stored context may be the application context rather
			// than an activity.
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    
            context.startActivity(emailIntent);
		}
		catch(Exception e)
		{
			GPLog.pushLog("[sendLogFileToEmail] Error : " + e);
		}
	}
	
	/*
	 * get lines
	 */
	public static int getLines(String str)
	{
		// The alternation tries "\r\n" before "\r", so a Windows line break counts once;
		// String.split drops trailing empty pieces, so "a\nb\n" gives 2 and "" gives 1.
		String[] lines = str.split("\r\n|\r|\n");
	    return lines.length;
	}
	
	/*
	 * get application's key hash
	 */
	public static void getAppKeyHash(Context context)
	{
		// Only logs the Base64 SHA-1 hash of each signing certificate; nothing is returned, and
		// any failure is swallowed.
		if(context == null)
        	return;
        
        try 
        {
        	PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 
        					PackageManager.GET_SIGNATURES);
		
			for (Signature signature : info.signatures) 
			{
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// "SHA" is SHA-1. Base64.DEFAULT ends the encoded key with a line break.
				String key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
				
				GPLog.pushLog("[getAppKeyHash] Hash key : " + key);
			}
		} 
        catch (Exception e) 
        {
		}
	}
	
	/**
	 * Returns "" for a null context; an unknown resource id makes getString throw
	 * Resources.NotFoundException.
	 */
	public static String toStringFromResourceID(Context context, int resID)
	{
		String ret = "";
		
		if(context == null)
			return ret;
		
		ret = context.getResources().getString(resID);
		
		return ret;
	}
	
	/**
	 * Uses the shared mContext, and the text view is sized one line taller than the message; the
	 * button only closes the dialog.
	 */
	public static void showAlert(String message) 
	{
		Context context = mContext;
		
		if(context != null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			
			TextView view = new TextView(context);
			view.setLines(getLines(message) + 1);
			view.setText(message);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 
			alert.setView(view);
			
			alert.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {     
			    	
			    }
			});
			
			alert.show();
		}
	}
	
	/**
	 * Receives the string resource id of the button the user pressed.
	 */
	public interface CommonCodeHandler
	{
		void didReceivedCode(int code);
	}

	/**
	 * The leading "\n" adds a blank first line, and getLines counts it, so "Hi" is shown over 2
	 * lines.
	 */
	public static void showAlert(String message, Context context, final CommonCodeHandler handler) 
	{
		if(context != null)
		{
			// create alert dialog 
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
	        
	        String contentText = "\n" + message;
	        
			TextView view = new TextView(context);
			view.setLines(getLines(contentText));
			view.setText(contentText);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 
			
			// attach view to alert dialog
			view.setTop(10);
			view.setLeft(10);
			alert.setView(view);
			
			// if click back key, alert is not canceled
			alert.setCancelable(false);
			// setCancelable(false) means the back key does not close the dialog, so the button
			// press is the only way the handler gets called.
			alert.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {     
			    	if(handler != null)
			    	{
			    		// The code passed on is the resource id of the OK label itself, not a
			    		// dialog button constant.
			    		handler.didReceivedCode(R.string.string_ok);
			    	}
			    }
			});
			
			alert.show();
		}
	}
	
	/**
	 * Same layout as the previous overload, but the caller picks the button label; that label's
	 * resource id is what the handler receives.
	 */
	public static void showAlert(String message, int ok, Context context, final CommonCodeHandler handler) 
	{
		if(context != null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
	        
	        String contentText = "\n" + message;
	        
			TextView view = new TextView(context);
			view.setLines(getLines(contentText));
			view.setText(contentText);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 
		    
			view.setTop(10);
			view.setLeft(10);
			alert.setView(view);
			
			alert.setCancelable(false);
			
			alert.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {     
			    	if(handler != null)
			    		handler.didReceivedCode(ok);
			    }
			});
			
			alert.show();
		}
	}
	
	/**
	 * Either button can be left out by passing -1; with both at -1 the non-cancelable dialog has
	 * no button at all.
	 */
	public static void showAlert(String message, int positive, int negative, Context context, final CommonCodeHandler handler) 
	{
		if(context != null)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
	        
	        String contentText = "\n" + message;
	        
			TextView view = new TextView(context);
			view.setLines(getLines(contentText));
			view.setText(contentText);
			view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL); 
		    
			view.setTop(10);
			view.setLeft(10);
			alert.setView(view);
			
			alert.setCancelable(false);
			
			// -1 means the button is not shown
			if(positive != -1)
			{
				alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if(handler != null)
							handler.didReceivedCode(positive);
				}	});
			}
			
			if(negative != -1)
			{
				alert.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(handler != null) 
							handler.didReceivedCode(negative);
					}
				});
			}
			
			alert.show();
		}
	}
	
	/**
	 * Searches only apps that have a launcher activity and matches by prefix, so "com.a" also
	 * matches "com.abc"; a null name ends in the catch and gives false.
	 */
	public static boolean isInstalledApp(Context context, String pkgName)
	{
		boolean result = false;
		
		if(context == null)
			return result;
		
		PackageManager pkgMgr = context.getPackageManager();
		List<ResolveInfo> mApps;
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mApps = pkgMgr.queryIntentActivities(mainIntent, 0);
		
		try 
		{
			for (int i=0; i < mApps.size(); i++)
			{
				if(mApps.get(i).activityInfo.packageName.startsWith(pkgName))
				{
					result = true;
					break;
				}
			}
		}
		catch (Exception e)
		{
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Does nothing for a null context, an empty name, or a package with no launch intent; NEW_TASK
	 * allows starting from a non-activity context.
	 */
	public static void runPackage(Context context, String packageName)
	{
		if(context == null)
			return;
		
		if(packageName == null || packageName.length() <= 0)
			return;
        
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if(intent == null)
			return;
		
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}
	
	public static void showToast(Context context, int resource)
	{
		if(context == null)
			return;
		
		Toast.makeText(context, resource, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, String message)
	{
		if(context == null)
			return;
		
		if(message.length() <= 0)
			return;
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * true gives LENGTH_SHORT and false gives LENGTH_LONG; an empty message shows nothing.
	 */
	public static void showToast(Context context, String message, boolean timeLength)
	{
		if(context == null)
			return;
		
		if(message.length() <= 0)
			return;
		
		int duration = (timeLength == true) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
		Toast.makeText(context, message, duration).show();
	}
	
	/**
	 * Plays nothing in silent or vibrate ringer mode; otherwise each call creates its own player.
	 */
	public static void playSound(Context context, int resource)
	{
		GPLog.pushLog("[playSound] context : " + context);
		
		if(context == null)
			return;
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		switch(am.getRingerMode())
		{
			case AudioManager.RINGER_MODE_SILENT:
	                break;
	        case AudioManager.RINGER_MODE_VIBRATE:
	                break;
	        default:
	        	{
	        		MediaPlayer mp = MediaPlayer.create(context, resource);
	        		if(mp.isPlaying() == true)
	        		{
	        			mp.stop();  
				        mp.release();  
	        		}
	        		
	        		mp.start();
	        		
	        		// Resetting and releasing on completion frees the player that this call
	        		// created.
	        		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
						public void onCompletion(MediaPlayer mp) 
						{  
							mp.reset();  
						    mp.release();  
						}  
	        		});
	        		
	                break;
	        	}
		}
	}
	
	/**
	 * Writes the id to uuid.txt on the sdcard path, replacing earlier content; getUUID reads it
	 * back.
	 */
	public static boolean saveUUID(String uuid)
	{
		boolean result = true;
		
		String filename = "uuid.txt";
		
		try
		{
	        File f=new File("/sdcard/" + filename);
	        f.createNewFile();
	        FileOutputStream fOut = new FileOutputStream(f);
	        OutputStreamWriter  myOutWriter =new OutputStreamWriter(fOut);
	        myOutWriter.append(uuid);
	        myOutWriter.close();
	        fOut.close();
		}
		catch(IOException e)
		{
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Returns the first line of uuid.txt, "error" if the file cannot be opened or read, or null
	 * when the file is empty, because readLine then returns null.
	 */
	public static String getUUID()
	{
		String result = "";
		
		String filename = "uuid.txt";
	    File file = new File("/sdcard/" + filename);
	    
	    try
	    {
	        FileReader fr = new FileReader(file);
	        BufferedReader bufrd = new BufferedReader(fr);
	        
	        String uuid = "";
	        uuid = bufrd.readLine();
	        
	        com.calsatra.log.core.GPLog.pushLog("[getUUID] uuid : " + uuid);
	        
	        bufrd.close();
	        fr.close();
	        
	        result = uuid;
	    }
        catch(Exception e)
        {
        	e.printStackTrace();
        	result = "error";
        }
        
        return result;
	}
	
	/**************************************************************************************************
	 * 
	 * Device UUID
	 * 
	 **************************************************************************************************/
	protected static final String PREFS_FILE 	= "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	
	/**
	 * Called with true when an id is already known or no context was given, and with whether the
	 * background lookup produced an id otherwise.
	 */
	public interface CommonFinishHandler
	{
		void didFinished(boolean success);
	}
	
	/**
	 * volatile because the background task writes it and other threads read it.
	 */
	public static volatile String ADVERTISING_ID = "";
	/**
	 * Returns the cached id at once: with a null context or an id already cached, the handler is
	 * called synchronously with true; otherwise an AsyncTask fetches the id and the current,
	 * possibly empty, value is returned before it finishes.
	 */
	private static String getAdvertisingId(Context context, final CommonFinishHandler handler)
	{
		String result = "";
		
		if(context == null)
		{
			if(handler != null)
				handler.didFinished(true);
			
			return ADVERTISING_ID;
		}
		
		if(ADVERTISING_ID != null && ADVERTISING_ID.length() > 0)
		{
			if(handler != null)
				handler.didFinished(true);
			
			return ADVERTISING_ID;
		}
		
		// fetch the advertising id in the background; the cached value is returned right away
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() 
		{
		    @Override
		    protected String doInBackground(Void... params) {
		        AdvertisingIdClient.Info idInfo = null;
		        try {
		            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		            GPLog.pushLog("[getAdvertisingId] idInfo : " + idInfo);
		        } catch (GooglePlayServicesNotAvailableException e) {
		            e.printStackTrace();
		        } catch (GooglePlayServicesRepairableException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        
		        // If the info lookup failed, idInfo is null and getId throws, so advertId stays
		        // null and ADVERTISING_ID keeps its old value.
		        String advertId = null;
		        try{
		            advertId = idInfo.getId();
		            ADVERTISING_ID = advertId;
		            GPLog.pushLog("[getAdvertisingId] advertId : " + advertId);
		        }catch (Exception e){
		            e.printStackTrace();
		        }
		        
		        GPLog.pushLog("[doInBackground] advertId : " + advertId);
		        
		        return advertId;
		    }
		    
		    @Override
		    protected void onPostExecute(String advertId)
		    {
		    	GPLog.pushLog("[onPostExecute] advertId : " + advertId);
		    	
		    	// The handler is called once, on the main thread: false when the lookup failed.
		    	if(handler != null)
		        	handler.didFinished(advertId != null);
		    }
		};
		
		task.execute();
		
		result = ADVERTISING_ID;
		
		return result;
	}
	
	/**
	 * Returns "" without calling the handler for a null context; otherwise it passes straight to
	 * getAdvertisingId, so the first call may return "" while the fetch is still running.
	 */
	public static String getDeviceUUID(final Context context, final CommonFinishHandler handler)
	{
		String result = "";
		
		if(context == null)
			return result;
		
		result = getAdvertisingId(context, handler);
		
		GPLog.pushLog("[getDeviceUUID] advertId : " + result);
		
		return result;
	}
}
