/*
 * Drives the app's side menu. It shows the chosen city, either a login button or the signed-in
 * user's name and round avatar, and the cache size, and it sends each tap to another screen or
 * action. onCreateView binds the views, makes this fragment the one click listener for all of
 * them, starts Baidu location updates and calls initView to fill the menu. A located city that
 * differs from the stored "userlocationcity" value is offered in a dialog. Accepting it stores the
 * city and, as initView also does, rebuilds the host MainActivity's main list through
 * refreshMainActivity. The fragment must be hosted by MainActivity, since both the home item and
 * the list refresh cast the activity to it.
 */
package com.quaterix.hiuniversity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.util.DataCleanManager;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseListFragment;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.phillipcalvin.iconbutton.IconButton;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MenuFragment extends Fragment implements View.OnClickListener, BDLocationListener {

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private static final String ARG_PARAM1 = "param1";
private static final String ARG_PARAM2 = "param2";

private String mParam1;
private String mParam2;

/**
 * Created in startLocation during onCreateView. onReceiveLocation stops it after the first fix
 * that has a city, and onDestroy stops it if it is still running.
 */
private LocationClient locationClient;
private LocationClientOption option;

private TextView mLocationTextView;
private Button mLoginButton;
private ImageView mAvatarImageView;
private ImageButton mEditImageButton;
private RelativeLayout mAvatarRelativeLayout;
private TextView mNameTextView;
private TextView mHomeTextView;
private TextView mMyExerciseTextView;
private TextView mComplainTextView;
private IconButton mQuitIconButton;

private RelativeLayout rlClearCache;
private TextView tvCacheSize;

private TextView tvAboutOur;

/**
 * Shared by the branches of onClick that open a screen; each of them assigns it before starting an
 * activity, so no value carries over between taps.
 */
private Intent intent = null;

/**
 * Use this factory method to create a new instance of
 * this fragment using the provided parameters.
 *
 * @param param1 Parameter 1.
 * @param param2 Parameter 2.
 * @return A new instance of fragment MenuFragment.
 */
public static MenuFragment newInstance(String param1, String param2) {
    MenuFragment fragment = new MenuFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
}

public MenuFragment() {
    // Required empty public constructor
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
        mParam1 = getArguments().getString(ARG_PARAM1);
        mParam2 = getArguments().getString(ARG_PARAM2);
    }
}

/**
 * Asks for a location with address details every 5000 ms. Results arrive in onReceiveLocation,
 * which stops the client once a city name comes back, so the updates repeat only while fixes lack
 * a city.
 */
private void startLocation() {
    //创建LocationClient对象
    locationClient = new LocationClient(getActivity());
    //注册监听器
    locationClient.registerLocationListener(this);

    option = new LocationClientOption();
    //设置为是需要地址信息
    option.setIsNeedAddress(true);
    option.setScanSpan(5000);
    //设置locationClientOption
    locationClient.setLocOption(option);
    //连接客户端
    locationClient.start();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    // Inflate the layout for this fragment

    View view = inflater.inflate(R.layout.fragment_menu, container, false);

    mLocationTextView = (TextView) view.findViewById(R.id.tv_location);
    tvAboutOur = (TextView) view.findViewById(R.id.tv_about_our);
    mLoginButton = (Button) view.findViewById(R.id.btn_login);
    mAvatarImageView = (ImageView) view.findViewById(R.id.iv_menu_avatar);
    mEditImageButton = (ImageButton) view.findViewById(R.id.ib_edit);
    mNameTextView = (TextView) view.findViewById(R.id.tv_name);
    mAvatarRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_avatar);
    mHomeTextView = (TextView) view.findViewById(R.id.tv_home);
    mMyExerciseTextView = (TextView) view.findViewById(R.id.my_exercise);
    mComplainTextView = (TextView) view.findViewById(R.id.tv_complain);

    mQuitIconButton = (IconButton) view.findViewById(R.id.ib_quit);

    tvCacheSize = (TextView) view.findViewById(R.id.tv_cache_size);
    rlClearCache = (RelativeLayout) view.findViewById(R.id.rl_clear_cache);
    rlClearCache.setOnClickListener(this);

    mLocationTextView.setOnClickListener(this);
    mLoginButton.setOnClickListener(this);
    mHomeTextView.setOnClickListener(this);
    mMyExerciseTextView.setOnClickListener(this);
    mComplainTextView.setOnClickListener(this);
    mEditImageButton.setOnClickListener(this);
    mAvatarImageView.setOnClickListener(this);
    mQuitIconButton.setOnClickListener(this);

    tvAboutOur.setOnClickListener(this);


    // Location starts before initView, so the stored city is shown first and may later be replaced
    // if the user accepts the located one.
    startLocation();

    initView();

    return view;
}

@Override
public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
}

