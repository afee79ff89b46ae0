/*
 * Single-choice picker for a community type. The current type travels in the fragment arguments,
 * while the selection listener lives only in a field. Building the dialog pairs each label from
 * CommunityDisplayUtil with the type at the same index. A tap reports that type and then closes
 * the dialog.
 */
package com.ralverio.mobilecommunity.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs.CommunityType;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;

import java.util.Arrays;
import java.util.List;

public class CommunityTypeDialog extends DialogFragment {
    /**
     * Not saved in the arguments, so a fragment recreated by the system has a null listener and
     * reports no selection.
     */
    private OnTypeSelectedListener listener;

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The selected type goes into the argument Bundle under "SELECT_PERMISSION" so it survives
     * recreation, unlike the listener.
     */
    public static CommunityTypeDialog newInstance(CommunityType selectedType, OnTypeSelectedListener listener) {
        CommunityTypeDialog fragment = new CommunityTypeDialog();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putSerializable("SELECT_PERMISSION", selectedType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                2131755011);
        CommunityType selectedType = (CommunityType) getArguments().getSerializable("SELECT_PERMISSION");

        alertDialogBuilder.setTitle(2131690506);
        alertDialogBuilder.setNegativeButton(2131689909, (dialog, id) -> dialog.dismiss());
        String[] labelArray = CommunityDisplayUtil.getCommunityTypeLabels(getContext());
        CommunityType[] types = CommunityDisplayUtil.getCommunityTypes();
        // Wraps the array as a list so indexOf can locate the preselected type; the label and type
        // arrays are matched purely by position.
        List<CommunityType> typeList = Arrays.asList(types);

        // indexOf yields -1 when the stored type is null or not in the list, which leaves no item
        // checked.
        alertDialogBuilder.setSingleChoiceItems(
                labelArray,
                typeList.indexOf(selectedType),
                (dialogInterface, i) -> {
                    // Skips the callback when the tapped index has no matching type. For example,
                    // with 5 labels but 4 types, tapping index 4 gives 4 >= 5, which is false.
                    if (listener != null && typeList.size() >= i + 1) {
                        listener.onTypeSelected(typeList.get(i));
                    }
                    // Runs whether or not the listener was called, so every tap closes the dialog.
                    dismiss();
                }
        );
        return alertDialogBuilder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the dialog be shown even after the host has saved its
        // state, in which case the add may not be restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(CommunityType type);
    }
}
