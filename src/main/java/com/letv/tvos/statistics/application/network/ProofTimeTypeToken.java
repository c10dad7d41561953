/*
 * Captures the generic type Response<ProofTimeModel> as a Gson TypeToken, so Gson can resolve it
 * at runtime.
 */
package com.letv.tvos.statistics.application.network;

import com.google.gson.reflect.TypeToken;
import com.letv.tvos.statistics.model.ProofTimeModel;

final class ProofTimeTypeToken extends TypeToken<Response<ProofTimeModel>>{
	final ApiRequestFactory parent;
    /**
     * 构造方法
     */
    ProofTimeTypeToken(final ApiRequestFactory parent) {
        this.parent = parent;
    }
}
