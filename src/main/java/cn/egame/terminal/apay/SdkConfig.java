/*
 * Static store for the SDK's global settings, per-payment values and device identifiers, plus
 * helpers that build a transaction ID. Callers set the context, order ID, channel code and related
 * values before a payment. buildTransactionId then reads them with the current time, product
 * price, IMEI and IMSI, base-36 encodes each number and passes them to
 * IdentifyApp.generateTransactionID. Every field is static, so all callers in the process share
 * one set of values.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.yp.purchasesdk.fingerprint.IdentifyApp;

/**
 * 
 * 简要描述: 游戏SDK的全局配置及运行时参数
 */
public final class SdkConfig {

    // 当前请求类型
    public static int currentRequest = -1;

    // SDK 版本号
    private static String sdkVersion = "1.2.0";
    // SDK 类型
    private static int sdkType = 1;

    // 运行时环境的全局变量
    private static Context context;
    private static String appId = "";
    /**
     * When true, getFixedImsi and getFixedImei overwrite their fields with a fixed test value
     * before returning them.
     */
    private static Boolean testMode = false;
    private static int maxChannelCount = 25;

    // 支付对象初始化使用的数据，来自客户端程序员
    private static Boolean debugFlag = false;
    private static String channelId = "";
    // 用于游戏计费的手机号码
    private static String mobileNumber = "";

    // 一次支付请求使用的数据，用户每次支付请求前，客户端更新相应的内容
    private static String orderId = "";
    private static String channelCode = "";
    private static String transactionId = "";
    private static String callbackUrl = "";

    // 运行时环境信息
    private static String defaultPadding = "0000000000";
    private static boolean loggingEnabled = true;

    private static String imsi = "";
    private static String imei = "";

    /**
     * fixedImsi is set by setTransactionFlag and fixedImei by setImei.
     */
    private static String fixedImsi = "";
    private static String fixedImei = "";

    /**
     * Separate from SdkLogger's own threshold; getLogLevel returns this value.
     */
    private static int logLevel = -1;

    public static String getOrderId() {
        return orderId;
    }

    public static String getChannelCode() {
        return channelCode;
    }

    public static String getNoticeText() {
        return "尊敬的用户，欢迎使用中国移动手机话费支付，您的支付请求将通过短信加密方式发送给中国移动支付系统。支付成功后，您可登陆mm.10086.cn或拨打10086查询购买记录。 ";
    }

