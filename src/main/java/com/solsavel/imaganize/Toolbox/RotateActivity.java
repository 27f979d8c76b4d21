package com.solsavel.imaganize.Toolbox;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Turns every listed image a quarter left or right through MoveUtils.rotate, which replaces each
 * source with the rotated file.
 */
public class RotateActivity extends ToolboxToolActivity {
    int angle;

    public RotateActivity() {
        super("Rotating", "rotated", false);
    }

    @Override
    void askOptions() {
        new MaterialDialog.Builder(this)
                .title("Rotate")
                .items("Left", "Right")
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Left is a quarter turn counter-clockwise.
                        angle = which == 0 ? -90 : 90;
                        start();
                        return true;
                    }
                })
                .positiveText("ROTATE")
                .negativeText("CANCEL")
                .show();
    }

    @Override
    boolean apply(String path) {
        return moveUtils.rotate(path, angle);
    }

    @Override
    String resultPath() {
        return moveUtils.getRotatedPath();
    }
}
