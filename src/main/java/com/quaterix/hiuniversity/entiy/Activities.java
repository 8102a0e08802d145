/*
 * Holds the parsed activity list reply: ret status, msg, count and a list of rows. The
 * HttpResponse annotation lets xUtils fill it with FastJsonParser when a request asks for this
 * type. MainActivity also parses it directly with JSON.parseObject, which fills the fields through
 * the setters. Each row extends BaseListItemEntiy so list fragments and adapters can take it.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.BaseListItemEntiy;
import com.quaterix.ksframework.utils.FastJsonParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 活动列表
 */
@HttpResponse(parser = FastJsonParser.class) //解析器
public class Activities {

    /**
     * 0 means success; MainActivity treats any other value as no data.
     */
    private int ret;
    private String msg;
    /**
     * Taken from the reply as it is and not checked against the size of data.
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

    /**
     * One activity row; pics, playtime and the other text fields are kept as the strings the
     * server sent.
     */
    public static class DataEntity extends BaseListItemEntiy {
        private String id;
        private String title;
        private String pics;
        private String playtime;
        private String position;
        private String type;
        /**
         * collects is a count held as an int, while the id and the other text fields stay strings.
         */
        private int collects;
        private int isfavorite;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPics(String pics) {
            this.pics = pics;
        }

        public void setPlaytime(String playtime) {
            this.playtime = playtime;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCollects(int collects) {
            this.collects = collects;
        }

        public void setIsfavorite(int isfavorite) {
            this.isfavorite = isfavorite;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPics() {
            return pics;
        }

        public String getPlaytime() {
            return playtime;
        }

        public String getPosition() {
            return position;
        }

        public String getType() {
            return type;
        }

        public int getCollects() {
            return collects;
        }

        public int getIsfavorite() {
            return isfavorite;
        }
    }
}
