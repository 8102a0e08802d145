/*
 * Lets xUtils turn response bodies into objects with fastjson: checkResponse rejects nothing, and
 * parse maps the body onto resultClass, ignoring the generic resultType.
 */
package com.quaterix.ksframework.utils;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * xUtils解析器：用fastjson把返回的json转为实体
 */

public class FastJsonParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        return JSON.parseObject(result, resultClass);
    }
}
