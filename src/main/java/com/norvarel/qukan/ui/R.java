package com.norvarel.qukan.ui;

/**
 * This module's resources under the names its code uses; the values are the app's generated ones.
 */
public final class R {

    public static final class d {
        public static final int view_new_header = com.norvarel.game.words.R.layout.view_new_header;
    }

    public static final class c {
        public static final int loading_cover = com.norvarel.game.words.R.id.loading_cover;
        public static final int loading_cover_back = com.norvarel.game.words.R.id.loading_cover_back;
        public static final int loading_cover_back_real = com.norvarel.game.words.R.id.loading_cover_back_real;
        public static final int loading_cover_inside = com.norvarel.game.words.R.id.loading_cover_inside;
        public static final int loading_cover_inside_real = com.norvarel.game.words.R.id.loading_cover_inside_real;
        public static final int loading_cover_inside_repeat = com.norvarel.game.words.R.id.loading_cover_inside_repeat;
        public static final int loading_cover_inside_local = com.norvarel.game.words.R.id.loading_cover_inside_local;
        public static final int loading_lottie = com.norvarel.game.words.R.id.loading_lottie;
        public static final int loading_txt = com.norvarel.game.words.R.id.loading_txt;
    }
}
