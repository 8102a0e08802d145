/*
 * Holds a school list reply: ret status, msg and the rows, each a sid and sname string pair. With
 * no HttpResponse parser annotation, it is filled through its setters by whatever parses the
 * reply.
 */
package com.quaterix.hiuniversity.entiy;

import java.util.List;

/**
 * 学校
 */
public class SchoolEntity {

    private int ret;
    private String msg;
    private List<SchoolItem> data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<SchoolItem> data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<SchoolItem> getData() {
        return data;
    }

    /**
     * sid stays a string; callers compare or store it as text.
     */
    public static class SchoolItem {
        private String sid;
        private String sname;

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setSname(String sname) {
            this.sname = sname;
        }

        public String getSid() {
            return sid;
        }

        public String getSname() {
            return sname;
        }
    }
}
