/*
 * Checks two device helpers under Robolectric: AppVersionUtil reports -1 until a package with the
 * game center's name is installed on the shadow package manager, then that package's versionCode;
 * DeviceUtil finds no mounted volumes.
 */
package com.letv.gamecenter.agent.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameCenterUtilTest {

    @Test
    public void gameCenterVersionIsMinusOneUntilItIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(-1, AppVersionUtil.getAppVersionCode(context));

        PackageInfo info = new PackageInfo();
        // Must match the package name AppVersionUtil looks up, or the result stays -1.
        info.packageName = "com.letv.tvos.gamecenter";
        info.versionCode = 42;
        shadowOf(context.getPackageManager()).installPackage(info);
        assertEquals(42, AppVersionUtil.getAppVersionCode(context));
    }

    @Test
    public void noVoldMountsGiveAnEmptyList() {
        assertTrue(DeviceUtil.getMountedVolumePaths().isEmpty());
    }
}
