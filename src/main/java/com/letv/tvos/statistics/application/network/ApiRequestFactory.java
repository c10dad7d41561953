/*
 * Builds the three POST requests the statistics client sends: a time-proof session request, a
 * batch upload of stored records and a configuration fetch. Each fills a payload map and passes
 * it, with URL, parser and flags, through RequestBuilder; RequestTask later serializes that map to
 * gzipped JSON. The batch and config payloads first receive shared device fields read from
 * DeviceInfo's static fields, so DeviceInfo must be filled before either builder runs.
 */
package com.letv.tvos.statistics.application.network;

import com.letv.tvos.statistics.model.BatchReportModel;
import com.letv.tvos.statistics.model.ConfigurationModel;
import com.letv.tvos.statistics.model.ProofTimeModel;
import com.letv.tvos.statistics.util.DeviceInfo;
import com.letv.tvos.statistics.util.StringUtil;
import com.letv.tvos.statistics.util.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ApiRequestFactory
{
	private static ApiRequestFactory instance = null;
	
	private ApiRequestFactory(){}
	
	/**
	 * Synchronized lazy singleton; the factory keeps no state of its own, and each build call
	 * returns a new request.
	 */
	public synchronized static ApiRequestFactory getInstance(){
		if (instance == null){
			instance = new ApiRequestFactory();
		}
		return instance;
	}
	
	/**
	 * Copies device fields into params under short wire keys. Integer.parseInt throws
	 * NumberFormatException if sdkType is null or not numeric, and that exception escapes the
	 * calling build method.
	 */
	private static void addCommonParams(Map<String, Object> params) {
		String sv = DeviceInfo.sdkVersion;
		String sdkver = DeviceInfo.platformId;
		String mac = DeviceInfo.deviceId;
		int os = Integer.parseInt(DeviceInfo.sdkType);
		String osver = String.valueOf(DeviceInfo.androidSdkInt);
		String appkey = DeviceInfo.appKey;
		String appver = DeviceInfo.appVersion;
		String pn = DeviceInfo.packageName;
		int letv = DeviceInfo.launcherFlag;
		String hwBrand = DeviceInfo.brand;
		String hwDevice = DeviceInfo.device;
		String hwModel = DeviceInfo.model;
		String hwHardware = DeviceInfo.hardware;
		String hwId = DeviceInfo.buildId;
		String hwSerial = DeviceInfo.serial;
		String ro = DeviceInfo.screenSize;
		String nt = DeviceInfo.sdkFlag;
		String channel = DeviceInfo.channel;
		String bundle = DeviceInfo.systemApp;
		String sessionId = DeviceInfo.uuid;
		
		String imei = DeviceInfo.imei;
		String sn = DeviceInfo.simSerial;
		// imei and sn go in as read, unlike most fields here, which pass through
		// StringUtil.nullToEmpty.
		params.put("imei", imei);
		params.put("sn", sn);
		params.put("sv", StringUtil.nullToEmpty(sv));
		params.put("sdkver", StringUtil.nullToEmpty(sdkver));
		params.put("mac", StringUtil.nullToEmpty(mac));
		params.put("os", os);
		params.put("osver", StringUtil.nullToEmpty(osver));
		params.put("appkey", StringUtil.nullToEmpty(appkey));
		params.put("appver", StringUtil.nullToEmpty(appver));
		params.put("pn", StringUtil.nullToEmpty(pn));
		params.put("letv", letv);
		params.put("hwBrand", StringUtil.nullToEmpty(hwBrand));
		params.put("hwDevice", StringUtil.nullToEmpty(hwDevice));
		params.put("hwModel", StringUtil.nullToEmpty(hwModel));
		params.put("hwHardware", StringUtil.nullToEmpty(hwHardware));
		params.put("hwId", StringUtil.nullToEmpty(hwId));
		params.put("hwSerial", StringUtil.nullToEmpty(hwSerial));
		params.put("ro", StringUtil.nullToEmpty(ro));
		params.put("nt", StringUtil.nullToEmpty(nt));
		// The same channel value is sent under both channel and brand, while hwBrand carries
		// DeviceInfo.brand.
		params.put("channel", channel);
		params.put("brand", channel);
		params.put("bundle", StringUtil.nullToEmpty(bundle));
		params.put("sessionId", StringUtil.nullToEmpty(sessionId));
	}
	
	/**
	 * Sends only mac and sessionId, without the common fields. It is the only builder here that
	 * sets a response type, but RequestTask uses the parser whenever one is set.
	 */
	public final IRequest<ProofTimeModel> buildSessionRequest(String mac, String sessionID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mac", mac);
		params.put("sessionId", sessionID);
		return new RequestBuilder<ProofTimeModel>()
				.setMethod(IRequest.RequestMethod.POST)
				.setProtocol(IRequest.RequestProtocol.HTTP)
				.setUrl(ReportUrls.timeUrl)
				.setRetryCount(1)
				.setPayload(params)
				.setResponseType(new ProofTimeTypeToken(this).getType())
				.setLogEnabled(false)
				.setParser(new ProofTimeParser(this))
				.build();
	}
	
	/**
	 * Each list holds rows as maps and is placed in the payload by reference, so changing a list
	 * before the task serializes it changes what is sent.
	 */
	public final IRequest<BatchReportModel> buildBatchReportRequest(
			ArrayList<Map<String, String>> startups,
			ArrayList<Map<String, String>> durs,
			ArrayList<Map<String, String>> pjumps,
			ArrayList<Map<String, Object>> cevents,
			ArrayList<Map<String, String>> crashs
	) {
		String wfmac = DeviceInfo.macAddress;
		String wdmac = DeviceInfo.primaryId;
		String udid = DeviceInfo.deviceId;
		String dn = DeviceInfo.model;
		// dvt is the raw device clock and pvt is TimeSync's corrected time; both are taken at
		// build time, not at send time.
		long dvt = System.currentTimeMillis();
		long pvt = TimeSync.getCorrectedTimeMillis();
		String ro = DeviceInfo.screenSize;
		
		Map<String, Object> params = new HashMap<String, Object>();
		addCommonParams(params);
		params.put("wfmac", wfmac);
		params.put("wdmac", wdmac);
		params.put("udid", udid);
		params.put("dn", dn);
		params.put("dvt", dvt);
		params.put("pvt", pvt);
		// This overwrites the ro entry set by addCommonParams with the same screen size, now
		// without nullToEmpty.
		params.put("ro", ro);
		params.put("startups", startups);
		params.put("durs", durs);
		params.put("pjumps", pjumps);
		params.put("cevents", cevents);
		params.put("crashs", crashs);
		return new RequestBuilder<BatchReportModel>()
			.setMethod(IRequest.RequestMethod.POST)
			.setProtocol(IRequest.RequestProtocol.HTTP)
			.setUrl(ReportUrls.batchUrl)
			.setRetryCount(1)
			.setPayload(params)
			.setLogEnabled(false)
			.setParser(new BatchReportParser(this))
			.build();
	}
	
	public final IRequest<ConfigurationModel> buildConfigRequest(Map<String, String> urls){
		Map<String, Object> params = new HashMap<String, Object>();
		addCommonParams(params);
		// dvt is taken at build time, and urls is serialized as a nested JSON object.
		long dvt = System.currentTimeMillis();
		params.put("dvt", dvt);
		params.put("urls", urls);
		return new RequestBuilder<ConfigurationModel>()
			.setMethod(IRequest.RequestMethod.POST)
			.setProtocol(IRequest.RequestProtocol.HTTP)
			.setUrl(ReportUrls.configUrl)
			.setRetryCount(1)
			.setPayload(params)
			.setLogEnabled(false)
			.setParser(new ConfigurationParser(this))
			.build();
	}
}
