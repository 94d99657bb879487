/*
 * Shows a one-time consent dialog that links to a privacy policy and a user agreement and then
 * hands the game init callback on to PermissionPromptDialog. The constructor reads both URLs and a
 * rejectable flag from SDKConfigData and then builds the view, and callers check canShow before
 * creating it. Confirming writes a false "showPermissionPrompt" flag to the "TAN" preferences,
 * which makes canShow return false from then on. Denying either behaves like confirming or, when
 * rejection is not allowed, closes every activity and exits the process.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.ResourceUtil;

public class AgreementPromptDialog extends Dialog {

    private TextView mConfirmTv;
    private TextView mDenialTv;
    private TextView mContentTv;
    private Activity mContext;

    /**
     * Parsed from the "permissionRejectable" config value. Boolean.parseBoolean gives false for a
     * missing value or anything other than "true" (case ignored), so by default denial exits the
     * app.
     */
    private boolean mRejectable;

    private GameInitCallBack mInitCallBack;

    /**
     * These are the link targets the span click handlers read at click time. The constructor
     * replaces empty config values with built-in pages, so they are never empty afterwards.
     */
    private String mPrivacyUrl;
    private String mAgreementUrl;

    public AgreementPromptDialog(@NonNull Activity context, GameInitCallBack initCallBack) {
        super(context);
        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(context);
        String privacy_url = sdkConfigData.getValue("channel_privacy_url");
        String agreement_url = sdkConfigData.getValue("channel_agreement_url");
        mRejectable = Boolean.parseBoolean(sdkConfigData.getValue("permissionRejectable"));
        // TextUtils.isEmpty is true for both null and "", so a missing config key also falls back
        // to the built-in page.
        if(TextUtils.isEmpty(privacy_url)){
            privacy_url = "http://www.sdkvendor.example/privacy.html";
        }
        if(TextUtils.isEmpty(agreement_url)){
            agreement_url = "http://www.sdkvendor.example/agreement.html";
        }
        mPrivacyUrl = privacy_url;
        mAgreementUrl = agreement_url;
        System.out.println("channel_privacy_url: " + privacy_url);
        System.out.println("channel_agreement_url: " + agreement_url);
        mInitCallBack = initCallBack;
        // mContext must be assigned before initView, which inflates the layout and looks up its
        // ids through it.
        mContext = context;
        initView();
    }

    /**
     * Returns true only when the stored flag is still true and the config "showPermissionPrompt"
     * value parses as true; the stored flag defaults to true until addRecord runs. For example, a
     * first launch with config "true" gives true, but after one confirm the stored false gives
     * false whatever the config says.
     */
    public static boolean canShow(Context context){
        SharedPreferences preferences = context.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        boolean showPermissionPrompt = preferences.getBoolean("showPermissionPrompt", true);
        SDKConfigData sdkConfigData = ComponentFactory.getInstance().getSDKConfigData(context);
        String config_showPermissionPrompt = sdkConfigData.getValue("showPermissionPrompt");
        return showPermissionPrompt && Boolean.parseBoolean(config_showPermissionPrompt);
    }

    /**
     * Span offsets count characters in the fixed sentence: 25–31 covers the bracketed privacy
     * policy title and 32–38 the bracketed user agreement title, brackets included. Any edit to
     * the text means recounting these offsets.
     */
    private SpannableString initContent() {
        SpannableString spannableString = new SpannableString("为了保护您的隐私和使用安全，请您务必仔细阅读我们的《隐私政策》和《用户协议》。在确认充分理解并同意后再开始使用此应用，感谢您的配合！");

        UnderlineSpan underlineSpan_1 = new UnderlineSpan();
        spannableString.setSpan(underlineSpan_1, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Opens the privacy URL with an ACTION_VIEW intent started from the owning Activity, so
        // the system picks the handler.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mPrivacyUrl);
                intent.setData(content_url);
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan_1 = new ForegroundColorSpan(Color.parseColor("#4759C1"));
        spannableString.setSpan(colorSpan_1, 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan underlineSpan_2 = new UnderlineSpan();
        spannableString.setSpan(underlineSpan_2, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mAgreementUrl);
                intent.setData(content_url);
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan_2 = new ForegroundColorSpan(Color.parseColor("#4759C1"));
        spannableString.setSpan(colorSpan_2, 32, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void initView() {
        // This must run before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout.LayoutParams optionViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(ResourceUtil.getLayoutId(mContext, "dyb_agreement_prompt_dlg"), null);
        view.setLayoutParams(optionViewParams);
        mContentTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_content"));
        // The spans from initContent respond to taps only because of the LinkMovementMethod set
        // just below.
        mContentTv.setText(initContent());
        // 如果需要可以去除点击textview时的阴影
        mContentTv.setHighlightColor(Color.TRANSPARENT);
        // 设置textview可点击
        mContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        mConfirmTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mDenialTv = view.findViewById(ResourceUtil.getId(mContext, "dyb_agreement_prompt_dlg_denial"));
        mDenialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDenial();
            }
        });
        // The back key and outside taps cannot close the dialog, so the user must press one of the
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    /**
     * The record is written before dismissing, so the prompt stays suppressed even if the next
     * dialog is abandoned. apply() writes to disk asynchronously.
     */
    private void onConfirm() {
        addRecord();
        dismiss();
        PermissionPromptDialog dialog = new PermissionPromptDialog(mContext, mInitCallBack);
        dialog.show();
    }

    private void onDenial(){
        // When rejection is allowed, denial follows exactly the consent path, including recording
        // it.
        if (mRejectable){
            onConfirm();
        }else {
            // Otherwise every tracked activity is finished and the process is terminated.
            LifecycleCallbacks.getInstance().closeAllActivity();
            System.exit(0);
        }
    }

    private void addRecord() {
        SharedPreferences preferences = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("showPermissionPrompt", false);
        editor.apply();
    }

    @Override
    public void show() {
        super.show();
    }
}
