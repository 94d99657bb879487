/*
 * Shows the anti-addiction notice from AntiAddictRet (title and content) in a dialog the user can
 * leave only through the action view. A click logs out through YSDKSDK when the caller asked for
 * it, always calls changeExecuteState(false), and then dismisses. The back key is swallowed and
 * touches outside are ignored.
 */
package com.dorrivan.integrate.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrivan.integrate.sdk.YSDKSDK;
import com.dorrivan.integrate.util.ResourceUtil;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class AntiAddictDialog extends Dialog
        implements View.OnClickListener, DialogInterface.OnKeyListener {

    private Activity mContext;

    private TextView mTitleTv, mContentTv, mActionTv;
    private AntiAddictRet mRet;
    /**
     * Chosen by the caller; when true, the action click also logs the user out.
     */
    private boolean mDoLogout;

    public AntiAddictDialog(Activity context, AntiAddictRet ret, boolean doLogout) {
        super(context);
        mContext = context;
        mRet = ret;
        mDoLogout = doLogout;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = getLayoutInflater().inflate(ResourceUtil.getLayoutId(mContext, "dyb_anti_addict_tips"), null);

        mTitleTv = v.findViewById(ResourceUtil.getId(mContext,"dyb_anti_title"));
        mContentTv = v.findViewById(ResourceUtil.getId(mContext,"dyb_anti_content"));
        mActionTv = v.findViewById(ResourceUtil.getId(mContext,"dyb_anti_action"));
        // The dialog is its own click listener (onClick) and key listener (onKey).
        mActionTv.setOnClickListener(this);

        mTitleTv.setText(mRet.title);
        mContentTv.setText(mRet.content);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        setCancelable(false);
        setContentView(v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the Activity reference here is why onClick must run logout before dismiss.
        mContext = null;
    }

    @Override
    public void onClick(View v) {
        if(mDoLogout) {
            System.out.println("YSDK防沉迷通知退出游戏..");
            YSDKSDK.getInstance().logout(mContext);
        }
        // The execute state is reset on every click, whether or not a logout happened.
        YSDKSDK.getInstance().changeExecuteState(false);
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed for both the down and up events; all other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
