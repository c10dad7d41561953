/*
 * Network and storage helpers: fetch a URL's body as text, download a file while reporting
 * progress to a Handler, read the app's version code, and measure free space. Both downloads open
 * their connection through open, which sets the timeouts, and move bytes through copy, which
 * closes the input stream. Failures are logged and turned into a return value or a Handler message
 * rather than thrown.
 */
package com.raldefen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility 
{
	public static final int WHAT_DOWNLOAD_PROGRESS = 3; // 下载进度,arg1为百分比
	public static final int WHAT_DOWNLOAD_SUCCEED = 4;  // 下载成功
	public static final int WHAT_DOWNLOAD_ERR = 7;      // 下载出错
	
	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;
	
	// 取得URL返回的内容,失败时返回""
	public static String getResultFromURL(String strUrl)
	{
		HttpURLConnection conn = null;
		try 
		{
			conn = open(strUrl);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// No Handler, so copy sends no progress messages.
			copy(conn.getInputStream(), out, null, 0);
			// Decodes as UTF-8 whatever charset the server names; a failure gives "", the same as
			// an empty body.
			return out.toString("UTF-8");
		}
		catch (IOException e) 
		{
			Log.e("Ai", "getResultFromURL " + strUrl + " : " + e);
			return "";
		}
		finally 
		{
			if (conn != null) conn.disconnect();
		}
	}
	
	// 当前apk的版本号
	public static int getAppVersionCode(Context context)
	{
		try 
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			// A package name that cannot be found gives 0.
			return 0;
		}
	}
	
	// SD卡可用空间,单位MB
	public static long getSDcardAvailSpace()
	{
		return getAvailableSpace(Environment.getExternalStorageDirectory().getAbsolutePath());
	}
	
	// 路径所在分区的可用空间,单位MB
	public static long getAvailableSpace(String path)
	{
		StatFs stat = new StatFs(path);
		// The block count is multiplied before dividing, and integer division drops the rest: 1000
		// blocks of 4096 bytes are 4096000 bytes, which is 3 MB.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
	}
	
	// 下载文件,通过handler通知进度、成功或出错
	public static void downLoadFileEx(Handler handler, String strUrl, String fileName)
	{
		HttpURLConnection conn = null;
		try 
		{
			conn = open(strUrl);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(fileName);
			try 
			{
				// getContentLength is -1 when the length is unknown, and copy then reports 0
				// percent only once.
				copy(in, out, handler, conn.getContentLength());
			}
			finally 
			{
				out.close();
			}
			// Sent only after the file is closed, so the whole file is on disk when the Handler
			// hears of success.
			handler.sendEmptyMessage(WHAT_DOWNLOAD_SUCCEED);
		}
		catch (IOException e) 
		{
			Log.e("Ai", "downLoadFileEx " + strUrl + " : " + e);
			handler.sendEmptyMessage(WHAT_DOWNLOAD_ERR);
		}
		finally 
		{
			if (conn != null) conn.disconnect();
		}
	}
	
	private static HttpURLConnection open(String strUrl) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}
	
	// 复制数据,handler不为空时按百分比通知进度
	private static void copy(InputStream in, OutputStream out, Handler handler, long total) throws IOException
	{
		try 
		{
			byte[] buffer = new byte[8192];
			long done = 0;
			// -1 matches no percent, so the first chunk always sends a message.
			int lastPercent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) 
			{
				out.write(buffer, 0, count);
				done += count;
				// Example: with a total of 200000 bytes, after 8192 bytes the percent is 819200 /
				// 200000 = 4.
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				// A message goes out only when the whole percent changes, not for every chunk.
				if (handler != null && percent != lastPercent) 
				{
					lastPercent = percent;
					handler.sendMessage(handler.obtainMessage(WHAT_DOWNLOAD_PROGRESS, percent, 0));
				}
			}
		}
		finally 
		{
			// Closes the input on every path; the output stays open for the caller.
			in.close();
		}
	}
}
