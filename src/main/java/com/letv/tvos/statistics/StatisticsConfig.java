/*
 * Holds the report policy, report interval and debug flag as static fields and persists them in
 * one private preferences file. loadConfig reads them back, preferring server-stored values over
 * locally saved ones. The save methods only write preferences; saveReportPolicy and
 * saveReportInterval leave the static fields unchanged until the next loadConfig. The server
 * interval is also written into reportInterval directly by ConfigFetchCallback. fetchOnlineConfig
 * sends the current report URLs in a config request whose reply ConfigFetchCallback handles.
 */
package com.letv.tvos.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.letv.tvos.statistics.application.RequestManager;
import com.letv.tvos.statistics.application.network.ApiRequestFactory;
import com.letv.tvos.statistics.application.network.IRequest;
import com.letv.tvos.statistics.application.network.ReportUrls;
import com.letv.tvos.statistics.model.ConfigurationModel;

import java.util.HashMap;
import java.util.Map;

/**
 * contains all configurations needed by the SDK.
 */
public final class StatisticsConfig {
    /**
     * 日志上传策略
     */
    public static int reportPolicy = LetvEventAgent.REPORT_POLICY_REAL_TIME;
    /**
     * debug模式
     */
    public static boolean debugMode = false;
    /**
     * 默认的延时时间
     */
    public static long reportInterval = 5 * 60 * 1000;
    
    /**
     * 读取配置参数
     * @param context
     */
    public static void loadConfig(Context context) {
        // Defaults are used when nothing is stored; the interval default of 2 applies only if the
        // local lookup is skipped.
        long interval = 2L;
        int policy = LetvEventAgent.REPORT_POLICY_INTERVAL;
        SharedPreferences spref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
        if (spref != null) {
            // Both lookups name the same file, so local and server keys are read from the same
            // preferences.
            SharedPreferences localPref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
            if (localPref != null) {
                // Trace: a local value of 3 with no server value gives 3; a stored server value of
                // 1 would give 1 instead.
                policy = localPref.getInt("localReportPolicy", LetvEventAgent.REPORT_POLICY_INTERVAL);
            }
            // a policy stored from the server takes precedence over the local one
            policy = spref.getInt("serverReportPolicy", policy);
        }
        reportPolicy = policy;
        spref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
        if (spref != null) {
            SharedPreferences localPref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
            // The order of precedence is the server interval, then the local interval, then the
            // current reportInterval (300000 at first).
            interval = spref.getLong("reportTimeIntervalServer",
                    localPref != null ? localPref.getLong("reportTimeIntervalLocals", reportInterval) : 2L);
        }
        reportInterval = interval;
    }

    /**
     * 保存日志上传策略
     * @param context
     * @param policy
     */
    public static void saveReportPolicy(Context context, int policy) {
        if (context != null) {
            SharedPreferences spref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
            if (spref != null) {
                Editor config = spref.edit();
                config.putInt("localReportPolicy", policy);
                // commit writes synchronously, so a loadConfig right after sees the new value.
                config.commit();
            }
        } else {
            Logger.logError(LetvEventAgent.TAG, "context should not be null");
        }
    }

    public static void saveReportInterval(Context context, long interval) {
        if (context != null) {
            SharedPreferences spref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
            if (spref != null) {
                Editor config = spref.edit();
                config.putLong("reportTimeIntervalLocals", interval);
                config.commit();
            }
        } else {
            Logger.logError(LetvEventAgent.TAG, "context should not be null");
        }
    }

    /**
     * 获取debug模式
     * @return
     */
    public static boolean isDebugMode() {
        return debugMode;
    }

    
    /**
     * 从远程获取配置信息
     * @param context
     */
    public static void fetchOnlineConfig(Context context){
    	if(context!=null){
    		Map<String,String> data=new HashMap<String,String>();
    		// The URLs currently in use are sent along with the request.
    		data.put("config", ReportUrls.configUrl);
    		data.put("batch", ReportUrls.batchUrl);
    		data.put("time", ReportUrls.timeUrl);
    		IRequest<ConfigurationModel> request = ApiRequestFactory.getInstance().buildConfigRequest(data);
    		RequestManager.getInstance().execute(request, new ConfigFetchCallback(context));
    	}else{
    		Logger.logError(LetvEventAgent.TAG, "context should not be null");
    	}
    }

    public static void saveServerReportInterval(Context context,long interval){
		SharedPreferences spref = context.getSharedPreferences("com_letv_statistics_config.xml", Context.MODE_PRIVATE);
		if (spref != null) {
			Editor config = spref.edit();
            // Written under the key that loadConfig checks first, so it outranks a locally saved
            // interval.
            config.putLong("reportTimeIntervalServer",interval);
            config.commit();
		}
    }
    
}
