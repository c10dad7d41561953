package cn.egame.terminal.miniapay;

import java.util.List;

/**
 * 计费信息: the game's name, its items and the channel ids it is published under, from feeInfo.dat.
 */
public final class FeeInfo {
    private final String appName;
    private final List<FeePoint> feePoints;
    private final long[] channelIds;

    /**
     * The icon and the three image names of the data file are for screens this SDK does not show, so they
     * are not kept.
     */
    public FeeInfo(String appName, int appIconId, String lockImageFileName, String unlockImageFileName,
            String selectImageFileName, List<FeePoint> feePoints, long[] channelIds) {
        this.appName = appName;
        this.feePoints = feePoints;
        this.channelIds = channelIds;
    }

    /**
     * @return the item with this pay code, or null when the game sells none
     */
    public FeePoint getFeePointByToolsPayCode(String payCode) {
        // The first item with a matching pay code wins. A null payCode matches none.
        for (FeePoint feePoint : feePoints) {
            if (feePoint.getToolsPayCode().equals(payCode)) {
                return feePoint;
            }
        }
        return null;
    }

    /**
     * An empty id list accepts no channel.
     */
    public boolean isValidChannelId(int channelId) {
        // The int id widens to long for the comparison.
        for (long id : channelIds) {
            if (id == channelId) {
                return true;
            }
        }
        return false;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The app key that PaymentManager checks the app against. The data file carries none, so there is
     * none to give.
     */
    public String getAppKey() {
        // Always null, so callers must handle a missing key.
        return null;
    }
}
