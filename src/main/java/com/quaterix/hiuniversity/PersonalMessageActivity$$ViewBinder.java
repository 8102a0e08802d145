/*
 * Binds the five view fields of PersonalMessageActivity: for each id, bind finds the required view
 * in source and casts it to the field's type, and unbind sets the same fields back to null.
 */
package com.quaterix.hiuniversity;

import android.view.View;

import butterknife.ButterKnife;

public class PersonalMessageActivity$$ViewBinder<T extends PersonalMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // findRequiredView fails with the quoted field description when the layout lacks the id, and
      // castView does the same when the view's type doesn't match the field.
      view = finder.findRequiredView(source, R.id.ib_back, "field 'titlebarBack'");
      target.titlebarBack = finder.castView(view, R.id.ib_back, "field 'titlebarBack'");
      view = finder.findRequiredView(source, R.id.iv_personal_avatar, "field 'ivPersonalAvatar'");
      target.ivPersonalAvatar = finder.castView(view, R.id.iv_personal_avatar, "field 'ivPersonalAvatar'");
      view = finder.findRequiredView(source, R.id.iv_reselect_avatar, "field 'ivReselectAvatar'");
      target.ivReselectAvatar = finder.castView(view, R.id.iv_reselect_avatar, "field 'ivReselectAvatar'");
      view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
      target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
      view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit'");
      target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    }

    @Override public void unbind(T target) {
      // Clearing the fields drops the view references, so the target must not use them after
      // unbind.
      target.titlebarBack = null;
      target.ivPersonalAvatar = null;
      target.ivReselectAvatar = null;
      target.recyclerview = null;
      target.btnSubmit = null;
    }
  }
