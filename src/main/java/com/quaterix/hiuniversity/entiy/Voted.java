/*
 * Holds the reply that lists vote results, which FastJsonParser builds from JSON, as the xUtils
 * annotation directs. Unlike Ballot, data here is a list of DataEntity entries, each with an id, a
 * name, a votepic and an int count, so callers loop over getData() directly.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.BaseListItemEntiy;
import com.quaterix.ksframework.utils.FastJsonParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = FastJsonParser.class) //解析器
public class Voted {

    private int ret;
    private String msg;
    private int errcode;
    private int count;
    /**
     * This field is declared as a List, whereas the other response classes in this package hold a
     * single data object.
     */
    private List<DataEntity> data;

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

    public void setData(List<DataEntity> data) {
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

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Extends BaseListItemEntiy, as Ballot's VotesEntity does, so both entry types share that base
     * type.
     */
    public static class DataEntity extends BaseListItemEntiy{
        private String voteid;
        private String votename;
        /**
         * This is the entry's only int field; voteid, votename and votepic stay Strings.
         */
        private int votecount;
        private String votepic;

        public void setVoteid(String voteid) {
            this.voteid = voteid;
        }

        public void setVotename(String votename) {
            this.votename = votename;
        }

        public void setVotecount(int votecount) {
            this.votecount = votecount;
        }

        public String getVoteid() {
            return voteid;
        }

        public String getVotename() {
            return votename;
        }

        public int getVotecount() {
            return votecount;
        }

        public String getVotepic() {
            return votepic;
        }

        public void setVotepic(String votepic){
            this.votepic = votepic;
        }
    }
}
