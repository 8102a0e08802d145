/*
 * Lets the user choose a city in two ways: the city found by the location client, or a province
 * and then a city picked from lists fetched over HTTP. Location starts in onCreate, and
 * onReceiveLocation reveals the located city as a button once a result carries a city name. The
 * province and city rows set optionTag, fetch or reuse the cached list and show an OptionPicker;
 * the HTTP callback and the picker listener both read optionTag to know which list they handle.
 * Every path ends in completeSelect, which saves or clears the stored city, sets the result code
 * and closes the screen.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.CityEntity;
import com.quaterix.hiuniversity.entiy.ProviceEntity;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseActivity;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 切换城市-省-市
 * 1.定位城市;2.切换城市(选省/市)
 */
public class CityListActivity extends BaseActivity implements BDLocationListener {

    private LocationClient locationClient;
    private LocationClientOption option;
    private OptionPicker picker;

    @Bind(R.id.tv_city_now)
    Button tvCityNow;
    @Bind(R.id.tv_setting_city)
    TextView tvSettingCity;
    @Bind(R.id.tv_setting_province)
    TextView tvSettingProvince;
    @Bind(R.id.tv_locating)
    TextView tvLocating;
    @Bind(R.id.rl_select_city)
    RelativeLayout rlSelectCity;

    /**
     * 1 while choosing a province, 2 while choosing a city, and -1 before either row is tapped; it
     * must be set before getProvince or resetOption runs.
     */
    private Integer optionTag = -1;
    /**
     * Cached lists from the last successful fetch; when a list is null or empty, the next tap
     * fetches it again.
     */
    private List<ProviceEntity.ProvinceItem> provinces = null;
    private List<CityEntity.CityItem> cities = null;
    /**
     * Pid of the picked province; the city row refuses to open until it is set, and it is used to
     * build the city request path.
     */
    private String modifyProvinceId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);
        ButterKnife.bind(this);

        tvLocating.setText("正在定位中...");
        // Invisible views get no clicks, so the located-city button cannot be tapped before a
        // location arrives.
        tvCityNow.setVisibility(View.INVISIBLE);

        startLocation();
    }

    @OnClick({R.id.ib_back, R.id.tv_city_now, R.id.rl_select_city, R.id.rl_select_province})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_city_now:
                // The button text is the located city name set in onReceiveLocation.
                completeSelect(tvCityNow.getText().toString());
                break;
            case R.id.rl_select_province:
                optionTag = 1;
                if (provinces != null && provinces.size() > 0) {
                    parseProvice();
                } else {
                    getProvince(Constants.getProvinces());
                }
                break;
            case R.id.rl_select_city:
                // Without a picked province the city request has no pid, so a toast asks for a
                // province first.
                if (modifyProvinceId != null) {
                    optionTag = 2;
                    if (cities != null && cities.size() > 0) {
                        parseCities();
                    } else {
                        getProvince(Constants.getCity(modifyProvinceId));
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_province), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 百度定位
     */
    private void startLocation() {

        locationClient = new LocationClient(this);

        //注册监听函数
        locationClient.registerLocationListener(this);

        //配置定位参数
        option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // Requests a new location every 5000 ms until onReceiveLocation stops the client.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);


        locationClient.start();
        //开始定位，定位结果由onReceiveLocation返回
    }

    /**
     * http省、市
     */
    private void getProvince(String path) {
        RequestParams params = new RequestParams(path);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A tag other than 1 or 2 drops the response.
                switch (optionTag) {
                    case 1:
                        ProviceEntity entity = JSON.parseObject(result, ProviceEntity.class);
                        provinces = entity.getData();
                        parseProvice();
                        break;
                    case 2:
                        CityEntity cityEntity = JSON.parseObject(result, CityEntity.class);
                        cities = cityEntity.getData();
                        parseCities();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(CityListActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 解析省
     */
    private void parseProvice() {
        // One slot more than the number of provinces, for the nationwide entry at index 0;
        // example: 3 provinces give 4 names, with province i landing at i+1.
        String[] provinceNames = new String[provinces.size() + 1];
        provinceNames[0] = "全国";
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i+1] = provinces.get(i).getPname();
        }
        // A picker still on screen is left as it is instead of opening a second one.
        if (picker==null||!picker.isShowing()) {
            resetOption(provinceNames);
        }
    }

    /**
     * 解析城市
     */
    private void parseCities() {
        String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityNames[i] = cities.get(i).getCityname();
        }
        if (picker==null||!picker.isShowing()) {
            resetOption(cityNames);
        }
    }

    /**
     * OptionPicker
     */
    private void resetOption(String[] options) {
        picker = new OptionPicker(this, options);
        picker.setOffset(2);
        picker.setSelectedIndex(0);
        picker.setTextSize(20);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                switch (optionTag) {
                    case 1:
                        tvSettingProvince.setText(option);
                        // The nationwide choice has no cities, so the city row is hidden and the
                        // stored city is cleared.
                        if (option.equals("全国")) {
                            rlSelectCity.setVisibility(View.INVISIBLE);
                            completeSelect("");
                        } else {
                            // Provinces are matched by display name; if two shared a name, the
                            // last one's pid would win.
                            for (int i = 0; i < provinces.size(); i++) {
                                if (provinces.get(i).getPname().equals(option)) {
                                    modifyProvinceId = provinces.get(i).getPid();
                                    // cached cities belong to the previous province
                                    cities = null;
                                }
                            }
                        }
                        break;
                    case 2:
                        tvSettingCity.setText(option);
                        completeSelect(option);
                        break;
                }
            }
        });
        picker.show();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getCity())) {
            // Stopping after the first result with a city ends the periodic requests; results
            // without a city keep them running.
            locationClient.stop();
            tvLocating.setText("当前定位城市");
            tvCityNow.setVisibility(View.VISIBLE);
            tvCityNow.setText(bdLocation.getCity());
        }
    }

    @Override
    protected void onDestroy() {
        // locationClient is created in onCreate, so here it is only stopped if it is still
        // running.
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        super.onDestroy();
    }

    private void completeSelect(String option) {
        // An empty option means nationwide and removes the saved key instead of storing an empty
        // city.
        if (option.equals("")) {
            SharedUtil.clearKey(this, "userlocationcity");
        } else {
            SharedUtil.putString(this, "userlocationcity", option);
        }
        // 101010 is the result code handed back to the screen that started this one.
        setResult(101010);
        finish();
    }
}
