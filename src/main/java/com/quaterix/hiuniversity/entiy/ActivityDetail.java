/*
 * Holds the reply to the activity detail request. The xUtils HttpResponse annotation names
 * FastJsonParser to turn the JSON body into this object, which it fills through the public
 * setters. The outer fields hold the status envelope (ret, msg, errcode, count), and DataEntity
 * holds the activity's own values. Callers read both through the getters once parsing is done.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.utils.FastJsonParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = FastJsonParser.class) //解析器
public class ActivityDetail {

    /**
     * These envelope fields have the same names and types as in Ballot, Tips and Voted.
     */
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
     * Maps the object under the "data" key. It is static, so it can be created without an
     * ActivityDetail instance. getData() stays null if the setter is never called.
     */
    public static class DataEntity {
        private int post;
        /**
         * Unlike the int fields around it, this one is a String, so the parser stores its JSON
         * value as text.
         */
        private String isonline;
        private int signup;
        private int issignup;
        private int status;
        private int isfavorite;
        private String url;

        public void setPost(int post) {
            this.post = post;
        }

        public void setIsonline(String isonline) {
            this.isonline = isonline;
        }

        public void setSignup(int signup) {
            this.signup = signup;
        }

        public void setIssignup(int issignup) {
            this.issignup = issignup;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setIsfavorite(int isfavorite) {
            this.isfavorite = isfavorite;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getPost() {
            return post;
        }

        public String getIsonline() {
            return isonline;
        }

        public int getSignup() {
            return signup;
        }

        public int getIssignup() {
            return issignup;
        }

        public int getStatus() {
            return status;
        }

        public int getIsfavorite() {
            return isfavorite;
        }

        public String getUrl() {
            return url;
        }

    }
}
