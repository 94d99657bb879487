/*
 * Shows a non-cancelable update dialog that, on request, starts a download through
 * UpdateApkIntentService and then installs the downloaded APK. startFragment passes the URL and
 * message as arguments, onCreate reads them, and onCreateView binds the views that MyHandler later
 * changes. Download events arrive as Messages in MyHandler, which writes this fragment's fields
 * and views: start shows the file size, process shows the percent, complete stores apkPath and
 * launches the installer, and fail hands over to UpdateFailFragment. The instance is retained
 * across activity recreation, so the handler's reference still points at a live fragment.
 */
package com.dorrivan.integrate.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 应用更新下载弹窗
 */
public class UpdateDlgFragment extends DialogFragment {
    /**
     * Dialog width as a fraction of screen width; for example a 1080-pixel-wide portrait screen
     * gives 1080 * 0.9 = 972 pixels, and a 1920-pixel-wide landscape screen gives 1920 * 0.6 =
     * 1152.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;//横屏和竖屏时dlg占屏幕的比例
    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_MSG = "msg";

    /**
     * Message.what codes for MyHandler; they count up from 1000, so START is 1000, PROCESS 1001,
     * COMPLETE 1002 and FAIL 1003.
     */
    public static final int DOWNLOAD_STATUS_START = 1000;
    public static final int DOWNLOAD_STATUS_PROCESS = DOWNLOAD_STATUS_START + 1;
    public static final int DOWNLOAD_STATUS_COMPLETE = DOWNLOAD_STATUS_PROCESS + 1;
    public static final int DOWNLOAD_STATUS_FAIL = DOWNLOAD_STATUS_COMPLETE + 1;
    private static final int TAG_UPDATE = 1;
    private static final int TAG_INSTALL = 2;

    private String downloadUrl;
    private String dlgMsg;
    private TextView tvPercent;
    private TextView tvFileSize;
    private Button btnUpdate;
    private Button btnCancel;
    private Button btnInstall;
    private ProgressBar progressBar;
    private String fileSize;
    /**
     * Set when the update button starts a download and cleared only by the complete message; while
     * set, further update clicks are ignored.
     */
    private boolean isRunning = false;
    /**
     * Local path of the downloaded APK, taken from the complete message; installApk does nothing
     * while it is empty.
     */
    private String apkPath;


    /**
     * Holds the fragment weakly so a pending download message does not keep a destroyed fragment
     * alive; a message that arrives after the reference is cleared is dropped.
     */
    @SuppressLint("HandlerLeak")
    public static class MyHandler extends Handler {
        private WeakReference<UpdateDlgFragment> reference;

