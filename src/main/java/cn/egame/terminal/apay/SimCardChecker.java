/*
 * Reports a matching SIM when the operator code or the serial-number prefix equals one of the
 * listed values. It returns false at once when CommUtil reports no radio info.
 */
package cn.egame.terminal.apay;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardChecker {
    
    private static String tag = SimCardChecker.class.getSimpleName();

    
    public static boolean isChinaMobileSim(Context ctx) {
        if (!CommUtil.hasRadioInfo()) {
            return false;
        } else {   
            TelephonyManager telephonyMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyMgr.getSimOperator();
    
            String simSerial = telephonyMgr.getSimSerialNumber();
            // Only the first six characters of a non-blank serial are compared with the listed
            // prefix.
            if (simSerial != null && simSerial.trim().length() > 0) simSerial = simSerial.substring(0, 6);
            
            // Either test alone is enough: an operator code equal to any of the three values, or
            // the serial prefix.
            if (
                    (operator != null && (operator.equals("46000") 
                                       ||operator.equals("46002")
                                       ||operator.equals("46007")) )
                || (simSerial != null && simSerial.equals("898600"))
               ) {
                return true;
            } else return false;
        }
    }
}
