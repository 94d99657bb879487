/*
 * Shows a non-cancelable notice whose single confirm button finishes all activities tracked by
 * LifecycleCallbacks and then ends the process.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class InitializeTimeoutDialog extends Dialog {

    private TextView mConfirmTv;
    private Activity mContext;

    public InitializeTimeoutDialog(@NonNull Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_initialize_timeout_dlg"), null);
        view.setLayoutParams(optionViewParams);
        // The layout and the button are found by name through ResourceUtil rather than through R
        // ids.
        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_initialize_timeout_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activities are finished first, so the UI is torn down before System.exit stops
                // the process.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
            }
        });
        // With back and outside-touch cancel disabled, the confirm button is the only way to
        // leave, and it always exits the app.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }
}
