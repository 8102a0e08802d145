/*
 * Holds a city list reply: ret status, msg and the rows, each a city id and its name. It has no
 * HttpResponse parser annotation, so it is filled through its setters by whatever parses the reply
 * into it.
 */
package com.quaterix.hiuniversity.entiy;

import java.util.List;

/**
 * 城市
 */
public class CityEntity {

    private int ret;
    private String msg;
    private List<CityItem> data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<CityItem> data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<CityItem> getData() {
        return data;
    }

    /**
     * One city; cityid is kept as a string, not a number.
     */
    public static class CityItem {
        private String cityid;
        private String cityname;

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getCityid() {
            return cityid;
        }

        public String getCityname() {
            return cityname;
        }
    }
}
