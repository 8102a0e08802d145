/*
 * Holds the logged-in user: a reply shape with ret, msg and one data object of profile fields,
 * plus two static helpers that copy those fields to and from SharedUtil storage. saveUser writes
 * all eleven fields under fixed keys, and getUser reads them back into a new User. The stored uid
 * decides the login state: getUser returns null when it is null or empty, so callers must check
 * for null before reading the data.
 */
package com.quaterix.hiuniversity.entiy;

import android.content.Context;
import android.text.TextUtils;

import com.quaterix.hiuniversity.util.SharedUtil;

/**
 * Matches a reply whose data is a single object, not a list like the other reply types.
 */
public class User {

    private int ret;
    private String msg;
    private DataEntity data;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public DataEntity getData() {
        return data;
    }

    // 读取已保存的用户，未登录时返回null
    public static User getUser(Context context) {
        // uid is the only field checked; the other ten are copied without checks, so a stored uid
        // with missing fields still gives a User.
        String uid = SharedUtil.getString(context, SharedUtil.USER_ID);
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        DataEntity data = new DataEntity();
        data.setUid(uid);
        data.setName(SharedUtil.getString(context, SharedUtil.USER_NAME));
        data.setSex(SharedUtil.getString(context, SharedUtil.USER_SEX));
        data.setPhone(SharedUtil.getString(context, SharedUtil.USER_PHONE));
        data.setFace(SharedUtil.getString(context, SharedUtil.USER_AVATAR));
        data.setProvince(SharedUtil.getString(context, SharedUtil.USER_PROVINCE));
        data.setProvinceid(SharedUtil.getString(context, SharedUtil.USER_PROVINCE_ID));
        data.setCity(SharedUtil.getString(context, SharedUtil.USER_CITY));
        data.setCityid(SharedUtil.getString(context, SharedUtil.USER_CITY_ID));
        data.setSchool(SharedUtil.getString(context, SharedUtil.USER_SCHOOL));
        data.setSchoolid(SharedUtil.getString(context, SharedUtil.USER_SCHOOL_ID));
        // The new User gets only data; ret stays 0 and msg null, so this object does not describe
        // a server reply.
        User user = new User();
        user.setData(data);
        return user;
    }

    // 保存用户
    public static void saveUser(Context context, User user) {
        // user and its data must not be null; a null data throws on the first getter, before
        // anything is written.
        DataEntity data = user.getData();
        // uid is what getUser checks, so clearing this key alone later is enough to make getUser
        // return null, even though the other keys remain.
        SharedUtil.putString(context, SharedUtil.USER_ID, data.getUid());
        SharedUtil.putString(context, SharedUtil.USER_NAME, data.getName());
        SharedUtil.putString(context, SharedUtil.USER_SEX, data.getSex());
        SharedUtil.putString(context, SharedUtil.USER_PHONE, data.getPhone());
        SharedUtil.putString(context, SharedUtil.USER_AVATAR, data.getFace());
        SharedUtil.putString(context, SharedUtil.USER_PROVINCE, data.getProvince());
        SharedUtil.putString(context, SharedUtil.USER_PROVINCE_ID, data.getProvinceid());
        SharedUtil.putString(context, SharedUtil.USER_CITY, data.getCity());
        SharedUtil.putString(context, SharedUtil.USER_CITY_ID, data.getCityid());
        SharedUtil.putString(context, SharedUtil.USER_SCHOOL, data.getSchool());
        SharedUtil.putString(context, SharedUtil.USER_SCHOOL_ID, data.getSchoolid());
    }

    /**
     * Profile fields, all strings, including ids such as provinceid and schoolid; each name and
     * its id are stored under separate keys.
     */
    public static class DataEntity {
        private String uid;
        private String name;
        private String sex;
        private String phone;
        private String face;
        private String province;
        private String provinceid;
        private String city;
        private String cityid;
        private String school;
        private String schoolid;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setSchoolid(String schoolid) {
            this.schoolid = schoolid;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getFace() {
            return face;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public String getCity() {
            return city;
        }

        public String getCityid() {
            return cityid;
        }

        public String getSchool() {
            return school;
        }

        public String getSchoolid() {
            return schoolid;
        }
    }
}
