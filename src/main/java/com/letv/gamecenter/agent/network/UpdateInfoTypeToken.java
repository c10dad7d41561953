/*
 * Gson type token that captures IResponse<UpdateInfo>, so the generic parameter survives
 * deserialization; it also keeps a reference to its ApiClient.
 */
package com.letv.gamecenter.agent.network;

import com.google.gson.reflect.TypeToken;
import com.letv.gamecenter.agent.model.UpdateInfo;

final class UpdateInfoTypeToken extends TypeToken<IResponse<UpdateInfo>> {
    final ApiClient owner;

    UpdateInfoTypeToken(ApiClient apiClient) {
        this.owner = apiClient;
    }
}
