/*
 * Shows a dialog that warns the device was judged an emulator, with a fixed notice followed by the
 * device info string. The views are built once in the constructor through initView, with layout
 * and ids resolved by name. The dialog cannot be cancelled. Its only action is the denial view,
 * which closes every activity tracked by LifecycleCallbacks and then ends the process.
 */
package com.dorrivan.integrate.check;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class DeviceCheckToolDialog extends Dialog {
    private Activity mContext;
    private String mDeviceInfo;
    private boolean isAvailable;

    private TextView mContentTv;
    private TextView mDenialTv;
    private String contentText;

    /**
     * contentText and mDeviceInfo must be set before initView runs, because initView builds the
     * shown text from them.
     */
    public DeviceCheckToolDialog(@NonNull Activity context, String deviceInfo) {
        super(context);
        mContext = context;
        isAvailable = true;
        contentText = "检测到当前设备为模拟器，继续使用存在安全风险。若误判请截图联系客服！";
        mDeviceInfo = deviceInfo;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        int layout = ResourceUtil.getLayoutId(mContext, "dyb_device_check_dlg");
        View rootContentView = inflater.inflate(layout, null);
        rootContentView.setLayoutParams(optionViewParams);

        mContentTv = rootContentView.findViewById(ResourceUtil.getId(mContext, "dyb_device_check_dlg_content"));
        String text = contentText+"\n"+mDeviceInfo;
        mContentTv.setText(text);
        mContentTv.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod makes links in the text tappable; the transparent highlight hides the
        // press colour.
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());

        mDenialTv = rootContentView.findViewById(ResourceUtil.getId(mContext, "dyb_device_check_dlg_denial"));
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked activities are closed first, then System.exit(0) stops the process.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
            }
        });

        // Neither the back key nor a touch outside closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(rootContentView);
    }

    @Override
    public void show() {
        super.show();
        // When isAvailable is false, the dialog is dismissed right after showing and drops its
        // Activity reference.
        if (!isAvailable) {
            mContext = null;
            dismiss();
        }
    }
}
