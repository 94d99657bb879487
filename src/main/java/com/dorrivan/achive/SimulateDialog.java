/*
 * Simulates a dialog of a channel SDK's own UI. Type 11 is the floating button's account switch:
 * confirming signs the channel account out (YSDKSDK.switchAccount), which tells the game; cancelling
 * only closes the dialog.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorrivan.integrate.sdk.YSDKSDK;

public class SimulateDialog extends AlertDialog {
    public static final int TYPE_SWITCH_ACCOUNT = 11;

    public SimulateDialog(final Activity context, final int type, String title, String content, String confirmText,
                          String cancelText) {
        super(context);
        setTitle(title);
        setMessage(content);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == TYPE_SWITCH_ACCOUNT) {
                    YSDKSDK.getInstance().switchAccount(context);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
    }
}
