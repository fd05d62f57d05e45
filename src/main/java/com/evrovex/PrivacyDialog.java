/*
 * Shows a consent dialog that the back key and outside touches can't close. Yes stores
 * isAgree=true through SPUtils, dismisses, then calls the optional listener. No dismisses and
 * finishes the owner activity.
 */
package com.evrovex;

import android.app.Dialog;
import android.content.Context;

import com.unity3d.player.R;

/**
 * 隐私协议: agreeing stores consent and calls the dismiss listener; declining finishes the owner
 * activity.
 */
public class PrivacyDialog extends Dialog {
    private DismissListener mDismissListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.TranslucentDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        // Consent is written before the listener runs, so a listener that reads isAgree already
        // sees true.
        findViewById(R.id.yes).setOnClickListener(v -> {
            SPUtils.put("isAgree", true);
            dismiss();
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
        });
        findViewById(R.id.no).setOnClickListener(v -> {
            dismiss();
            getOwnerActivity().finish();
        });
    }

    public void setDismissListener(DismissListener listener) {
        mDismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
