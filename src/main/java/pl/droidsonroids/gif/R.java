package pl.droidsonroids.gif;

public final class R {
    /**
     * Attribute arrays of the gif views and the indices of their entries.
     */
    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int[] GifTextureView = {
            0x7f040130, 0x7f040150 };
        public static final int[] GifView = {
            0x7f04012e
        };
    }
}
