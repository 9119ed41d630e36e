// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves.
// Lets the caller bind the views of its own picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
