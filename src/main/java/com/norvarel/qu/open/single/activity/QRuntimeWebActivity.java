package com.norvarel.qu.open.single.activity;

import com.norvarel.game.words.R;

/**
 * The runtime on the system web view (DWebView); the app's launcher.
 */
public class QRuntimeWebActivity extends QRuntimeActivity {

    @Override
    protected int getLayoutId() {
        // Only the layout differs; all behaviour comes from QRuntimeActivity.
        return R.layout.q_runtime_web;
    }
}
