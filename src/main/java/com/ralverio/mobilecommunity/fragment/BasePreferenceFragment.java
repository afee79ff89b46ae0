package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.ErrorHandler;

/**
 * Base of the framework-preference settings screens (android.preference). It shows the app's
 * error dialog for a failed request and redraws the preference list once values have arrived.
 */
public class BasePreferenceFragment extends PreferenceFragment implements MessageDialog.ButtonListener {

    /**
     * Shows the error dialog for the codes, if they map to a message. The dialog lives in the
     * host's support fragment manager.
     */
    protected void showErrorDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode) {
        int resId = ErrorHandler.getErrorResId(errorCode, detailErrorCode);
        Activity activity = getActivity();
        if (resId != 0 && activity instanceof FragmentActivity && !activity.isFinishing()) {
            ErrorHandler.showErrorDialog(resId, listener, ((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    protected void handleError(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode) {
        showErrorDialog(listener, errorCode, detailErrorCode);
    }

    /**
     * Redraws the rows, so switches set from a server reply show their new state.
     */
    protected void refreshView() {
        View view = getView();
        if (view != null) {
            View list = view.findViewById(android.R.id.list);
            if (list instanceof ListView) {
                ((ListView) list).invalidateViews();
            }
        }
    }

    protected void onRequestFinished() {
        refreshView();
    }

    @Override
    public void onButtonClicked(int id, int messageId) {
    }

    @Override
    public void onDismissed() {
    }
}
