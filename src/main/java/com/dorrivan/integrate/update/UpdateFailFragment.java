/*
 * Shows a non-cancelable dialog after a failed update download, offering to open the download URL
 * in another app or to end the process. startFragment stores the URL as an argument, onCreate
 * reads it into openUrl, and the click listener uses it. Unlike the download dialog, this fragment
 * is not retained across activity recreation.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 应用更新下载失败弹窗
 */
public class UpdateFailFragment extends DialogFragment {

    /**
     * Width ratios as in the download dialog: a 1080-pixel-wide portrait screen gives 972 pixels,
     * a 1920-pixel-wide landscape screen 1152, and the height always fills the parent.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;//横屏和竖屏时dlg占屏幕的比例
    private static final String ARG_PARAM_URL = "url";

    private String openUrl;

    private Button btnUpdate;
    private Button btnCancel;


    public UpdateFailFragment() {
    }


    /**
     * Called from UpdateDlgFragment.downloadFailed; back presses and outside taps cannot close the
     * dialog, so the user has to pick one of its two buttons. commitAllowingStateLoss lets the add
     * happen even after the activity saved its state.
     */
    public static void startFragment(Activity activity, String url) {
        UpdateFailFragment fragment = new UpdateFailFragment();
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing URL becomes the empty string, which Uri.parse still accepts, so the view
            // intent would carry an empty URI.
            openUrl = getArguments().getString(ARG_PARAM_URL, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {//初始化dlg宽高
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title has to be removed before the content is attached, and the transparent
        // background leaves only the inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_fail_dlg"),
                container);
        btnUpdate = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_fail_update"));
        btnUpdate.setOnClickListener(onClickListener);

        btnCancel = view.findViewById(ResourceUtil.getId(getActivity(),
                "dyb_update_fail_cancel"));
        btnCancel.setOnClickListener(onClickListener);

        return view;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click that is not the update button, meaning the cancel button, ends the whole
            // process through System.exit(0).
            if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_fail_update")) {
//                打开浏览器，需要用户下载
                Uri uri = Uri.parse(openUrl);
                // The view intent lets whichever app handles the URI open it; startActivity throws
                // ActivityNotFoundException when none does. The dialog stays open afterwards, so
                // the button can be tapped again.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
//                退出
                System.exit(0);
            }
        }
    };

}
