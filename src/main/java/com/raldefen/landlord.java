/*
 * Runs the game activity on top of Cocos2dxActivity and adds a self-update flow around it. On the
 * first creation it polls a version URL on a background thread and parses a pipe-separated reply.
 * When the server's version code is higher than the installed one, it posts a message to the
 * static mHandler, which shows a dialog on the activity stored in me. Accepting picks external
 * storage or the cache directory, makes the target file world-readable and downloads it on another
 * thread. Progress, success and error messages come back to mHandler, which updates one
 * notification, launches the package installer or schedules retries, while statics let a recreated
 * activity keep the same state.
 */
package com.raldefen;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxActivity;

public class landlord extends Cocos2dxActivity 
{	
	//更新使用的变量
	private static String strLocalDownloadFileName="/Download/";
	
	/**
	 * Latest activity instance, set at the end of onCreate; mHandler and updateClicked reach the
	 * dialogs, notification and cache directory through it.
	 */
	private static landlord me=null;
	/**
	 * Static, so it stays true for the rest of the process: only the first onCreate starts the
	 * update check, and later instances inherit the state instead.
	 */
	private static boolean bOpened=false;
	/**
	 * Dispatches on msg.what: 0 and 1 carry an UpdateMsg to show, 2 marks the download start, the
	 * Utility codes report progress, success and error, and 5 and 6 report storage failures. The
	 * worker threads only post messages and leave dialogs, toasts and the notification to this
	 * handler.
	 */
	private  static Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			

