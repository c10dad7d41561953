package cn.egame.terminal.apay;

/**
 * The order of the mobile-route purchase in progress.
 */
final class OrderInfo {
    /**
     * Static: one price at a time, and each new purchase overwrites it.
     */
    private static long productPrice;

    /**
     * @return the price of the item being bought, in yuan
     */
    static long getProductPrice() {
        return productPrice;
    }

    static void setProductPrice(long price) {
        productPrice = price;
    }
}
