/*
 * Holds the reply to the tips request, which FastJsonParser builds from JSON, as the xUtils
 * annotation directs, through the setters. The status envelope is at the top level, and the single
 * tips string sits in DataEntity.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.utils.FastJsonParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = FastJsonParser.class) //解析器
public class Tips {

    private int ret;
    private String msg;
    private int errcode;
    private int count;
    private DataEntity data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getErrcode() {
        return errcode;
    }

    public int getCount() {
        return count;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Wraps a single String. getData() returns null if the setter was never called for "data".
     */
    public static class DataEntity {
        private String tips;

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTips() {
            return tips;
        }
    }
}
