// Stand-in for MaterialStyledDialogs 2.x: a builder over material-dialogs' MaterialDialog that adds a
// coloured header (the title bar, holding the title and, in HEADER_WITH_ICON style, the icon).
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * Collects the dialog's settings in the Builder, and build() turns them into a material-dialogs
 * MaterialDialog. The custom view, with its dp paddings scaled by screen density, replaces the
 * description. The header is the title view's parent; it takes the header colour, and the title
 * and icon are tinted black or white, whichever contrasts more with that colour. show() displays
 * the dialog, then fades that header in over 400 ms if animation was requested.
 */
public class MaterialStyledDialog {

    private final MaterialDialog dialog;
    private final boolean animate;

    private MaterialStyledDialog(MaterialDialog dialog, boolean animate) {
        this.dialog = dialog;
        this.animate = animate;
    }

    public void show() {
        dialog.show();
        if (animate) {
            View header = (View) dialog.getTitleView().getParent();
            header.setAlpha(0f);
            header.animate().alpha(1f).setDuration(400);
        }
    }

    public static class Builder {

        private final Context context;
        private CharSequence title, description, positiveText, negativeText, neutralText;
        private MaterialDialog.SingleButtonCallback onPositive, onNegative;
        private View customView;
        private int paddingLeft, paddingTop, paddingRight, paddingBottom;
        private Style style;
        private Drawable icon;
        private Integer headerColor;
        private boolean animate, cancelable = true, autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder setNeutralText(CharSequence text) {
            neutralText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Paddings are in dp. The view replaces the description. */
        public Builder setCustomView(View view, int left, int top, int right, int bottom) {
            customView = view;
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        /** Fades the header in when the dialog is shown. */
        public Builder withDialogAnimation(Boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder setCancelable(Boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(Boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder setHeaderColorInt(int color) {
            headerColor = color;
            return this;
        }

        public MaterialStyledDialog build() {
            // Every dialog of the app has a title, a positive button and its callback.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(title)
                    .positiveText(positiveText)
                    .onPositive(onPositive)
                    .cancelable(cancelable)
                    .autoDismiss(autoDismiss);
            // Title and icon are white on a dark header and black on a light one (yellow, amber).
            int textColor = headerColor != null && ColorUtils.calculateContrast(Color.BLACK, headerColor)
                    > ColorUtils.calculateContrast(Color.WHITE, headerColor) ? Color.BLACK : Color.WHITE;
            if (style == Style.HEADER_WITH_ICON && icon != null) {
                icon = icon.mutate();
                icon.setTint(textColor);
                builder.icon(icon);
            }
            if (customView != null) {
                float density = context.getResources().getDisplayMetrics().density;
                FrameLayout frame = new FrameLayout(context);
                frame.setPadding(Math.round(paddingLeft * density), Math.round(paddingTop * density),
                        Math.round(paddingRight * density), Math.round(paddingBottom * density));
                frame.addView(customView);
                builder.customView(frame, true);
            } else if (description != null) {
                builder.content(description);
            }
            if (negativeText != null) builder.negativeText(negativeText);
            if (neutralText != null) builder.neutralText(neutralText);
            if (onNegative != null) builder.onNegative(onNegative);

            MaterialDialog dialog = builder.build();
            if (headerColor != null) {
                ((View) dialog.getTitleView().getParent()).setBackgroundColor(headerColor);
                dialog.getTitleView().setTextColor(textColor);
            }
            return new MaterialStyledDialog(dialog, animate);
        }
    }
}
