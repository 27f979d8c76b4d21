package com.solsavel.imaganize.Toolbox;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Writes every listed image again as a JPEG of the chosen quality through ToolboxUtils.compress,
 * keeping the source or not. The list shows each image's size and format.
 */
public class CompressActivity extends ToolboxToolActivity {
    int quality = 80;
    boolean keepOriginal;

    public CompressActivity() {
        super("Compressing", "compressed", true);
    }

    @Override
    void askOptions() {
        final SeekBar seekBar = new SeekBar(this);
        seekBar.setMax(100);
        seekBar.setProgress(quality);

        // A dialog takes no content text or check-box prompt beside a custom view, so the title
        // shows the quality and the keep option sits in the view under the seek bar.
        final CheckBox keep = new CheckBox(this);
        keep.setText("Keep the original photos");
        keep.setChecked(true);
        LinearLayout options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        options.addView(seekBar);
        options.addView(keep);

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Quality: " + quality)
                .customView(options, false)
                .positiveText("COMPRESS")
                .negativeText("CANCEL")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        quality = seekBar.getProgress();
                        keepOriginal = keep.isChecked();
                        start();
                    }
                })
                .build();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dialog.setTitle("Quality: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.show();
    }

    @Override
    boolean apply(String path) {
        return utils.compress(path, quality, keepOriginal);
    }

    @Override
    String resultPath() {
        return utils.getCompressedPath();
    }
}
