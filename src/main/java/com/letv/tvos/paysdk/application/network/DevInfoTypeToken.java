/*
 * Gson TypeToken for DevInfo; RequestMaker passes its Type to builders.
 */
package com.letv.tvos.paysdk.application.network;

import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;

class DevInfoTypeToken extends TypeToken<DevInfo> {
}
