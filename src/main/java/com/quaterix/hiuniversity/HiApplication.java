/*
 * Application object that, when the app starts, sets up xUtils with debug off, loads the saved
 * User into the static user field and sets up ShareSDK. It then serves that user and a share
 * dialog to the rest of the app. getUid relies on onCreate having filled user, and LoginActivity
 * replaces user after a successful login.
 */
package com.quaterix.hiuniversity;

import android.app.Application;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quaterix.hiuniversity.entiy.User;

import org.xutils.x;

public class HiApplication extends Application {

    private static HiApplication instance;
    /**
     * Read by getUid; while this is null or has no data, no uid is available.
     */
    public static User user;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);
        user = User.getUser(getApplicationContext());
        ShareSDK.initSDK(this);
    }

    // 获取用户ID，未登录时返回null
    public static String getUid() {
        String uid=null;
        try {
            // A null user or null data throws here and is caught, so uid stays null.
            uid = user.getData().getUid();
        }catch (Exception e){
            e.printStackTrace();
        }
        return uid;
    }

    public static HiApplication getInstance(){
        if (instance == null){
            instance = new HiApplication();
        }
        return instance;
    }

    // 分享
    public void showShare(String title,String url,String imgUrl) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // A blank title falls back to a fixed default title, and a blank url makes the title link,
        // text and link all point to the fixed site address.
        if (!TextUtils.isEmpty(title)){
            oks.setTitle(title);
        }else{
            oks.setTitle("标题");
        }
        if (!TextUtils.isEmpty(url)){
            oks.setTitleUrl(url);
            oks.setText(url);
            oks.setUrl(url);
        }else{
            oks.setTitleUrl("http://www.site.example/index.php");
            oks.setText("http://www.site.example/index.php");
            oks.setUrl("http://www.site.example/index.php");
        }
        oks.setImageUrl(imgUrl);


        oks.setSite("示例站点");
        oks.setSiteUrl("http://www.site.example/index.php");
        oks.show(this);
    }

}
