package com.letv.tvos.paysdk.application.network;

/**
 * The result of an IRequest, given on the main thread.
 */
public interface OnNetworkCompleteListener<T> {
    /**
     * @param result the reply's body
     */
    void onNetworkCompleteSuccess(IRequest<T> request, String result);

    /**
     * @param errMsgKey the server's error message, or what went wrong on the way
     * @param errMsgVal the server's error code, the HTTP status, or
     *                  AppConfig.ErrorInfo.STATE_CODE_LOAD_DATA_FAILED when no reply could be read
     */
    void onNetworkCompleteFailed(IRequest<T> request, String errMsgKey, int errMsgVal);
}
