/*
 * DialogFragment base that only declares a no-argument click listener interface.
 */
package com.dorrivan.integrate.dlg;

import android.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    public interface MyDialogClickListener {
        void onClickListener();
    }
}
