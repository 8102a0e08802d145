package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.utils.FastJsonParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 注册结果，与Tips结构相同
 */
@HttpResponse(parser = FastJsonParser.class) //解析器
public class RegisterResult extends Tips {
}
