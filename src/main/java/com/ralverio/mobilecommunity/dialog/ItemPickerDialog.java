/*
 * Shows a list of strings taken from an array resource of string resource IDs and reports the
 * chosen row to a listener. newInstance stores the title, the array ID and the IDs to hide in the
 * arguments, and sets the listener. onCreateDialog loads the IDs, drops the hidden ones and builds
 * the rows from what is left. So the position given to onItemClick indexes the filtered array that
 * getResourceId reads, and cancelling goes to onCancelled instead.
 */
package com.ralverio.mobilecommunity.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ItemPickerDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * Filled only in onCreateDialog, so getResourceId has nothing to read before the dialog is
     * created.
     */
    private int[]        resourceIds;

    /** リスナー定義 */
    public interface ItemListener {
        void onItemClick(int which, ItemPickerDialog dialog);

        void onCancelled();
    }
    private ItemListener listener = null;

    /**
     * which is a row position in the filtered list, so this gives the resource ID actually shown
     * on that row.
     */
    public int getResourceId(int which)
    {
        return resourceIds[which];
    }

    /* リスナーをセットします */
    public void setListener(ItemListener _listener) {
        listener = _listener;
    }

    /**
     * 項目選択ダイアログを生成
     *
     * @param title ダイアログのタイトル
     * @param id 項目の文字列リソースIDを並べた配列リソースのID
     * @param removeIds 表示しない文字列リソースID
     * @param callback 結果コールバック
     * @return ItemPickerDialog
     */
    public static ItemPickerDialog newInstance(String title, int id, ArrayList<Integer> removeIds,
            ItemListener callback) {
        ItemPickerDialog dlg = new ItemPickerDialog();
        // The listener is held in a field and not in the arguments bundle.
        dlg.setListener(callback);
        Bundle args = new Bundle();
        args.putString("extra_key_dialog_title", title);
        args.putInt("extra_key_array_id", id);
        args.putIntegerArrayList("extra_key_remove_array_id", removeIds);
        dlg.setArguments(args);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle instanceState) {
        Bundle args = getArguments();
        String title = args.getString("extra_key_dialog_title");
        int id = args.getInt("extra_key_array_id");

        // resourceId配列取得とリムーブ
        ArrayList<Integer> removeIds = args.getIntegerArrayList("extra_key_remove_array_id");
        // Loading must come before removal, because removeIds replaces this field with a rebuilt
        // array.
        resourceIds = loadResourceIds(getResources(), id);
        removeIds(removeIds);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title sets no title view at all.
        if (StringUtils.isNotEmpty(title)) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            TextView tv = (TextView) inflater.inflate(R.layout.dialog_picker_title, null);
            tv.setText(title);
            builder.setCustomTitle(tv);
        }

        // 翻訳された文字列配列を生成
        String[] translatedItems = new String[resourceIds.length];
        for (int i = 0; i < resourceIds.length; ++i) {
            // Entries that are not resources load as 0 and show as empty rows, so row positions
            // stay aligned with resourceIds.
            if (resourceIds[i] != 0) {
                translatedItems[i] = getResources().getString(resourceIds[i]);
            } else {
                translatedItems[i] = "";
            }
        }
        // Passing this as the listener sends each row tap to onClick with its position.
        builder.setItems(translatedItems, this);

        return builder.create();
    }

    @Override
    public void show(FragmentManager fragmentManager, String s) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, s);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (listener != null) {
            // Picking a row closes the list dialog without going through onCancel.
            listener.onItemClick(which, this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs for back presses and outside touches; the parent call comes first, then the
        // listener if one is set.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * リソースIDの配列を取得する
     */
    private int[] loadResourceIds(Resources res, int resId) {
        // recycle in the finally block frees the TypedArray even when reading fails.
        TypedArray ta = res.obtainTypedArray(resId);
        try {
            int[] ids = new int[ta.length()];
            for (int i = 0; i < ids.length; i++) {
                // An entry that is not a resource reference becomes 0.
                ids[i] = ta.getResourceId(i, 0);
            }
            return ids;
        } finally {
            ta.recycle();
        }
    }

    /**
     * リソースIDから必要のないリソースを除去する
     * @param removeIds 除去するリソースID
     */
    private void removeIds(ArrayList<Integer> removeIds) {

        // A null list leaves the loaded array as it is.
        if (removeIds != null) {
            // 一度リストに変換する
            List<Integer> idList = new ArrayList<>();
            for (int resId : resourceIds) {
                idList.add(resId);
            }

            // idList から removeIdsにあるリソースIDを削除する。
            for (Integer removeId : removeIds) {
                // The Integer argument selects remove(Object), which deletes the first entry equal
                // to that ID and not an index. For example, [a, b, c] with removeIds [b] gives [a,
                // c]. An ID that is not present changes nothing, and each listed occurrence
                // removes only one copy.
                idList.remove(removeId);
            }

            // resourceIds に idList の要素を追加する。
            resourceIds = new int[idList.size()];
            for (int i = 0; i < idList.size(); i++) {
                resourceIds[i] = idList.get(i);
            }
        }
    }

}
