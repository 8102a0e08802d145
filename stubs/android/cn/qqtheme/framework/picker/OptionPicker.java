/*
 * Stand-in for AndroidPicker's OptionPicker (an option picker dialog, not served by any registry
 * here): a dialog listing the options, starting at the selected index; confirming hands the
 * chosen text to the listener. The wheel's offset (rows shown around the selection) has no
 * meaning for a list, so it is only kept.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class OptionPicker {

    private final Activity activity;
    private final String[] options;
    private int offset;
    private int selectedIndex;
    private int textSize;
    private OnOptionPickListener listener;
    private AlertDialog dialog;

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_single_choice, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (textSize > 0) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
                return view;
            }
        };
        int checked = selectedIndex < options.length ? selectedIndex : 0;
        dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(adapter, checked, null)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int position = dialog.getListView().getCheckedItemPosition();
                        if (listener != null && position >= 0 && position < options.length) {
                            listener.onOptionPicked(options[position]);
                        }
                    }
                })
                .show();
    }
}
