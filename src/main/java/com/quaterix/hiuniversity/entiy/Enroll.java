/*
 * Holds a sign-up list reply: ret status, msg, count and the rows, where each row gives a face, a
 * name and a createtime string. Rows extend BaseListItemEntiy so a list fragment can show them.
 * Unlike Activities and Review, it has no HttpResponse parser annotation.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.BaseListItemEntiy;

import java.util.List;

/**
 * 报名列表
 */
public class Enroll {

    private int ret;
    private String msg;
    /**
     * count comes from the reply and is not checked against the size of data.
     */
    private int count;
    private List<DataEntity> data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity extends BaseListItemEntiy {
        private String face;
        private String name;
        /**
         * Kept as the server's string; no date parsing happens here.
         */
        private String createtime;

        public void setFace(String face) {
            this.face = face;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getFace() {
            return face;
        }

        public String getName() {
            return name;
        }

        public String getCreatetime() {
            return createtime;
        }
    }
}
