/*
 * Shows a square preview of the bitmap that the hosting EditImageActivity returns from
 * showParentalLockDialog, scaled to the image_preview_size dimension. It also adds an options menu
 * in which only the mirror action is acted on. Picking that action calls onLoadStarted on the
 * host, which must implement ImageLoadListener.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.goka.flickableview.FlickableImageView;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.callback.ImageLoadListener;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;

public class EditImagePreviewFragment extends BaseCommunityFragment {

    /**
     * Set in onAttach by casting the host context, so a host that does not implement
     * ImageLoadListener fails with a ClassCastException at attach time.
     */
    private ImageLoadListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_preview, container, false);
        FlickableImageView imageView = (FlickableImageView) view.findViewById(R.id.preview_view);
        imageView.setScrollEnabled(false);
        int size = DisplayUtils.getPixelSize(getContext(), R.dimen.image_preview_size);
        // The host must be an EditImageActivity. A null bitmap skips scaling and reaches
        // setImageBitmap as null.
        Bitmap bitmap = ((EditImageActivity) getActivity()).showParentalLockDialog();
        if (bitmap != null) {
            bitmap = BitmapUtil.scaleBitmap(bitmap, size, size);
        }
        imageView.setImageBitmap(bitmap);

        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (ImageLoadListener) context;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackManagePreviewImage();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_scr_edit_image_mirror, menu);
        // The crop item from the inflated menu is hidden, so only the other items of that menu
        // show.
        menu.findItem(R.id.action_crop).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_mirror) {
            listener.onLoadStarted();
        }
        return super.onOptionsItemSelected(item);
    }
}
