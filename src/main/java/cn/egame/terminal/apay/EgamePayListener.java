package cn.egame.terminal.apay;

/**
 * The result of PayController.pay, given to the game.
 */
public interface EgamePayListener {
    /**
     * Each callback carries the pay code of the item it reports on.
     */
    void paySuccess(String payCode);

    /**
     * @param code the error code: negative for the SDK's own checks, else the route's result code
     */
    void payFailed(String payCode, int code);

    void payCancel(String payCode);
}
