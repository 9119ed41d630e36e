// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
// Shows the caller's layout above a NumberPicker wheel of the setPicker items; returnData()
// hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {

    private final OnOptionsSelectListener selectListener;
    private final Dialog dialog;
    private final View layout;
    private final NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable, boolean isDialog) {
        this.selectListener = selectListener;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        layout = LayoutInflater.from(context).inflate(layoutRes, content, false);
        content.addView(layout);
        wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        content.addView(wheel);
        if (customListener != null) {
            customListener.customLayout(layout);
        }
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        if (!isDialog) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setPicker(List<T> items) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(values.length - 1, 0));
        wheel.setDisplayedValues(values.length > 0 ? values : null);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(option1);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        // The stub has one wheel, so the second and third indexes are always 0. It also calls the
        // listener with no null check. Android-PickerView reports the index of each of its linked
        // wheels and skips a missing listener.
        selectListener.onOptionsSelect(wheel.getValue(), 0, 0, layout);
    }
}