			switch (msg.what) 
			{
			case 1: //强制升级
				me.showUpdate((UpdateMsg)msg.obj);
				break; 
			case 0: //非强制升级
				me.showUpdate((UpdateMsg)msg.obj);
				break;
			case 2: //开始下载
				// The empty Intent gives the notification a tap target that opens nothing specific
				// until the success case replaces it.
				me.notification.contentView = me.mRemoteViews;
				Intent notificationIntent=new Intent();
				me.mPendingIntent = PendingIntent.getActivity(me, 0, notificationIntent, 0);
				me.notification.contentIntent = me.mPendingIntent;
				Toast.makeText(me, me.strToastUpdate, Toast.LENGTH_LONG).show();
				break;
			case Utility.WHAT_DOWNLOAD_PROGRESS: //更新进度条
				Log.e("Ai", msg.arg1 + "");
				// arg1 is a percentage against a maximum of 100, so arg1 = 40 fills the bar to
				// 40%; notifying again with the same ID replaces the existing entry rather than
				// adding a second one.
				me.mRemoteViews.setProgressBar(R.id.progressBar, 100, msg.arg1, false);
				me.notification.contentView=me.mRemoteViews;
				me.mNotificationManager.notify(R.drawable.icon, me.notification);
				break;
			case Utility.WHAT_DOWNLOAD_SUCCEED: //下载成功
				// The installer is launched right away, and the notification tap is repointed
				// below so the user can reopen it later if that first prompt is dismissed.
				Intent notificationIntent4=new Intent();		
				notificationIntent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent4.setAction(Intent.ACTION_VIEW);
				notificationIntent4.setDataAndType(Uri.fromFile(new File(me.strLocalDownloadFileName)),"application/vnd.android.package-archive");
				me.notification.contentView=me.mRemoteViews;
				me.mNotificationManager.notify(R.drawable.icon, me.notification);			
				me.startActivity(notificationIntent4);
									 
				//修改通知栏点击事件
				Intent notificationIntentSucceed = new Intent();
				notificationIntentSucceed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntentSucceed.setAction(Intent.ACTION_VIEW);
				notificationIntentSucceed.setDataAndType(Uri.fromFile(new File(me.strLocalDownloadFileName)),"application/vnd.android.package-archive");
				me.mPendingIntent = PendingIntent.getActivity(me, 0, notificationIntentSucceed, 0);
				me.notification.contentIntent = me.mPendingIntent;
				me.mNotificationManager.notify(R.drawable.icon, me.notification);
				_isUpdateDownloadSucceed = true;
				break;
			case 5: //SD卡不可用
				{
					AlertDialog.Builder builder=new AlertDialog.Builder(me);
					DialogInterface.OnClickListener before= new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							// During a forced update, dismissing the error ends the process,
							// leaving no way to keep playing the old version.
							if(me.bForceUpdate)//强制升级
							{
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					};		
					builder.setNegativeButton("\u786e\u5b9a",before).setMessage(me.strSdcardNotAvail).setTitle(me.strSdcardNotAvailTitle).show();
				}
				break;
			case 6: //SD卡没有足够的空间下载
				{
					// Sent by updateClicked when neither external storage nor the cache directory
					// has more free space than apkSize; it uses the same forced-update exit as
					// case 5.
					AlertDialog.Builder builder=new AlertDialog.Builder(me);
					DialogInterface.OnClickListener before= new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							if(me.bForceUpdate)//强制升级
							{
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}
					};		
					builder.setNegativeButton("\u786e\u5b9a",before).setMessage("SD\u5361\u7a7a\u95f4\u4e0d\u8db3!").setTitle(me.strSdcardNotAvailTitle).show();
				}
				break;
			case Utility.WHAT_DOWNLOAD_ERR: //下载出错，稍后重试
			{
				Log.v("Ai", " Utility.WHAT_DOWNLOAD_ERR retryUpdateTimes = " + retryUpdateTimes);
				
				// Allows up to 20 retries per process: each error spawns a thread that waits 10
				// seconds and then calls updateClicked(null), which redoes the space check and
				// download using the stored _updateMsg. The counter is static and never reset
				// here, so after the 20th retry further errors are only logged.
				if(retryUpdateTimes < 20)
				{
					Runnable checkTask = new Runnable()
					{
						public void run()
						{
							try {
								Thread.sleep(10000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							updateClicked(null);
						}
					};
					Thread checkThread = new Thread(checkTask);
					checkThread.start();
					retryUpdateTimes++;
				}
			}
			default:
				break;
			}
			super.handleMessage(msg);
		}//end of handleMessage()
	};// end of mHandler=new Handler()
	
	private static boolean _isUpdateDownloadSucceed = false;
	private static int retryUpdateTimes = 0;
	
	/**
	 * Last update found by sendCheckUpdate; updateClicked reads the URL and size from here rather
	 * than from its argument, which lets the retry path pass null.
	 */
	private static UpdateMsg _updateMsg = null;
	
	private NotificationManager mNotificationManager;
	private RemoteViews mRemoteViews;
	private PendingIntent mPendingIntent;
		
	private String checkUpdateURL = "http://update.example:8088/mobileversion/default1306.aspx?gameid=39&mid="+MARKET_ID; // 检测版本的URL
	private String strSdcardNotAvail = "\u5ba2\u6237\u7aef\u66f4\u65b0\u5931\u8d25,\u8bf7\u68c0\u67e5\u4f60\u7684SD\u5361\u662f\u5426\u53ef\u7528!";
	private String strSdcardNotAvailTitle = "\u66f4\u65b0\u5931\u8d25";
	
	private String strToastUpdate="\u66f4\u65b0\u7248\u672c\u6587\u4ef6\u6b63\u5728\u4e0b\u8f7d\u4e2d,\u7a0d\u540e\u4f1a\u63d0\u793a\u60a8\u5b89\u88c5!";
	
	class UpdateMsg
	{
		UpdateMsg()
		{
			strLatestDownloadURL = "www.xxx.com";
			strTipMsg="xxx msg";
			bForceUpdate=false;
			apkSize=0;
		}
		
		public String strLatestDownloadURL; // 下载地址
		public String strTipMsg; 		//提示信息
		public boolean bForceUpdate;	//是否强制更新
		public long apkSize;			//apk的大小,单位是byte
	}
	
	/**
	 * Mirrors the forced flag of the last update found; the storage-error dialogs read it through
	 * me.
	 */
	private boolean bForceUpdate=false;
	
	/**
	 * A single notification is reused for progress and completion, and every notify and cancel in
	 * this class uses the ID R.drawable.icon.
	 */
	private Notification notification = new Notification();
	
	//cocos2dx
	public static Context STATIC_REF;
	
	static {	
		// Loads the native libraries once per process when the class is initialised, before
		// onCreate runs.
		System.loadLibrary("locSDK3");
		System.loadLibrary("game");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		 
		// Set before anything else so that getContext returns this instance to static callers.
		STATIC_REF = this;
		//设置 包名
		String packageName = getApplication().getPackageName();
		super.setPackageName(packageName);
		//设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		//桌面快捷方式
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean exists=settings.getBoolean("IsShortCutExists", false);
		// The preference flag makes the shortcut broadcast happen only once; clearing the app's
		// data sends it again.
		if(exists==false)
		{
			addShortcut();
			//添加完快捷方式后，设置flag
			SharedPreferences.Editor editor=settings.edit();
			editor.putBoolean("IsShortCutExists", true);
			editor.commit();
		}
		
		// On recreation, the new instance copies the notification objects and forced flag from the
		// previous instance before me is overwritten; reversing those steps would copy the fields
		// onto themselves.
		if(!bOpened){
			bOpened=true;
			// 初始化更新检测
			initUpdate();
		}
		else
		{
			// 重建的界面接着用前一个界面的通知栏和更新状态
			mNotificationManager = me.mNotificationManager;
			mRemoteViews = me.mRemoteViews;
			notification = me.notification;
			bForceUpdate = me.bForceUpdate;
		}
		me = this;
	}//end of onCreate()
	
	public static Context getContext()
	{
		return STATIC_REF;
	}
	
	private void initUpdate()
	{
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.drawable.icon); // 先清除,避免出现两个一样的通知栏进度
		notification.icon = R.drawable.icon; // 通知栏显示所用到的图片
		notification.flags=Notification.FLAG_AUTO_CANCEL;//设置通知栏点击后自动清除

		// /创建remoteView,设置布局文件,最后把notification交给NotificationManager对象
		mRemoteViews = new RemoteViews(getPackageName(),R.layout.notification);
		 
		// Called last, after mRemoteViews exists, because the handler cases that follow a found
		// update depend on it.
		sendCheckUpdate();
	}
	
	// 发包更新检测
	public void sendCheckUpdate()
	{
		// Network work runs on a new thread, and its result reaches the UI only through mHandler.
		Thread t=new Thread(new Runnable()
		{
			public void run()
			{
				String result=Utility.getResultFromURL(checkUpdateURL); // 获得更新内容
				if ("".equalsIgnoreCase(result) || result == null)
				{
					return;
				}
				
				// The expected reply has fields joined by '|' ahead of a '#'. For example,
				// '1|0|25|game|h/g.apk|Tip#x' becomes '1 0 25 game h/g.apk Tip' and splits into
				// flag 1, forced 0, version 25, label, URL and tip. A reply without '#' only
				// writes a log line.
				int pos=result.indexOf("#");
				if (pos == -1)
				{
					Log.v("Ai", "sendCheckUpdate");	
				}
				else
				{
					result=result.substring(0,result.indexOf("#")); // 取#之前的更新信息
					
					result=result.replace("|"," ");
					String[] apkInfo=result.split(" ");
					// An update is used only when the first field is '1' and at least five fields
					// exist; since '|' is turned into spaces before splitting, a tip containing
					// spaces keeps only its first word.
					if("1".equalsIgnoreCase(apkInfo[0]) && apkInfo.length >= 5)
					{
						boolean bForce = true;
						// Any value other than '0' in the second field means the update is forced.
						if("0".equalsIgnoreCase(apkInfo[1])) // 是否强推
						{
							bForce = false;
						}
						
						String strLatestVersionCode=apkInfo[2]; // 当前最新版本
						int versionCode = Integer.parseInt(strLatestVersionCode);
						
						// Proceeds only when the server version is strictly greater: installed 24
						// against 25 proceeds, while 25 against 25 stops.
						if (Utility.getAppVersionCode(landlord.this) < versionCode) 
						{											
							String apkLabe=apkInfo[3];
							String strLatestDownloadURL=apkInfo[4];// 下载地址
						    UpdateMsg updatemsg=new UpdateMsg();							    							    
							updatemsg.bForceUpdate = bForce;
						    updatemsg.strLatestDownloadURL = strLatestDownloadURL;
						    
						    if(apkInfo.length >= 6)//取升级提示信息
						    {
								String strTipMsg=apkInfo[5];
								// Turns the two characters backslash and n in the reply into real
								// line breaks for the dialog.
								strTipMsg=strTipMsg.replace("\\n","\n");
								updatemsg.strTipMsg = strTipMsg;
						    }
						    
						    //取得apk的大小
						    try 
						    {
								// Opens a connection only to read Content-Length. getContentLength
								// gives -1 when the header is missing, and a failure leaves
								// apkSize at 0, so in both cases any free space passes the later
								// size check.
								URL url=new URL(updatemsg.strLatestDownloadURL);
								HttpURLConnection conn = (HttpURLConnection) url.openConnection();
								long fileLength = conn.getContentLength();								
								conn.disconnect();
								updatemsg.apkSize = fileLength;
							}
							catch (Exception e) 
							{	
								Log.e("Ai","sendCheckUpdate()\u7984\u5e3d\u8120\u9686\u8126\u811b\u5f55\u9541\u9e93\u8d38\u8128\u9686\u8122\u6402\u63b3\u813a!");
								e.printStackTrace();
							}
						    
							Message msg=Message.obtain();
							// Stored on the instance too, so the storage-error dialogs see the
							// same forced flag.
							landlord.this.bForceUpdate = bForce;
							if(landlord.this.bForceUpdate) // 判断是否强制更新
							{
								Log.v("Ai", "\u811f\u9a74\u8130\u811d\u8d42\u7709\u8128\u8117");
								msg.what= 1;
							}
							else
							{
								Log.v("Ai", "\u8124\u8c29\u8122\u622e\u8d42\u7709\u8128\u8117");
								msg.what= 0;
							}

							msg.obj=updatemsg;
							mHandler.sendMessage(msg);					
							_updateMsg = updatemsg;
						}
					}
				}
			}
		});
		t.start();
	}
	
	public void showUpdate(final UpdateMsg updateMsg) // 显示更新提示对话框
	{
		// The dialog cannot be cancelled, so the user must pick a button. The negative one starts
		// the download; the positive one closes the app on a forced update and otherwise just
		// dismisses the dialog.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		
		builder.setMessage(updateMsg.strTipMsg);
		
		DialogInterface.OnClickListener updateat= new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{			
				updateClicked(updateMsg);												
			}
		};
		
		DialogInterface.OnClickListener laterat=new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				if(updateMsg.bForceUpdate)//强制升级
				{
					Log.v("Ai", "\u5f3a\u5236\u66f4\u65b0\uff0c\u6740\u8fdb\u7a0b");
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		};
		
		builder.setCancelable(false);
		builder.setTitle("\u66f4\u65b0\u63d0\u793a").setNegativeButton("\u7acb\u5373\u66f4\u65b0",updateat).setPositiveButton("\u4e0b\u6b21\u66f4\u65b0",laterat).show();
	}	
	
   /**
    * Picks a download location, prepares the file and starts the download thread, trying external
    * storage first when it is mounted and falling back to the cache directory. Both checks
    * multiply the Utility free-space value by 1024*1024 before comparing it with apkSize, which is
    * in bytes, and both require strictly more space than the file needs.
    */
   private static void updateClicked(UpdateMsg updateMsg)
   {
	   	boolean canDown=false; 
	   	// Reset on each call because earlier calls, including retries, leave the full file path in
	   	// this field.
	   	strLocalDownloadFileName="/Download/";
		String status = Environment.getExternalStorageState();
		long availableSize=0;
		if (Environment.MEDIA_MOUNTED.equals(status))//如果SD卡是可用的
		{
			availableSize=Utility.getSDcardAvailSpace()*1024*1024;
			if(availableSize>_updateMsg.apkSize)
			{
				strLocalDownloadFileName=Environment.getExternalStorageDirectory().getAbsolutePath()+strLocalDownloadFileName;//取得文件路基
				canDown=true;
			}
		}

		if(!canDown)
		{
			strLocalDownloadFileName = me.getCacheDir().getAbsolutePath();
			availableSize=Utility.getAvailableSpace(strLocalDownloadFileName)*1024*1024;
			if(availableSize>_updateMsg.apkSize)
			{
				canDown=true;
			}
		}
			 	
		if(!canDown)
		{
			Message msg=Message.obtain();
			msg.what=6;
			mHandler.sendMessage(msg);
		}
		else if ( canDown )// 有足够的空间下载
		{
			String strLatestDownloadURL = _updateMsg.strLatestDownloadURL;
		    // The file name is everything after the last '/', so '.../files/game.apk' gives
		    // 'game.apk'.
		    String apkName = strLatestDownloadURL.substring(strLatestDownloadURL.lastIndexOf("/")+1);//取得文件名
			
			// A separator is appended so that the cache path and the APK name join correctly.
			strLocalDownloadFileName=strLocalDownloadFileName+"/";										
			File dir = new File(strLocalDownloadFileName);
			if (!dir.exists())
			{
			   if (!dir.mkdirs())
			   {
					Log.e("Ai","\u9e93\u9e93\u9646\u7bd3\u8126\u811b\u5f55\u9541\u5f55\u8128\u8122\u6402\u63b3\u813a");
			   }
			}

		   strLocalDownloadFileName=strLocalDownloadFileName+apkName;
		   File file=new File(strLocalDownloadFileName);
		   try 
		   {
				if (!file.exists()) 
				{
					file.createNewFile();
				}
		   }
		   catch (IOException e) 
		   {
				Log.e("Ai","\u9e93\u9e93\u9646\u7bd3\u8126\u811b\u5f55\u9541\u8122\u6402\u63b3\u813a");
				e.printStackTrace();
		   }

		   // 让安装程序可以读取下载的文件
		   String[] command = { "chmod", "644", strLocalDownloadFileName };
		   ProcessBuilder builder = new ProcessBuilder(command);
		   try 
		   {
				Process process = builder.start();
				// waitFor blocks this thread until chmod ends; failures are only printed, and the
				// download still starts.
				process.waitFor();
				process.destroy(); // 关闭进程的流
		   }
		   catch (IOException | InterruptedException e) 
		   {
				e.printStackTrace();
		   }

		   Log.e("Ai", strLocalDownloadFileName);
		   Runnable downloadTask = new Runnable()
		   {
			   public void run() 
			   {
				   // Message 2 is posted before the download so that the notification and toast
				   // are set up before the first progress message reaches the same handler;
				   // downLoadFileEx reports progress, success or error through it.
				   Message msg=Message.obtain();
				   msg.what= 2;
				   mHandler.sendMessage(msg);
				   Utility.downLoadFileEx(mHandler,_updateMsg.strLatestDownloadURL,strLocalDownloadFileName);
			   }
		   };
		   Thread downloadThread = new Thread(downloadTask);
		   downloadThread.start();
		}
	}
   
   /**
    * Lifecycle overrides only delegate to the superclass; update state is held in statics, and
    * destroying an instance does not stop a running download thread.
    */
   @Override
   protected void onPause() 
   {
	super.onPause();
   }
   
   @Override
   protected void onResume() 
   {
	super.onResume();
   }
   
   @Override
   protected void onDestroy() 
   {
		super.onDestroy();
   }
 
	/**
	 * 添加桌面快捷方式
	 * 
	 */
	private void addShortcut() 
	{
		// Asks the launcher, through a broadcast, to add a home-screen shortcut that starts this
		// activity with ACTION_MAIN; setting the 'duplicate' extra to false asks it not to add a
		// second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));    
        shortcut.putExtra("duplicate", false); 
 
        ComponentName comp = new ComponentName(this.getPackageName(), "com.raldefen.landlord");    
        	shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));    
          
       Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);    
       shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);    
       
       //发送广播  
       sendBroadcast(shortcut); 
	}

}
