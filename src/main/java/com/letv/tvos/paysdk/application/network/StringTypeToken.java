package com.letv.tvos.paysdk.application.network;

import com.google.gson.reflect.TypeToken;

/**
 * 通用的解析StringTypeToken
 */
class StringTypeToken extends TypeToken<String> {
}
