/*
 * Lists the permissions of the "sdkPermissions" setting (entries "permission:description" split
 * by ";") and, on confirm, asks for them and goes on with the SDK init and the game's callback.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionPromptDialog extends Dialog {
    /**
     * Passed to ActivityCompat.requestPermissions; the system's answer comes back to the
     * activity's onRequestPermissionsResult tagged with this code.
     */
    private static final int REQUEST_CODE = 1001;

    private Activity mContext;
    private GameInitCallBack mInitCallBack;
    /**
     * Permission names in setting order. The list stays empty when the setting is empty, and then
     * confirm skips the permission request.
     */
    private List<String> mPermissions = new ArrayList<String>();

    public PermissionPromptDialog(@NonNull Activity context, GameInitCallBack initCallBack) {
        super(context);
        mContext = context;
        mInitCallBack = initCallBack;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "dyb_permission_prompt_dlg"), null);
        StringBuilder content = new StringBuilder("为了正常进行游戏，我们需要以下权限：");
        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(mContext);
        String permissions = sdkConfigData.getValue(SDKConfigData.Params.SDK_PERMISSIONS);
        if (!TextUtils.isEmpty(permissions)) {
            // Example: "a:Use A;b" adds permissions a and b and the lines "Use A" and "b".
            // String.split drops trailing empty entries, so a final ";" adds nothing.
            for (String item : permissions.split(";")) {
                // A limit of 2 keeps any further colons inside the description.
                String[] parts = item.split(":", 2);
                mPermissions.add(parts[0].trim());
                content.append("\n").append(parts.length > 1 ? parts[1] : parts[0]);
            }
        }
        TextView contentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_permission_prompt_dlg_content"));
        contentTv.setText(content);
        view.findViewById(ResourceUtil.getId(mContext, "dyb_permission_prompt_dlg_confirm"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm();
                    }
                });
        // Neither back nor an outside touch closes it, so the confirm button is the only way out
        // from the UI.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    private void onConfirm() {
        // The permission request and init are not ordered: requestPermissions returns at once, so
        // DYBSDK.initSDK runs before the player answers.
        dismiss();
        if (!mPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(mContext, mPermissions.toArray(new String[0]), REQUEST_CODE);
        }
        // Calls the entry point again with the game's callback; it goes on to channel init unless
        // AgreementPromptDialog.canShow still returns true.
        DYBSDK.initSDK(mContext, mInitCallBack);
    }
}