    /**
     * 返回自 2010-01-01 0:0:0 起经过的秒数的 base36 表示
     * 
     * @return
     */
    private static String currentTimeBase36() {
        // The string is parsed in the default time zone, so the base instant is local midnight. If
        // parsing fails, baseDate stays at now and the result is 0.
        String date = "2010-01-01 0:0:0";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date baseDate = new Date();
        try {
            baseDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTimestamp = new Date().getTime() - baseDate.getTime();
        long l10 = currentTimestamp / 1000;
        return toBase36(l10);
    }

    // 转换为base36，效果和方法名相同
    public static String toBase36(long t10) {
        SdkLogger.debug("MMBillingSDk", "t10=  " + t10);
        String result = String.valueOf(t10);
        SdkLogger.debug("MMBillingSDk", "tt=  " + result);
        result = "";
        // Digits come out least significant first and are reversed at the end. Example: t10 = 100
        // gives 100 % 36 = 28, written S, then t36 = 2, written 2, so result is S2 and the
        // reversed string is 2S (2 * 36 + 28 = 100). An input of 0 gives 0.
        long t36 = t10 / 36;
        result = result + digitToChar(t10 % 36);
        while (t36 > 0) {
            result = result + digitToChar(t36 % 36);
            t36 = t36 / 36;
        }
        // reversed
        StringBuffer sb = new StringBuffer(result);
        String reresult = sb.reverse().toString();
        SdkLogger.debug("MMBillingSDk", "result=  " + result);
        SdkLogger.debug("MMBillingSDk", "reresult=  " + reresult);
        SdkLogger.debug("MMBillingSDk", "result.length()=  " + result.length());
        
        // StringBuffer.reverse works in place, so sb already holds the digits most significant
        // first, while the logged result is still unreversed.
        return sb.toString();
    }

    // 转换获取0－9和A－Z
    private static String digitToChar(long t10) {
        // Values 0 to 9 map to their decimal digit, and 10 to 35 add 55 to land on A to Z; for
        // example 10 becomes A and 35 becomes Z.
        if (t10 < 10) {
            return String.valueOf(t10);
        }
        else {
            char[] base36 = new char[1];
            base36[0] = (char) (t10 + 55);// A的ASCII码是65
            return String.valueOf(base36);
        }
    }

    public static void ignoreFlag(Boolean a) {
    }

    public static void setSdkType(int type) {
        sdkType = type;
    }

    public static void setContext(Context context) {
        SdkConfig.context = context;
    }

    // 作为debug的开关，客户端程序员可以设置或者重置该变量
    public static void setDebugFlag(Boolean debugFlag) {
        SdkConfig.debugFlag = debugFlag;
    }

    public static void setChannelId(String channelId) {
        if (channelId.trim().length() == 0) {
            SdkConfig.channelId = null;
        }
        SdkConfig.channelId = channelId;
    }
    
    /**
     * 
     * <p> 简要描述：获取渠道编号ChannelId
     * <p> 详细描述：获取渠道编号ChannelId
     */
    public static String getChannelId(){
    	return channelId;
    }

    public static void setTransactionFlag(String transactionFlag) {
        SdkConfig.fixedImsi = transactionFlag;
    }

    /*******************************************************************************************************************
     * 标  题：getSdkVersion
     * 简  述：<p> 返回SDK版本号
     * 返回值：String
     ******************************************************************************************************************/
    public static String getSdkVersion(){
    	return sdkVersion;
    }
    
    
    public static void setTestMode(Boolean testMode) {
        SdkConfig.testMode = testMode;
    }

    public static void setChannelCode(String channelCode) throws Exception {
        // A non-numeric string throws NumberFormatException here. Only 1 to 1295 pass, which fits
        // in at most two base-36 digits because 36 * 36 = 1296.
        Integer channelCodeNumber = new Integer(channelCode);
        if (channelCodeNumber.intValue() >= 1296 || channelCodeNumber.intValue() <= 0)
            throw new Exception("PutChannel Error! you must input 0-1295 numbers");
        SdkConfig.channelCode = channelCode;
    }

    public static void setCachedValue(String cachedValue) {
        SdkConfig.cachedValue = cachedValue;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
    
    public static DisplayMetrics getDisplayMetrics(){
    	return SdkConfig.getContext().getResources().getDisplayMetrics();
    }
    
    public static String getPackageName() {
		PackageInfo info = null;
		try {
			info = SdkConfig.getContext().getPackageManager().getPackageInfo(
					SdkConfig.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.packageName;
	}
    
    public static String readImsi() {
        TelephonyManager telephonyManager = (TelephonyManager) SdkConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        imsi = telephonyManager.getSubscriberId();
        // An absent or empty subscriber ID is replaced by a fixed numeric fallback, so the digit
        // parsing in buildTransactionId still finds digits.
        if (imsi == null || imsi.equals("")) {
            imsi = "10086";
        }
        SdkLogger.log(0, "MMBillingSDk", "Imsi-->" + imsi);
        return imsi;
    }

    public static String readImei() {
        TelephonyManager telephonyManager = (TelephonyManager) SdkConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike readImsi, this logs the raw value before the fallback is applied.
        imei = telephonyManager.getDeviceId();
        SdkLogger.log(0, "MMBillingSDk", "mImei-->" + imei);
        if (imei == null || imei.equals("")) {
            imei = "10086";
        }
        return imei;
    }

    public static Context getContext() {
        return context;
    }

    public static String getFixedImsi() {
        if (testMode) {
            fixedImsi = "99999999";
        }
        return fixedImsi;
    }

    public static String getFixedImei() {
        if (testMode) {
            fixedImei = "99999999";
        }
        return fixedImei;
    }

    public static void setImei(String imei) {
        fixedImei = imei;
    }

    public static String buildTransactionId() {
        // The channel code is stripped of letters and punctuation and base-36 encoded only when
        // non-empty; otherwise it is passed on as the empty string. The order ID, IMEI and IMSI
        // must each keep at least one digit after the same stripping, or Long.parseLong throws
        // NumberFormatException.
        String callcodetext = channelCode;
        // Side effect: the stored transactionId becomes just the base-36 time part, which
        // getTransactionId later returns.
        transactionId = currentTimeBase36();

        // Arguments below are evaluated left to right, so getFixedImei runs before readImei and
        // readImsi, which also refresh the imei and imsi fields.
        if (callcodetext.length() > 0) {
            long callCode = Long.parseLong(callcodetext.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',.\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’，。、？]", ""));
            callcodetext = toBase36(callCode);
        }

        // 时间、价格、订单号、渠道号、IMEI、IMSI 经 base36 编码后交给 IdentifyApp 生成交易号
        String tran = IdentifyApp.generateTransactionID(transactionId, getFixedImei(), toBase36(OrderInfo.getProductPrice()), toBase36(Long.parseLong(orderId.replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',.\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’，。、？]", ""))), callcodetext,toBase36(Long.parseLong(SdkConfig.readImei().replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',.\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’，。、？]", ""))),toBase36(Long.parseLong(SdkConfig.readImsi().replaceAll("[a-zA-Z`~!@#$%^&*()+=|{}':;',.\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’，。、？]", ""))));

        return tran;
    }

    public static String getTransactionId() {
        return transactionId;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Declared after setCachedValue uses it, which Java allows because a method, not an
     * initializer, reads it.
     */
    private static String cachedValue = "";

    public static String getEmptyString() {
        return "";
    }

	public static String getVersionName(){
		PackageInfo info = null;
		try {
			info = SdkConfig
					.getContext()
					.getPackageManager()
					.getPackageInfo(
							SdkConfig.getContext().getPackageName(),
							0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	public static int getMaxChannelCount() {
		return maxChannelCount;
	}

    public static String setCallbackUrl(String callbackUrl) {
        SdkConfig.callbackUrl = callbackUrl;
        return callbackUrl;
    }

    public static String getAppId() {
        return appId;
    }

	public static String getCachedValue() {
		return cachedValue;
	}

	public static Boolean isTestMode() {
		return testMode;
	}

	public static String getDefaultPadding() {
		return defaultPadding;
	}
	
	public static String getCallbackUrl() {
		return callbackUrl;
	}
	
	public static Boolean getDebugFlag() {
		return debugFlag;
	}

	public static void setOrderId(String orderId) {
		SdkConfig.orderId = orderId;
	}

	public static String getSmsType() {
		String smsType = "SMS";
		return smsType;
	}
	
	public static int getSdkType() {
		return sdkType;
	}

	public static void setMobileNumber(String mobileNumber) {
		SdkConfig.mobileNumber = mobileNumber;
	}

	public static String getMobileNumber() {
		return mobileNumber;
	}

	public static String stripInvalidChars(String str) {
		// Removes ASCII letters and the listed ASCII and full-width punctuation, keeping digits
		// and any other characters; for example ab12.3 becomes 123. buildTransactionId applies the
		// same pattern inline.
		return str.replaceAll("["
				+ "a-zA-Z`~!@#$%^&*()+=|{}':;',.\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’，。、？"
				+ "]", "");
	}
}
