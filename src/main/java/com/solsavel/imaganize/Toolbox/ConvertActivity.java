package com.solsavel.imaganize.Toolbox;

import android.graphics.Bitmap;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Writes every listed image again as JPEG, PNG or WEBP through ToolboxUtils.convert, keeping the
 * source or not. The list shows each image's size and format.
 */
public class ConvertActivity extends ToolboxToolActivity {
    Bitmap.CompressFormat format;
    boolean keepOriginal;

    public ConvertActivity() {
        super("Converting", "converted", true);
    }

    @Override
    void askOptions() {
        new MaterialDialog.Builder(this)
                .title("Convert to")
                .items("JPEG", "PNG", "WEBP")
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The item texts are the names of the formats.
                        format = Bitmap.CompressFormat.valueOf(text.toString());
                        keepOriginal = dialog.isPromptCheckBoxChecked();
                        start();
                        return true;
                    }
                })
                .checkBoxPrompt("Keep the original photos", true, null)
                .positiveText("CONVERT")
                .negativeText("CANCEL")
                .show();
    }

    @Override
    boolean apply(String path) {
        return utils.convert(path, format, keepOriginal);
    }

    @Override
    String resultPath() {
        return utils.getConvertedPath();
    }
}
