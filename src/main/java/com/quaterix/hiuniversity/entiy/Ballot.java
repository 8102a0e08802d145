/*
 * Holds the reply to a vote request, which FastJsonParser builds from JSON, as the xUtils
 * annotation directs, and fills through the setters. The status envelope sits at the top level,
 * the vote's settings sit in DataEntity, and each option is a VotesEntity in DataEntity's list.
 * Callers read getData().getVotes() to show the options. Either of these stays null if the parser
 * never calls its setter.
 */
package com.quaterix.hiuniversity.entiy;

import com.quaterix.ksframework.BaseListItemEntiy;
import com.quaterix.ksframework.utils.FastJsonParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = FastJsonParser.class)
public class Ballot {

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

    public static class DataEntity {
        /**
         * mode and maxitem are kept as Strings, not ints, so a caller that needs numbers must
         * parse them.
         */
        private String mode;
        private String maxitem;
        /**
         * Each VotesEntity has a votename field of its own. The two are separate fields, filled
         * from different levels of the JSON.
         */
        private String votename;
        private List<VotesEntity> votes;

        public void setMode(String mode){
            this.mode = mode;
        }

        public void setMaxitem(String maxitem) {
            this.maxitem = maxitem;
        }

        public void setVotename(String votename) {
            this.votename = votename;
        }

        public void setVotes(List<VotesEntity> votes) {
            this.votes = votes;
        }

        public String getMode(){
            return mode;
        }

        public String getMaxitem() {
            return maxitem;
        }

        public String getVotename() {
            return votename;
        }

        public List<VotesEntity> getVotes() {
            return votes;
        }

        /**
         * Extends BaseListItemEntiy, so an option can be passed where that base type is expected.
         * On top of it, the class adds only the voteid, votepic and votename strings.
         */
        public static class VotesEntity extends BaseListItemEntiy{
            private String voteid;
            private String votepic;
            private String votename;

            public void setVoteid(String voteid) {
                this.voteid = voteid;
            }

            public void setVotepic(String votepic) {
                this.votepic = votepic;
            }

            public void setVotename(String votename) {
                this.votename = votename;
            }

            public String getVoteid() {
                return voteid;
            }

            public String getVotepic() {
                return votepic;
            }

            public String getVotename() {
                return votename;
            }
        }
    }
}
