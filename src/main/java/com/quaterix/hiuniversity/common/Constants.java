/*
 * Builds the request URLs for the app's web API. Each method appends a module (m) and action (a)
 * query to the shared BASE_URL and fills caller-supplied ids in with %s. Nothing is kept between
 * calls, and each call returns a new string. The paged list endpoints end with "&p=", so the
 * caller appends the page number last.
 */
package com.quaterix.hiuniversity.common;

public class Constants {
    /**
     * The trailing "&" lets each builder append "m=..." directly, so changing it changes every URL
     * below.
     */
    public static final String BASE_URL = "http://server.example/Hischool/index.php?g=api&";



    public static String login() {
        return String.format("%sm=user&a=login", BASE_URL);
    }

    public static String checkCode() {
        return String.format("%sm=user&a=password_reset", BASE_URL);
    }

    public static String register() {
        return String.format("%sm=user&a=register", BASE_URL);
    }

    public static String submitComplain() {
        return String.format("%sm=feedback&a=index", BASE_URL);
    }

    public static String getProvinces() {
        return String.format("%sm=activity&a=province", BASE_URL);
    }

    public static String getCity(String provinceId) {
        return String.format("%s&m=activity&a=city&pid=%s", BASE_URL, provinceId);
    }

    public static String getSchool(String cityId) {
        return String.format("%s&m=activity&a=school&cityid=%s", BASE_URL, cityId);
    }

    public static String submitModify() {
        return String.format("%sm=user&a=edit", BASE_URL);
    }

    /**
     * A null uid drops the uid parameter altogether. For example, area "bj" with uid null gives
     * "...a=index&area=bj&p=", and appending "1" asks for the first page. Values are put in as
     * given, without URL encoding.
     */
    public static String activitiesList(String area,String uid){
        if (uid != null){
            return String.format("%sm=activity&a=index&area=%s&uid=%s",BASE_URL,area,uid) + "&p=";
        } else {
            return String.format("%sm=activity&a=index&area=%s",BASE_URL,area) + "&p=";
        }
    }

    public static String myActivitiesList(String uid,String type){
        return String.format("%sm=user&a=collect&uid=%s&type=%s",BASE_URL,uid,type) + "&p=";
    }

    /**
     * Unlike activitiesList, a null uid is not dropped here: String.format writes it as the text
     * "null".
     */
    public static String activityDetail(String id,String uid){
        return String.format("%sm=activity&a=content&id=%s&uid=%s",BASE_URL,id,uid);
    }

    public static String reviewList(String id,String uid){
        return String.format("%sm=activity&a=commentlist&id=%s&uid=%s",BASE_URL,id,uid) + "&p=";
    }

    public static String hotcomment(String id,String uid){
        return String.format("%sm=activity&a=hotcomment&id=%s&uid=%s",BASE_URL,id,uid);
    }

    public static String enrollList(String id){
        return String.format("%sm=activity&a=signuplist&id=%s",BASE_URL,id) + "&p=";
    }

    public static String activityApply(){
        return String.format("%sm=activity&a=signup",BASE_URL);
    }

    public static String ballotList(String id){
        return String.format("%sm=activity&a=votes&id=%s",BASE_URL,id) + "&p=";
    }

    /**
     * Ends in "&p=" even though it takes no id, so callers append a page value as they do for the
     * list endpoints.
     */
    public static String ballot(){
        return String.format("%sm=activity&a=poll",BASE_URL) + "&p=";
    }

    public static String viewvotes(String id){
        return String.format("%sm=activity&a=viewvotes&id=%s",BASE_URL,id) + "&p=";
    }

    public static String collect(){
        return String.format("%sm=activity&a=favorite",BASE_URL);
    }

    public static String unCollect(){
        return String.format("%sm=activity&a=deletefavorite",BASE_URL);
    }

    public static String commentlike(){
        return String.format("%sm=activity&a=commentlike",BASE_URL);
    }

    public static String comment(){
        return String.format("%sm=activity&a=comment",BASE_URL);
    }

    public static String searchActivities(){
        return String.format("%sm=activity&a=search",BASE_URL);
    }

    public static String getTips(){
        return String.format("%sm=activity&a=category",BASE_URL);
    }

    /**
     * Produces the same URL as checkCode().
     */
    public static String getFindPwCode(){
        return String.format("%sm=user&a=password_reset",BASE_URL);
    }

    public static String getFindPw(){
        return String.format("%sm=user&a=forgot_password",BASE_URL);
    }

}
