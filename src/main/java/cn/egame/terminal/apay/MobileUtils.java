/*
 * Mixes static device and app lookups with payment result callbacks. The static helpers read
 * identifiers, network state and manifest or preference values, most of them catching errors and
 * falling back to "unknown", "" or -1; getDeviceHash chains several of them into a short hashed
 * id. The instance methods forward a result to the host's pay listener and then update the dialog
 * returned by PayController.
 */
package cn.egame.terminal.apay;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.security.MessageDigest;

public class MobileUtils {
	
    /**
     * Supplies the payTask whose listener and payCode receive the result in onPaySuccess and
     * onPayFailed.
     */
    public final PayConfirmListener host;
    public MobileUtils(PayConfirmListener host) {
        this.host = host;
    }
	
    
	/**
	 * Turns null into an empty string, cuts values longer than 30 characters to their first 29,
	 * and strips backslashes and pipe characters. Example: a 35-character value keeps 29
	 * characters, while a 30-character one is kept whole.
	 */
	public static String sanitize(String value) {
		if (value == null) {
			return "";
		}
		String ret = value;
		if (value.length() > 30) {
			ret = value.substring(0, 29);
		}
		ret = ret.replace("\\", "");
		ret = ret.replace("|", "");
		return ret;
	}
	
	public static String md5Hex(String message) { 
	    MessageDigest md;
	    try { 
	      md = MessageDigest.getInstance("MD5"); 
	    } catch (Exception e) { 
	        e.printStackTrace();
	        return "";
	    } 
	    // Each char is cast straight to a byte, keeping only its low 8 bits, instead of going
	    // through a charset.
	    char[] chars = message.toCharArray();
	    byte[] bytes = new byte[chars.length];
	    for (int i = 0; i < chars.length; i++) {
	        bytes[i] = (byte) chars[i]; 
	    }
	    byte[] messageDigest = md.digest(bytes);
	      
	      
	    StringBuffer hexString = new StringBuffer(); 
	    for (int i=0; i<messageDigest.length; i++) { 
	        // Masking with 0xFF makes the byte unsigned and values below 16 get a leading zero, so
	        // every byte yields two hex digits and the result has 32 characters.
	        int b = messageDigest[i] & 0xFF;
	        if(b<16) hexString.append("0"); 
	        hexString.append(Integer.toHexString(b)); 
	    } 
	    return hexString.toString(); 
	}

    /**
     * Returns "unknown" when ACCESS_WIFI_STATE is not granted, when the Wi-Fi info gives a null or
     * empty address, or when any lookup throws.
     */
    public static String getMacAddress(Context context) {
        String mac;
        try {
            PackageManager pm = context.getPackageManager();
            boolean hasAccess = pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                                                   context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED;
            if (hasAccess) {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                mac = wifiInfo.getMacAddress();
                if (mac == null || mac.equals("")) {
                    mac = "unknown";
                }
            }
            else {
                Log.w("MobileUtils",  "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?");
                mac = "unknown";
            }
        }
        catch (Exception e) {
            Log.w("MobileUtils",  "Could not read MAC, forget to include ACCESS_WIFI_STATE permission?", e);
            mac = "unknown";
        }
        return mac;
    }

