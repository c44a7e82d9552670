package com.norvarel.qu.open.single.activity;

import com.norvarel.game.words.R;

/**
 * The runtime on the X5 web view (DX5WebView).
 */
public class QRuntimeX5WebActivity extends QRuntimeActivity {

    @Override
    protected int getLayoutId() {
        // Only the layout differs; all behaviour comes from QRuntimeActivity.
        return R.layout.q_runtime_x5_web;
    }
}
