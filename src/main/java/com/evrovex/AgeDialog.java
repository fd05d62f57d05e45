package com.evrovex;

import android.app.Dialog;
import android.content.Context;

import com.unity3d.player.R;

/**
 * 适龄提示: the age notice; "I know" closes it.
 */
public class AgeDialog extends Dialog {

    public AgeDialog(Context context) {
        super(context, R.style.TranslucentDialog);
        setContentView(R.layout.age_dialog);
        findViewById(R.id.tv_i_know).setOnClickListener(v -> dismiss());
    }
}
