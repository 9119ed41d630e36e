// Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs). That artifact is
// built on the pre-AndroidX support library, which this app does not carry. A plain AlertDialog
// and the button callback type that MaterialStyledDialog's callers name.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;

import androidx.annotation.NonNull;

public class MaterialDialog extends AlertDialog {

    public MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }
}
