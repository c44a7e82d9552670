/*
 * A full-width dialog anchored to the bottom of the screen that asks the user to open a setting.
 * Its close and open buttons both dismiss it and log a click event, and the open button then calls
 * the SettingClickListener. show logs a show event and records the time. dismiss ignores requests
 * within 500 ms of that time, so a tap landing within half a second of showing leaves the dialog
 * open.
 */
package com.norvarel.game.words.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.game.common.utils.StatTracker;
import com.norvarel.game.words.R;

import java.util.HashMap;

public class NotificationDialog extends Dialog {
    private long lastShowTime = 0;
    private SettingClickListener settingListener = null;

    /**
     * context must be an Activity, because it is cast for setOwnerActivity.
     */
    public NotificationDialog(Context context, SettingClickListener listener) {
        super(context, R.style.q_AlphaDialog);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // A transparent background, zero decor padding and MATCH_PARENT width let the layout
            // span the full screen width along the bottom.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
            dialogParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(dialogParams);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.q_runtime_dialog_theme);
        }
        setOwnerActivity((Activity) context);
        //点击Dialog边界外部不可取消
        setCancelable(false);
        this.settingListener = listener;
        setContentView(R.layout.dlg_notification);
        try {
            String tips = "";
            if (!TextUtils.isEmpty(tips)) {
                ((TextView) findViewById(R.id.tv_notification_tips)).setText(tips);
            }
        } catch (Exception ex) {
        }
        try {
            String title = "别错过金币";
            if (!TextUtils.isEmpty(title)) {
                ((TextView) findViewById(R.id.tv_notification_title)).setText(title);
            }
        } catch (Exception ex) {
        }

        findViewById(R.id.btn_open_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationDialog.this.dismiss();
                // The event is tracked even when dismiss was ignored by the 500 ms rule.
                StatTracker.trackEvent("Game/NotificationDialog", "click", "close", new HashMap<>());
            }
        });
        findViewById(R.id.btn_open_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationDialog.this.dismiss();
                StatTracker.trackEvent("Game/NotificationDialog", "click", "open", new HashMap<>());
                if (NotificationDialog.this.settingListener != null) {
                    NotificationDialog.this.settingListener.onSettingClick(view);
                }
            }
        });
    }

    @Override
    public void show() {
        StatTracker.trackEvent("Game/NotificationDialog", "dialog", "show", new HashMap<>());
        this.lastShowTime = System.currentTimeMillis();
        super.show();
    }

    @Override
    public void dismiss() {
        // Compares against the last show or accepted dismiss. For example, if the dialog was shown
        // at t=1000 ms, a dismiss at 1300 is ignored, and one at 1600 closes it and stores 1600.
        if (System.currentTimeMillis() - this.lastShowTime >= 500) {
            this.lastShowTime = System.currentTimeMillis();
            super.dismiss();
        }
    }

    public interface SettingClickListener {
        void onSettingClick(View v);
    }
}
