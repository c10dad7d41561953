package cn.egame.terminal.miniapay;

/**
 * 计费点: an item the game sells, as feeInfo.dat lists it.
 */
public final class FeePoint {
    private final long toolsCode;
    private final int feeMoney;
    private final String toolsName;
    private final String toolsPayCode;

    /**
     * @param id       the item's numeric code, sent in the telecom order SMS
     * @param fee      the price in yuan
     * @param name     the item's name
     * @param operator the carrier the item is set up for; every route sells every item, so it is not kept
     * @param rb       a flag of the data file that no route reads
     * @param payInfo  the pay code the game asks for the item by
     */
    public FeePoint(long id, int fee, String name, String operator, boolean rb, String payInfo) {
        this.toolsCode = id;
        this.feeMoney = fee;
        this.toolsName = name;
        this.toolsPayCode = payInfo;
    }

    /**
     * Package-private: only this package matches items by pay code.
     */
    String getToolsPayCode() {
        return toolsPayCode;
    }

    /**
     * Returned as text. PayManager parses it back with Long.parseLong.
     */
    public String getFeeMoney() {
        return String.valueOf(feeMoney);
    }

    public String getToolsName() {
        return toolsName;
    }

    /**
     * The long code as decimal text, e.g. 12345 gives "12345".
     */
    public String getToolsCode() {
        return String.valueOf(toolsCode);
    }
}