    /**
     * Prefers MOBILE_APPKEY from the MoblieAgent_sys_config preferences and reads the manifest
     * meta-data of the same name only when that is empty; the result can be null if the meta-data
     * has no such entry.
     */
    public static String getAppKey(Context context) {
        String appKey = context.getSharedPreferences("MoblieAgent_sys_config", Context.MODE_PRIVATE).getString("MOBILE_APPKEY", "");
        if(appKey.equals("")){
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    appKey = appInfo.metaData.getString("MOBILE_APPKEY");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appKey;
    }

    public static String getDeviceHash(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = sanitize(tm.getDeviceId());
        
        // Fallback order is device id, then MAC address, then subscriber id, then model; each step
        // runs only if the value so far is empty.
        if (deviceId==null || deviceId.length()<=0) {
            deviceId = getMacAddress(context);
        }
        if (deviceId==null || deviceId.length()==0) {
        	deviceId = getSubscriberId(context);
        }
        if (deviceId==null || deviceId.length()==0) {
        	deviceId = sanitize(Build.MODEL);
        }

        // Characters 7 to 24 of the 32-digit MD5 hex string are returned, giving an 18-character
        // id.
        char[] deviceIdChars = md5Hex(deviceId).toCharArray();

        return String.valueOf(deviceIdChars, 7, 18);
    }
    
    /**
     * Same preference-then-manifest lookup as getAppKey but for MOBILE_CHANNEL; the result always
     * passes through sanitize, so a missing value yields "" and never null.
     */
    public static String getChannel(Context context) {
    	String channel = context.getSharedPreferences("MoblieAgent_sys_config", Context.MODE_PRIVATE).getString("MOBILE_CHANNEL", "");
        if(channel.equals("")){
	        try {
	            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
	                context.getPackageName(), PackageManager.GET_META_DATA);
	            if (appInfo != null) {
	                channel = appInfo.metaData.getString("MOBILE_CHANNEL");
	                if (channel == null) {
	                    Log.w("MobileUtils", "Could not read MOBILE_CHANNEL meta-data from AndroidManifest.xml.");
	                    channel = "";
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        channel = sanitize(channel);
        } else {
        	channel = sanitize(channel);
        }
        return channel;
    }


    /**
     * Returns "wifi" for a Wi-Fi connection, the trimmed extra info for other networks, and
     * "unknown" when the permission is missing, no network is active, the extra info is null or a
     * lookup throws.
     */
    public static String getNetworkType(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean hasAccess = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
                                               context.getPackageName()) ==
                            PackageManager.PERMISSION_GRANTED;
        try {
            if (hasAccess) {
                ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null) {
                    return "unknown";
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else {
                    String networkType = info.getExtraInfo();
                    if (networkType == null) {
                        return "unknown";
                    } else {
                        Log.i("MobileUtils","net type:"+networkType);
                        return networkType.trim();
                    }
                }
            }
        } catch (Exception e) {
            Log.w("MobileUtils",  "Could not read ACCESSPOINT, forget to include ACCESS_NETSTATE_STATE permission?", e);
        }
        return "unknown";
    }
    /**
     * Returns the trimmed subscriber id, or "" when there is no TelephonyManager, the id is null
     * or reading it throws.
     */
    public static String getSubscriberId(Context context) {
    	String imsi = "";
    	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(tm!=null){
	    	try {
	            String subscriberId=tm.getSubscriberId();
	            if (subscriberId != null) {
	                imsi = subscriberId.trim();
	            }else{
	            	imsi="";
	            }
	            Log.i("MobileUtils",imsi);
	        } catch (Exception e) {
	        	Log.i("MobileUtils","can't not read imsi");
	        }
    	}    		
    	return imsi;
    }	
    
    /**
     * -1 means the package info could not be read; getVersionName returns "" in the same case.
     */
    public static int getVersionCode(Context context) {
    	int versionCode = -1;
        try {
        	versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return versionCode;
    }
    
    public static String getVersionName(Context context) {
    	String versionName = "";
        try {
        	versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * Reports success for the host's pay code, then shows the cancel button and the request-sent
     * text in the dialog's error view.
     */
    public void onPaySuccess() {
    	host.payTask.listener.paySuccess(host.payTask.payCode);
    	PayController.getPayListener().cancelButton.setVisibility(View.VISIBLE);
		PayController.getPayListener().errorView.setText(PayController.getRequestSentText());
		PayController.getPayListener().errorView.setVisibility(View.VISIBLE);
    }

	/**
	 * Same dialog update as onPaySuccess, but the text is the request-failed text with the numeric
	 * code appended, for example followed by -207.
	 */
	public void onPayFailed(final int errorCode) {
    	host.payTask.listener.payFailed(host.payTask.payCode, errorCode);
    	PayController.getPayListener().cancelButton.setVisibility(View.VISIBLE);
		PayController.getPayListener().errorView.setText(PayController.getRequestFailedText() + errorCode);
		PayController.getPayListener().errorView.setVisibility(View.VISIBLE);
    }
}
