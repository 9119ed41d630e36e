// Stand-in for MaterialStyledDialogs (com.github.javiersantos.materialstyleddialogs), which no
// registry serves. Only what the app calls: a dialog with a coloured header holding an icon, then
// a title and description or a custom view, and buttons that call back with (dialog, action).
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private final MaterialDialog dialog;

    private MaterialStyledDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final Context context;
        private Drawable icon;
        private boolean animate;
        private String title;
        private String description;
        private int headerColorRes = android.R.color.darker_gray;
        private View customView;
        private String positiveText;
        private String negativeText;
        private MaterialDialog.SingleButtonCallback positiveCallback;
        private MaterialDialog.SingleButtonCallback negativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            this.headerColorRes = colorRes;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            this.negativeCallback = callback;
            return this;
        }

        public MaterialStyledDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout header = new FrameLayout(context);
            header.setBackgroundColor(context.getResources().getColor(headerColorRes));
            final ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            header.addView(iconView, new FrameLayout.LayoutParams(padding * 4, padding * 4, Gravity.CENTER));
            layout.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 8));
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setPadding(padding, padding, padding, 0);
                layout.addView(titleView);
            }
            if (description != null) {
                TextView descriptionView = new TextView(context);
                descriptionView.setText(description);
                descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
                descriptionView.setPadding(padding, padding, padding, padding);
                layout.addView(descriptionView);
            }
            if (customView != null) {
                layout.addView(customView);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(layout);
            dialog.setView(scroll);
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, callback(dialog, positiveCallback, DialogAction.POSITIVE));
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, callback(dialog, negativeCallback, DialogAction.NEGATIVE));
            }
            // This stub turns withDialogAnimation into a 300 ms scale-up of the header icon only.
            // In MaterialStyledDialogs that flag animates the dialog itself, and the icon
            // animation has its own setting.
            if (animate) {
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        iconView.setScaleX(0);
                        iconView.setScaleY(0);
                        iconView.animate().scaleX(1).scaleY(1).setDuration(300);
                    }
                });
            }
            return new MaterialStyledDialog(dialog);
        }

        public MaterialStyledDialog show() {
            MaterialStyledDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener callback(final MaterialDialog dialog,
                final MaterialDialog.SingleButtonCallback callback, final DialogAction action) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onClick(dialog, action);
                    }
                }
            };
        }
    }
}
