/*
 * Connects ExerciseApplyActivity to its layout: stores the three input fields in the activity and
 * sends clicks on the back and submit buttons to its onClick, with the buttons themselves kept in
 * no field. unbind clears the three fields, while the listeners stay on the views.
 */
package com.quaterix.hiuniversity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExerciseApplyActivity$$ViewBinder<T extends ExerciseApplyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_input_name, "field 'etInputName'");
    target.etInputName = finder.castView(view, R.id.et_input_name, "field 'etInputName'");
    view = finder.findRequiredView(source, R.id.et_input_phone, "field 'etInputPhone'");
    target.etInputPhone = finder.castView(view, R.id.et_input_phone, "field 'etInputPhone'");
    view = finder.findRequiredView(source, R.id.et_input_school, "field 'etInputSchool'");
    target.etInputSchool = finder.castView(view, R.id.et_input_school, "field 'etInputSchool'");
    // Debounced, so a quick second tap on back or submit within the same pass is dropped rather
    // than calling onClick twice.
    view = finder.findRequiredView(source, R.id.ib_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.etInputName = null;
    target.etInputPhone = null;
    target.etInputSchool = null;
  }
}
