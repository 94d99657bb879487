/*
 * Shows a web page (QQ zone or VIP pay, or an anti-addiction notice's page) in a WebView with a
 * close control. Closing the anti-addiction page lets the next anti-addiction instruction show.
 */
package com.dorrivan.integrate.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.sdk.YSDKSDK;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class QzonePayDialog extends Dialog {
    /**
     * True only when the dialog is built from an AntiAddictRet; in that case dismiss also resets
     * YSDKSDK's execute state.
     */
    private boolean mAntiAddict;

    public QzonePayDialog(Activity context, String url) {
        super(context);
        initView(context, url);
    }

    public QzonePayDialog(Activity context, AntiAddictRet ret) {
        this(context, ret.url);
        // Set after this(...) has already built the view and started loading, which works because
        // the flag is read only in dismiss.
        mAntiAddict = true;
    }

    private void initView(Activity context, String url) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView close = new TextView(context);
        close.setText("关闭");
        // Padding values are pixels, not dp.
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The back key won't close it, so the close text is the way out, and that path goes
        // through dismiss and the anti-addiction reset.
        setCancelable(false);
        setContentView(root);
    }

    @Override
    public void dismiss() {
        // The reset below runs on every dismiss path, after the window is closed.
        super.dismiss();
        if (mAntiAddict) {
            YSDKSDK.getInstance().changeExecuteState(false);
        }
    }
}
