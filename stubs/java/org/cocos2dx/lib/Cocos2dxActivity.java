/*
 * Stand-in for the cocos2d-x engine's activity, which the native game engine (libgame.so) drives and which
 * is not part of this project. It holds only what the app's files use; the engine's own view is not written.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	// 正在进行的充值的流水号
	public static String _PaySerial;
	// 渠道号，检测更新时上报
	public static final int MARKET_ID = 1;

	private static String packageName;

	// 引擎按包名找到apk
	protected void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}
}
