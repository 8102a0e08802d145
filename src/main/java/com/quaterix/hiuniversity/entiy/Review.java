/*
 * Holds the parsed comment list reply: ret status, msg, count and the comment rows. Its
 * HttpResponse annotation lets xUtils parse a reply into it with FastJsonParser. Each row extends
 * BaseListItemEntiy so list fragments and adapters can use it.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.BaseListItemEntiy;
import com.quaterix.ksframework.utils.FastJsonParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 评论列表
 */
@HttpResponse(parser = FastJsonParser.class) //解析器
public class Review {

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

    /**
     * One comment row with its id, the writer's face and name, createtime, the comment text, likes
     * and islike.
     */
    public static class DataEntity extends BaseListItemEntiy {
        private String id;
        private String face;
        private String name;
        private String createtime;
        private String comment;
        /**
         * likes is a string even though it holds a count, so any arithmetic on it needs parsing
         * first.
         */
        private String likes;
        /**
         * islike is parsed as an int while likes stays a string, so the two are read differently.
         */
        private int islike;

        public void setId(String id) {
            this.id = id;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setIslike(int islike) {
            this.islike = islike;
        }

        public String getId() {
            return id;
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

        public String getComment() {
            return comment;
        }

        public String getLikes() {
            return likes;
        }

        public int getIslike() {
            return islike;
        }
    }
}
