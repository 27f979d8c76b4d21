package com.solsavel.imaganize.Toolbox;

/**
 * Mirrors every listed image left to right. ToolboxUtils.mirror replaces each source with the
 * mirrored file, which then takes its place in the list.
 */
public class MirrorActivity extends ToolboxToolActivity {

    public MirrorActivity() {
        super("Mirroring", "mirrored", false);
    }

    @Override
    void askOptions() {
        start();
    }

    @Override
    boolean apply(String path) {
        return utils.mirror(path);
    }

    @Override
    String resultPath() {
        return utils.getMirroredPath();
    }
}