@Override
public void onClick(View v) {
    // Request codes are 123 for the city list, 1000 for login and 10001 for the profile screen.
    // onActivityResult ignores them and acts on the result code alone.
    switch (v.getId()) {

        case R.id.tv_location:
            intent = new Intent(getActivity(), CityListActivity.class);
            startActivityForResult(intent, 123);
            break;
        case R.id.btn_login:
            intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, 1000);
            break;
        // The avatar and the edit button behave the same way. A user with a non-empty uid opens
        // the profile screen; anyone else gets a toast and the login screen.
        case R.id.iv_menu_avatar:
            if (!TextUtils.isEmpty(HiApplication.getUid())) {
                intent = new Intent(getActivity(), PersonalMessageActivity.class);
                startActivityForResult(intent, 10001);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
            break;
        case R.id.ib_edit:
            if (!TextUtils.isEmpty(HiApplication.getUid())) {
                intent = new Intent(getActivity(), PersonalMessageActivity.class);
                startActivityForResult(intent, 10001);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1000);
            }
            break;
        case R.id.tv_home:
            // Only closes the host's drawer, which leaves whatever main list is already showing.
            MainActivity activity = (MainActivity) getActivity();
            activity.closeDrawer();
            break;
        case R.id.my_exercise:
            if (!TextUtils.isEmpty(HiApplication.getUid())) {
                intent = new Intent(getActivity(), MyActivitiesActivity.class);
                startActivity(intent);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1000);
                Toast.makeText(getActivity(), getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.tv_complain:
            intent = new Intent(getActivity(), ComplainActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_clear_cache:
            // The check compares the label text, so the "no cache" toast appears only when the
            // label reads exactly "0 KB". That is the text written here right after a clear.
            if (tvCacheSize.getText().toString().equals("0 KB")) {
                Toast.makeText(getActivity(), "目前没有缓存", Toast.LENGTH_SHORT).show();
            } else {
                DataCleanManager.clearAllCache(getActivity());
                tvCacheSize.setText("0 KB");
                Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.tv_about_our:
            intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.ib_quit:
            // Logging out happens only on the positive button. It drops the in-memory user, clears
            // SharedUtil's stored data and reruns initView, which redraws the menu and rebuilds
            // the main list. Cancel just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("提示");
            builder.setMessage("是否安全退出？");
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HiApplication.user = null;
                    SharedUtil.clear(getActivity());
                    initView();
                }
            });
            builder.setNegativeButton("取消", null);
            builder.show();
            break;
    }

}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result codes 10001 and 101010 rebuild the menu and main list. Any other code, including
    // a cancel, leaves both as they are.
    if (10001 == resultCode) {
        initView();
    }else if (resultCode==101010){
        initView();
    }
}

@Override
public void onDestroy() {
    // Stopping here ends the 5000 ms update loop if no city had arrived before the fragment is
    // destroyed.
    if (locationClient.isStarted()) {
        locationClient.stop();
    }
    super.onDestroy();
}

@Override
public void onReceiveLocation(final BDLocation bdLocation) {
    // Fixes with no city are skipped without stopping the client, so updates keep coming until a
    // city name appears. After that, location is not requested again.
    if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {
        return;
    }

    //停止定位
    locationClient.stop();

    // Example: if the stored city is "全国" and the fix reports another city, the two differ and the
    // dialog offers the switch. If they already match, no dialog is shown.
    if (!bdLocation.getCity().equals(SharedUtil.getString(getActivity(), "userlocationcity"))) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("位置切换");
        builder.setMessage("您当前所在地为" + bdLocation.getCity() + "，是否切换？");
        builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The city is written to the label and to storage before refreshMainActivity,
                // which reads the stored value back to build the list URL.
                mLocationTextView.setText(bdLocation.getCity());
                SharedUtil.putString(getActivity(), "userlocationcity", bdLocation.getCity());

                refreshMainActivity();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}

@Override
public void onResume() {
    super.onResume();
    Log.i("MenuFragment", "onResume");
    // Recomputed on every resume, so the size reflects caches filled or cleared while other
    // screens were open.
    tvCacheSize.setText(DataCleanManager.getTotalCacheSize(getActivity()));
}

/**
 * Called from onCreateView, from the logout dialog and from onActivityResult. Each call rewrites
 * the city label, switches between the login button and the avatar/quit views according to getUid,
 * and ends by rebuilding the main list.
 */
public void initView() {

    //设置所在地
    mLocationTextView.setText(SharedUtil.getString(getActivity(), "userlocationcity", "全国"));

    //头像部分
    if (TextUtils.isEmpty(HiApplication.getUid())) {
        mLoginButton.setVisibility(View.VISIBLE);
        mAvatarRelativeLayout.setVisibility(View.GONE);
        mQuitIconButton.setVisibility(View.GONE);

    } else {
        mLoginButton.setVisibility(View.GONE);
        mAvatarRelativeLayout.setVisibility(View.VISIBLE);
        mQuitIconButton.setVisibility(View.VISIBLE);
        // This branch reads HiApplication.user, so that object must be set whenever getUid returns
        // a non-empty value.
        mNameTextView.setText(HiApplication.user.getData().getName());

        // If the image fails to load, error() swaps in icon_menu_avatar. The catch only covers
        // exceptions thrown while the request is being built.
        try {
            Picasso.with(getActivity())
                    .load(HiApplication.user.getData().getFace())
                    .error(R.mipmap.icon_menu_avatar)
                    .placeholder(R.mipmap.icon_menu_avatar)
                    .transform(new PicassoCirclTransform(true))
                    .into(mAvatarImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    refreshMainActivity();
}

/**
 * Takes the city from storage instead of a parameter, so callers must store the city first. The
 * value is URL-encoded as UTF-8: a space becomes "+", and non-ASCII characters become %XX byte
 * escapes. If encoding throws, s stays empty.
 */
private void refreshMainActivity() {

    String location = SharedUtil.getString(getActivity(), "userlocationcity");
    String s = "";
    try {
        s = URLEncoder.encode(location, "utf-8");
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }

    // Replaces the content of fl_main with a new BaseListFragment whose URL comes from
    // Constants.activitiesList with the encoded city and the current uid.
    MainActivity activity = (MainActivity) getActivity();
    activity.changeFragment(BaseListFragment.newInstance(Constants.activitiesList(s, HiApplication.getUid()), ""), R.id.fl_main);
}
}
