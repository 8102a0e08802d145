/*
 * Holds a province list reply: ret status, msg and the rows, each a pid and pname string pair. It
 * has no HttpResponse parser annotation, so it is filled through its setters by whatever parses
 * the reply.
 */
package com.quaterix.hiuniversity.entiy;

import java.util.List;

/**
 * 省份
 */
public class ProviceEntity {

    private int ret;
    private String msg;
    private List<ProvinceItem> data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<ProvinceItem> data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<ProvinceItem> getData() {
        return data;
    }

    /**
     * pid is kept as a string, not a number.
     */
    public static class ProvinceItem {
        private String pid;
        private String pname;

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public String getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }
    }
}
