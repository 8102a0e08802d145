/*
 * Connects CityListActivity to its layout. It looks up each view by id, stores five of them in the
 * activity's fields and routes clicks on four views to the activity's onClick. unbind clears the
 * stored fields so the activity no longer holds those views.
 */
package com.quaterix.hiuniversity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CityListActivity$$ViewBinder<T extends CityListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field or method in the description string
    // when the id is not found in source.
    view = finder.findRequiredView(source, R.id.tv_city_now, "field 'tvCityNow' and method 'onClick'");
    target.tvCityNow = finder.castView(view, R.id.tv_city_now, "field 'tvCityNow'");
    // The debouncing listener drops a second click that arrives before the first one's reset has
    // run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_setting_province, "field 'tvSettingProvince'");
    target.tvSettingProvince = finder.castView(view, R.id.tv_setting_province, "field 'tvSettingProvince'");
    view = finder.findRequiredView(source, R.id.tv_setting_city, "field 'tvSettingCity'");
    target.tvSettingCity = finder.castView(view, R.id.tv_setting_city, "field 'tvSettingCity'");
    view = finder.findRequiredView(source, R.id.tv_locating, "field 'tvLocating'");
    target.tvLocating = finder.castView(view, R.id.tv_locating, "field 'tvLocating'");
    view = finder.findRequiredView(source, R.id.rl_select_city, "field 'rlSelectCity' and method 'onClick'");
    target.rlSelectCity = finder.castView(view, R.id.rl_select_city, "field 'rlSelectCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The back button and the province row only get a click listener; no field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_select_province, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are set to null; listeners already set on the views stay attached.
   */
  @Override public void unbind(T target) {
    target.tvCityNow = null;
    target.tvSettingProvince = null;
    target.tvSettingCity = null;
    target.tvLocating = null;
    target.rlSelectCity = null;
  }
}