        public MyHandler(UpdateDlgFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_STATUS_COMPLETE:
                        //下载完成
                        reference.get().isRunning = false;
                        reference.get().apkPath = (String) msg.obj;
                        reference.get().btnInstall.setVisibility(View.VISIBLE);
                        // The installer starts at once; the install button made visible just
                        // before calls installApk again when tapped.
                        reference.get().installApk();
                        break;
                    case DOWNLOAD_STATUS_PROCESS:
                        // The cast unboxes obj, so it must be an Integer or this throws; for 42
                        // the label shows 42 followed by a literal percent sign produced by the %%
                        // in the format.
                        int percent = (int) msg.obj;
                        reference.get().tvPercent.setText(String.format(Locale.CHINA,
                                "已下载：%d%%", percent));
                        reference.get().progressBar.setProgress(percent);
                        break;
                    case DOWNLOAD_STATUS_START:
                        // arg1 is formatted as a whole number, so 35 is shown as 35MB.
                        reference.get().fileSize = String.format(Locale.CHINA,
                                "文件大小：%dMB", msg.arg1);
                        reference.get().tvFileSize.setText(reference.get().fileSize);
                        break;
                    case DOWNLOAD_STATUS_FAIL:
                        //下载失败，需要提示用户点击打开更新页面下载
                        reference.get().downloadFailed(String.valueOf(msg.obj));
                        break;
                    default:
                        break;
                }
            }
        }
    }


    public UpdateDlgFragment() {
    }


    /**
     * Builds the fragment with url and msg as arguments so they survive recreation, makes it
     * non-cancelable so back presses and outside taps cannot close it, and adds it without a
     * container under an empty tag. commitAllowingStateLoss lets this run even after the activity
     * saved its state, at the cost that the add can be lost if that state is restored.
     */
    public static void startFragment(Activity activity, String url, String msg) {
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        bundle.putString(ARG_PARAM_MSG, msg);
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);//下载中重建activity时保留本实例，下载的Handler仍指向它
        if (getArguments() != null) {
            // Missing keys fall back to the empty string; a null argument bundle leaves both
            // fields null, and TextUtils.isEmpty treats both cases alike for dlgMsg.
            downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
            dlgMsg = getArguments().getString(ARG_PARAM_MSG, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {//初始化dlg宽高
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height always matches the parent; only the width ratio depends on orientation.
            // Running this in onStart reapplies it each time the dialog is shown again, such as
            // after rotation.
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
//                横屏
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE),
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
//                竖屏
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE),
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {//重建时旧dialog关闭的消息不应移除保留的本实例
            getDialog().setDismissMessage(null);
        }
        // The dismiss message must be cleared before super, because super dismisses the old dialog
        // and that dismissal would otherwise remove this retained fragment.
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is attached, which
        // happens after onCreateView; the transparent window background leaves only the inflated
        // layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Layout and view ids are resolved by name through ResourceUtil, so these names must match
        // the resource names in the packaged layout.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_layout"),
                container);
        TextView tvDlgMsgTextView = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_tv_dlg_msg"));
        // With no message, the text already set in the layout stays.
        if (!TextUtils.isEmpty(dlgMsg)) {
            tvDlgMsgTextView.setText(dlgMsg);
        }
        tvFileSize = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_tv_file_size"));

        btnUpdate = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_btn_update"));
        btnUpdate.setTag(TAG_UPDATE);
        btnUpdate.setOnClickListener(onClickListener);

        btnCancel = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);

        btnInstall = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_btn_install"));
        btnInstall.setOnClickListener(onClickListener);


        progressBar = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_progress_bar"));
        tvPercent = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_tv_progress"));
        return view;
    }

    /**
     * Dispatches by comparing the clicked view's id with ids resolved by name; any view that is
     * neither the update nor the install button, which here means the cancel button, falls through
     * to System.exit(0) and ends the whole process.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_update")) {
                // Hiding the update and cancel buttons removes both the restart and the exit path
                // until the download ends, and isRunning blocks a repeated start.
                if (!isRunning) {
                    tvPercent.setVisibility(View.VISIBLE);
                    tvPercent.setText("开始下载....");
                    progressBar.setVisibility(View.VISIBLE);
                    tvFileSize.setVisibility(View.VISIBLE);
                    btnUpdate.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.INVISIBLE);

//                    更新
                    isRunning = true;
                    update();
                }
            } else if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_install")) {
//                安装
                installApk();
            } else {
//                退出
                System.exit(0);
            }
        }
    };


    /**
     * Runs from MyHandler; it logs the reason, shows UpdateFailFragment with the same download URL
     * so the user can fetch it another way, and then dismisses this dialog.
     */
    private void downloadFailed(final String reason) {
        LogUtil.printLog("update download fail: " + reason);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateFailFragment.startFragment(getActivity(), downloadUrl);
            }
        });

        dismissAllowingStateLoss();
    }

    /**
     * 下载更新包
     */
    private void update() {
        // The handler is created here on the click's thread, the main thread, so every download
        // message is handled there; it holds this instance, which stays valid across recreation
        // because the fragment is retained.
        UpdateApkIntentService.startService(getActivity(), downloadUrl, new MyHandler(this));
    }


    /**
     * 安装应用
     */
    private void installApk() {
        // Covers an install requested before the complete message has arrived, while apkPath is
        // still null.
        if (TextUtils.isEmpty(apkPath)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setFlags replaces all flags, so the read-permission flag below has to be added
        // afterwards with addFlags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0以上安装
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(),
                    getActivity().getPackageName() + ".update.fileProvider",
                    new File(apkPath));
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        LogUtil.printLog("install uri: " + uri.toString());
        // The package-archive MIME type routes the view intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
