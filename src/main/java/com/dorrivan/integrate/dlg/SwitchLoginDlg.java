/*
 * A dialog fragment offering two login choices, wx and qq, each bound to a caller-supplied
 * MyDialogClickListener. Both listeners must be set before the user can tap. A tap clears
 * mNotifyLoginFail, dismisses, and then runs the chosen listener. Any other dismissal leaves the
 * flag true, so onDismiss reports the failure through SDKHelper.loginFail.
 */
package com.dorrivan.integrate.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ResourceUtil;

public class SwitchLoginDlg extends BaseDialogFragment {
    private ImageView imgQqlogin, imgWxLogin;
    private MyDialogClickListener qqDialogClickListener;
    private MyDialogClickListener wxDialogClickListener;

    /**
     * 未选择登录方式而关闭时，通知登录失败
     */
    private boolean mNotifyLoginFail = true;

    private View.OnClickListener wxLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The flag is cleared before dismissing, because dismissal triggers onDismiss and
            // would otherwise report a failed login. dismissAllowingStateLoss still works after
            // the host's state is saved.
            mNotifyLoginFail = false;
            dismissAllowingStateLoss();
            wxDialogClickListener.onClickListener();
        }
    };

    private View.OnClickListener qqLoginClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mNotifyLoginFail = false;
            dismissAllowingStateLoss();
            qqDialogClickListener.onClickListener();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(ResourceUtil.getLayoutId(this.getActivity(), "dyb_switch_login"),
                container);

        imgWxLogin = view.findViewById(ResourceUtil.getId(this.getActivity(), "img_wx_login"));
        imgWxLogin.setOnClickListener(wxLoginClick);

        imgQqlogin = view.findViewById(ResourceUtil.getId(this.getActivity(), "img_qq_login"));
        imgQqlogin.setOnClickListener(qqLoginClick);

        return view;
    }

    public void setWxClickListener(MyDialogClickListener dialogClickListener) {
        // A null argument is ignored and any earlier listener is kept; the same applies to
        // setQqClickListener.
        if (dialogClickListener == null) {
            return;
        }
        this.wxDialogClickListener = dialogClickListener;
    }

    public void setQqClickListener(MyDialogClickListener dialogClickListener) {
        if (dialogClickListener == null) {
            return;
        }
        this.qqDialogClickListener = dialogClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The flag is still true only when the dialog closed without a choice being made.
        if (mNotifyLoginFail) {
            SDKHelper.loginFail();
        }
    }
}
