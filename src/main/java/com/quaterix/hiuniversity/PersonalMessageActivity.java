/*
 * Lets the signed-in user edit nickname, sex, province, city, school and avatar, then posts the
 * changes and logs in again to refresh the stored profile. The list rows are filled from
 * SharedUtil preferences in initView. Row taps arrive as MsgEvent positions in receiveMsg, which
 * either opens ModifyMsgActivity for the name or fetches a list over HTTP and shows it in an
 * OptionPicker through resetOption. The steps share state: optionTag decides how both the HTTP
 * response and the picked option are read, and the modify fields record what changed. The avatar
 * comes from the camera or the gallery through a popup, is shrunk and written as a JPEG into file,
 * and is uploaded with the other changes in submitModifys.
 */
package com.quaterix.hiuniversity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.adapter.PersonalMsgAdapter;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.CityEntity;
import com.quaterix.hiuniversity.entiy.MsgEntity;
import com.quaterix.hiuniversity.entiy.MsgEvent;
import com.quaterix.hiuniversity.entiy.ProviceEntity;
import com.quaterix.hiuniversity.entiy.SchoolEntity;
import com.quaterix.hiuniversity.entiy.User;
import com.quaterix.hiuniversity.util.PersonalMsgItemDecoration;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseActivity;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalMessageActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ib_back)
    ImageButton titlebarBack;
    @Bind(R.id.iv_personal_avatar)
    ImageView ivPersonalAvatar;
    @Bind(R.id.iv_reselect_avatar)
    ImageView ivReselectAvatar;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    @Bind(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Root of the inflated avatar-source popup; btnAlbum, btnCamera and btnCancel are looked up
     * inside it.
     */
    private View view = null;
    private PopupWindow popupWindow = null;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the gallery and camera
     * results apart by them.
     */
    public static final int REQUEST_CODE_PICTURE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    private TextView btnAlbum;
    private TextView btnCamera;
    private TextView btnCancel;
    /**
     * intent and request_code are set by onClick just before runnable is posted and are read only
     * when it fires, so the last source tapped within the 600 ms delay is the one launched.
     */
    private Intent intent = null;
    public int request_code = 0;
    private Bitmap bitmap = null;
    /**
     * Compressed avatar JPEG written by compressBitmap; null means no new avatar, and
     * submitModifys uploads it only when it is non-null with a non-zero length.
     */
    private File file = null;
    private MsgEntity msgEntity = null;
    private List<MsgEntity> msgEntities = new ArrayList<>();
    private PersonalMsgAdapter adapter;
    private String[] options;
    private LinearLayoutManager layoutManager;
    /**
     * A null modify value means that field was not changed on this screen; submitModifys sends
     * only the non-empty ones.
     */
    private String modifyName = null;
    private String modifySex = null;
    private String modifyProvince = null;
    private String modifyProvinceId =null;
    private String modifyCity = null;
    private String modifyCityId = null ;
    private String modifySchool = null;
    private String modifySchoolId = null;
    /**
     * The lists from the last fetch; the picker listener maps the picked name back to its id
     * through them.
     */
    private List<ProviceEntity.ProvinceItem> provinces = null;
    private List<CityEntity.CityItem> cities = null;
    private List<SchoolEntity.SchoolItem> schools = null;
    /**
     * Row being edited (0 name, 1 sex, 2 province, 3 city, 4 school). It is read later by the HTTP
     * callback and by the picker listener, so it must be set before getProvince or resetOption is
     * called.
     */
    private Integer optionTag = -1;
    /**
     * Created while the activity's fields are initialised on the main thread, so the runnables
     * posted to it run on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_message);
        ButterKnife.bind(this);
        // Subscribes receiveMsg to MsgEvent; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // The ids are filled from saved values, so the city and school lists can be fetched, and a
        // saved school allows a submit, without picking the province again; the names stay null
        // until changed.
        modifyProvinceId = SharedUtil.getString(this, "userprovinceid", "");
        modifyCityId = SharedUtil.getString(this,"usercityid","");
        modifySchoolId = SharedUtil.getString(this,"userschoolid","");

        // Each option string becomes one row, and rows 0 to 4 are filled by index, so the array
        // order must be name, sex, province, city, school.
        options = getResources().getStringArray(R.array.personal_msg_options);
        msgEntities.clear();
        for (int i = 0; i < options.length; i++) {
            msgEntity = new MsgEntity();
            msgEntity.setOption(options[i]);
            if (i == 0) {
                msgEntity.setContent(SharedUtil.getString(this, "username"));
            } else if (i == 1) {
                String sex = SharedUtil.getString(this, "usersex");
                // Stored sex code 1 shows as 男 and 2 as 女; any other code leaves the row content
                // unset.
                if (sex.equals("1"))
                    msgEntity.setContent("男");
                else if (sex.equals("2"))
                    msgEntity.setContent("女");
            } else if (i == 2) {
                msgEntity.setContent(SharedUtil.getString(this, "userprovince"));
            } else if (i == 3) {
                msgEntity.setContent(SharedUtil.getString(this, "usercity"));
            } else if (i == 4) {
                msgEntity.setContent(SharedUtil.getString(this, "userschool"));
            }
            msgEntities.add(msgEntity);
        }
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new PersonalMsgItemDecoration(this, LinearLayoutManager.VERTICAL, 1.5));
        adapter = new PersonalMsgAdapter(msgEntities);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        try {
            // 载入头像
            Picasso.with(this)
                    .load(SharedUtil.getString(this, "useravatar"))
                    .error(R.mipmap.icon_menu_avatar)
                    .placeholder(R.mipmap.icon_menu_avatar)
                    .transform(new PicassoCirclTransform(true))
                    .into(ivPersonalAvatar);
        } catch (Exception e) {
            e.printStackTrace();
            // 默认
            Picasso.with(this)
                    .load(R.mipmap.icon_menu_avatar)
                    .transform(new PicassoCirclTransform(true))
                    .into(ivPersonalAvatar);
        }
        // The popup is built once and reused; it fills the screen and is opened by either avatar
        // view.
        view = LayoutInflater.from(this).inflate(R.layout.edit_pop_layout, null);
        popupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        btnAlbum = (TextView) view.findViewById(R.id.btn_album);
        btnCamera = (TextView) view.findViewById(R.id.btn_camera);
        btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        // Every clickable view, including the three popup buttons, goes to onClick, which switches
        // on the view id.
        ivPersonalAvatar.setOnClickListener(this);
        ivReselectAvatar.setOnClickListener(this);
        titlebarBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    // 压缩图片
    private void compressBitmap(Bitmap bitmap) {
        // Output goes to a fixed directory, which is created along with its parents on first use.
        String photoPath = "/sdcard/HiUniversity/";
        File path = new File(photoPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        // A timestamp name gives each compression its own file instead of overwriting the previous
        // avatar.
        file = new File(photoPath + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG quality 20 out of 100 keeps the upload small; flush and the try-with-resources
            // close finish the write before file is read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
        } catch (Exception e) {
            // No picture was written, so no avatar is sent, and the user is told.
            e.printStackTrace();
            file = null;
            Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 计算比例
    private int calculateSampleSize(BitmapFactory.Options options, int reqwidth, int reqheight) {
        // Works on bounds from a bounds-only decode. Example: a 1200x800 image with a 120x120
        // target gives heightRatio round(6.67)=7 and widthRatio round(10)=10, and the smaller
        // value, 7, is returned, so the shorter side ends near 120 (800/7 ≈ 114).
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // An image within the target on both sides keeps a sample size of 1, which means no
        // downsampling.
        if (height > reqheight || width > reqwidth) {

            final int heightRatio = Math.round((float) height / (float) reqheight);

            final int widthRatio = Math.round((float) width / (float) reqwidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    // 设置压缩比
    private void setScaleSize() {
        // Two-pass decode of the picked file: the first pass reads only its size to choose a
        // sample size for a 120x120 target, and the second pass decodes the downsampled bitmap
        // that compressBitmap then writes out.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
        // pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        opts.inSampleSize = calculateSampleSize(opts, 120, 120);
        // Must be cleared, or the second decode would also return no bitmap.
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // After this, file points at the compressed copy, not at the gallery original.
        compressBitmap(bitmap);
    }


    /**
     * Handles gallery and camera results under RESULT_OK, and a result code of 3, the reply from
     * ModifyMsgActivity that carries the new nickname.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The camera intent gives no output uri, so the picture comes back as a bitmap in
                // the "data" extra and is compressed directly, without setScaleSize.
                bitmap = (Bitmap) data.getExtras().get("data");
                // 压缩位图
                compressBitmap(bitmap);
                Picasso.with(this)
                        .load(file)
                        .transform(new PicassoCirclTransform(true))
                        .into(ivPersonalAvatar);
            } else if (requestCode == REQUEST_CODE_PICTURE) {// 相册
                // The gallery returns a content uri; its DATA column is queried for a file path
                // that setScaleSize can decode.
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (null != cursor) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // A provider may give no path; the uri's own path is tried then.
                    file = new File(picturePath != null ? picturePath : uri.getPath());
                } else {
                    // With no cursor, the uri's own path is used directly as a file path.
                    file = new File(uri.getPath());
                }
                // 得到图片后  压缩完再设置
                setScaleSize();
                // Shows the compressed copy written by setScaleSize in the circular avatar view.
                Picasso.with(this)
                        .load(file)
                        .transform(new PicassoCirclTransform(true))
                        .into(ivPersonalAvatar);
            }
        } else if (resultCode == 3) {
            // Only the nickname row and modifyName change here; the name itself is sent on submit.
            modifyName = data.getStringExtra("name");
            msgEntities.get(0).setContent(modifyName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                submitModifys();
                break;
            case R.id.iv_personal_avatar:
                // Both avatar views open the same popup, anchored at the bottom; a tap while it is
                // already showing does nothing.
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(ivPersonalAvatar, Gravity.BOTTOM, 0, 0);
                    popupWindow.update();
                }
                break;
            case R.id.iv_reselect_avatar:
                if (!popupWindow.isShowing()) {
                    popupWindow.showAtLocation(ivPersonalAvatar, Gravity.BOTTOM, 0, 0);
                    popupWindow.update();
                }
                break;
            case R.id.btn_camera:
                // The popup stays up until runnable fires 600 ms later, dismisses it and launches
                // the chosen intent.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                request_code = REQUEST_CODE_CAMERA;
                mHandler.postDelayed(runnable, 600);
                break;
            case R.id.btn_album:
                //调用系统方法打开系统相册程序返回相册中选择的图片
                if (Build.VERSION.SDK_INT < 19) {
                    // Below API 19 a generic content picker filtered to images is used, and from
                    // 19 on the media store image picker; both come back under
                    // REQUEST_CODE_PICTURE.
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                request_code = REQUEST_CODE_PICTURE;
                mHandler.postDelayed(runnable, 600);
                break;
            case R.id.btn_cancel:
                // The dismiss runs after 350 ms, and the isShowing check keeps it from being
                // scheduled when no popup is shown.
                if (popupWindow.isShowing()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 350);
                }
                break;
        }
    }

    /**
     * Shared by the camera and album buttons; it reads intent and request_code when it runs, not
     * when it is posted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
            startActivityForResult(intent, request_code);
        }
    };

    /**
     * Runs on the main thread by its subscription mode, so it can touch views and start
     * activities. Position 0 opens the nickname editor, 1 shows the sex choices from resources,
     * and 2 to 4 fetch the province, city or school list.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void receiveMsg(MsgEvent msgEvent) {
        switch (msgEvent.getPosition()) {
            case 0:// 选择修改昵称
                optionTag = 0;
                // The reply is matched in onActivityResult by result code 3, not by this request
                // code.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(new Intent(PersonalMessageActivity.this, ModifyMsgActivity.class), 3);
                    }
                }, 200);
                break;
            case 1:// 选择性别
                optionTag = 1 ;
                resetOption(getResources().getStringArray(R.array.sex_option));
                break;
            case 2:// 选择省份
                optionTag = 2 ;
                getProvince(Constants.getProvinces());
                break;
            case 3:// 选择城市
                // Cities need a province id and schools need a city id; without one the user is
                // asked to pick the parent first, and optionTag keeps its old value.
                if(!TextUtils.isEmpty(modifyProvinceId)){
                    optionTag = 3 ;
                    getProvince(Constants.getCity(modifyProvinceId));
                }else{
                    Toast.makeText(this,getResources().getString(R.string.select_province),Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:// 选择学校
                if(!TextUtils.isEmpty(modifyCityId)){
                    optionTag = 4 ;
                    getProvince(Constants.getSchool(modifyCityId));
                }else{
                    Toast.makeText(this,getResources().getString(R.string.select_city),Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Fetches a list with an HTTP GET and parses it by the value optionTag has when the response
     * arrives: 2 reads provinces, 3 cities and 4 schools, and any other value ignores the
     * response.
     */
    private void getProvince(String path) {
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                switch (optionTag) {
                    case 2:// 省
                        ProviceEntity entity = JSON.parseObject(result, ProviceEntity.class);
                        // A non-zero ret marks a server-side failure; its msg is shown and no
                        // picker opens.
                        if (entity.getRet() != 0) {
                            Toast.makeText(PersonalMessageActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            provinces = entity.getData();
                            // Labels are built in list order, so label i matches item i, which the
                            // picker listener relies on when it looks up ids by name.
                            String[] pOptions = new String[entity.getData().size()];
                            for (int i = 0; i < provinces.size(); i++) {
                                pOptions[i] = provinces.get(i).getPname();
                            }
                            resetOption(pOptions);
                        }
                        break;
                    case 3:// 城市
                        CityEntity cityEntity = JSON.parseObject(result, CityEntity.class);
                        if (cityEntity.getRet() != 0) {
                            Toast.makeText(PersonalMessageActivity.this, cityEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            cities = cityEntity.getData();
                            String[] cOptions = new String[cities.size()];
                            for (int i = 0; i < cities.size(); i++) {
                                cOptions[i] = cities.get(i).getCityname();
                            }
                            resetOption(cOptions);
                        }
                        break;
                    case 4:// 学校
                        SchoolEntity schoolEntity = JSON.parseObject(result, SchoolEntity.class);
                        if (schoolEntity.getRet() != 0) {
                            Toast.makeText(PersonalMessageActivity.this, schoolEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            schools = schoolEntity.getData();
                            String[] schoolOptions = new String[schools.size()];
                            for (int i = 0; i < schools.size(); i++) {
                                schoolOptions[i] = schools.get(i).getSname();
                            }
                            resetOption(schoolOptions);
                        }
                        break;
                }
            }

            // Failures, cancellations and completion are ignored, so a failed fetch shows nothing
            // to the user.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds and shows a new picker for the given labels on every call; the listener handles the
     * chosen label according to optionTag and refreshes the rows once at the end.
     */
    private void resetOption(String[] options) {
        OptionPicker picker = new OptionPicker(this, options);
        picker.setOffset(2);
        picker.setSelectedIndex(1);
        picker.setTextSize(20);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                switch (optionTag) {
                    case 1:// 性别
                        // Any label other than 男 is stored as code 2, the same 1/2 codes that
                        // initView reads.
                        if (option.equals("男"))
                            modifySex = "1";
                        else
                            modifySex = "2";
                        msgEntities.get(1).setContent(option);
                        break;
                    case 2:// 省份
                        // The id is found by comparing names across the fetched list; with
                        // duplicate names the last match wins, and with no match the previous id
                        // stays.
                        modifyProvince = option;
                        // 省ID
                        for (int i=0; i<provinces.size(); i++) {
                            if (provinces.get(i).getPname().equals(option))
                                modifyProvinceId = provinces.get(i).getPid();
                        }
                        // 重选省份后，学校和城市置空
                        modifyCity = null;
                        // With the ids cleared, cities and schools must be fetched again for the
                        // new province, and submit is blocked until a school is picked.
                        modifyCityId = null;
                        modifySchoolId = null;
                        modifySchool = null;
                        // Rows 3 and 4 are blanked so the list no longer shows a city or school
                        // from the old province.
                        msgEntities.get(3).setContent("");
                        msgEntities.get(4).setContent("");
                        msgEntities.get(2).setContent(modifyProvince);
                        break;
                    case 3:// 城市
                        // Same name-to-id lookup as for provinces; picking a city clears only the
                        // school.
                        modifyCity = option;
                        // 城市ID
                        for (int i=0; i<cities.size(); i++) {
                            if (cities.get(i).getCityname().equals(option))
                                modifyCityId = cities.get(i).getCityid();
                        }
                        modifySchool = null;
                        modifySchoolId = null;
                        msgEntities.get(4).setContent("");
                        msgEntities.get(3).setContent(modifyCity);
                        break;
                    case 4:// 学校
                        // Sets the school id that submitModifys sends as college.
                        modifySchool = option;
                        // 学校ID
                        for (int i=0; i<schools.size(); i++) {
                            if (schools.get(i).getSname().equals(option))
                                modifySchoolId = schools.get(i).getSid();
                        }
                        msgEntities.get(4).setContent(modifySchool);
                        break;
                }
                // One refresh covers every branch, including the sex row set above.
                adapter.notifyDataSetChanged();
            }
        });
        picker.show();
    }

    // 提交修改
    private void submitModifys() {
        // 当以上数据都没有修改时，提交修改直接返回
        if (file == null && modifyName == null && modifySex == null &&
                modifyProvince == null && modifyCity == null && modifySchool == null) {
            // Ids filled from preferences don't count as changes; only file, the name, the sex and
            // the place names do.
            Toast.makeText(this, getResources().getString(R.string.no_modify_data), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(modifySchoolId)) {
            // A school id is required even when only the avatar or name changed; a saved school
            // satisfies this unless a new province or city choice cleared it.
            Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams(Constants.submitModify());
            // uid comes from the user held in HiApplication.user, and both uid and college are
            // sent on every submit.
            params.addBodyParameter("uid", HiApplication.user.getData().getUid());// 必有参数
            params.addBodyParameter("college",modifySchoolId);// 必有参数
            // The avatar is sent as a file part only when compression actually produced bytes.
            if (file != null && file.length() > 0) {
                params.addBodyParameter("face", file);
            }
            if (!TextUtils.isEmpty(modifyName)) {
                params.addBodyParameter("name", modifyName);
            }
            if (!TextUtils.isEmpty(modifySex)) {
                params.addBodyParameter("sex", modifySex);
            }
            // Province and city are sent as ids, and only when a new name was picked on this
            // screen, so ids filled from preferences are not sent again.
            if (!TextUtils.isEmpty(modifyProvince)) {
                params.addBodyParameter("province", modifyProvinceId);
            }
            if (!TextUtils.isEmpty(modifyCity)) {
                params.addBodyParameter("city", modifyCityId);
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // An empty response body is ignored.
                            if (TextUtils.isEmpty(result)) {
                            } else {
                                LogUtil.i(result);
                                try {
                                    // 正确返回，需要重新登录
                                    JSONObject object = new JSONObject(result);
                                    // On ret 0 the tips text from data is shown and reLogin
                                    // refreshes the saved profile; other ret values are only
                                    // logged.
                                    if (object.optInt("ret") == 0) {
                                        Toast.makeText(PersonalMessageActivity.this,
                                                object.optJSONObject("data").optString("tips"),Toast.LENGTH_SHORT).show();
                                        reLogin();// 重新登录，存储最新信息
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Network errors are only logged; the user sees no message.
                            LogUtil.i(ex.getMessage() + ",,," + ex.toString());
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }
            );
        }
    }

    // 修改成功后重新登录，以存储最新用户信息
    private void reLogin() {
        // Logs in again with the phone and password saved in preferences, so that the server's
        // updated profile replaces the cached one.
        RequestParams params = new RequestParams(Constants.login());
        params.addBodyParameter("phone", SharedUtil.getString(this, "userphone"));
        params.addBodyParameter("password", SharedUtil.getString(this, "userpassword"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                User user = JSON.parseObject(result, User.class);
                if (user.getRet() != 0) {
                    Toast.makeText(PersonalMessageActivity.this, user.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // The new user is saved to storage and to the application field, so later
                    // screens see the edited data.
                    User.saveUser(PersonalMessageActivity.this, user);
                    HiApplication.user = user;
                    // Returns result code 10001 to the caller and closes; a failed login shows msg
                    // and leaves the screen open.
                    PersonalMessageActivity.this.setResult(10001);
                    PersonalMessageActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from EventBus so the bus keeps no reference to it once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
