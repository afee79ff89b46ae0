/*
 * Lets the user crop and rotate one image file for EditImageActivity and hands the result to the
 * host. The arguments give the file path, the edit type and an optional saved crop view state.
 * onResume decodes the file once and either shows it or restores the saved state with the bitmap
 * and crop rectangle put back in. onSaveInstanceState strips those two out of the state and keeps
 * them in fields, which survive because the instance is retained. The share menu action passes the
 * cropped image and the current view state to the ImageLoadListener host.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.callback.ImageLoadListener;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.zalnevex.autobundle.AutoBundleField;

public class CropImageFragment extends BaseCommunityFragment {

    @Bind(R.id.cropImageView)
    CropImageView mCropImageView;

    @AutoBundleField
    String mOriginalImagePath;

    @AutoBundleField
    EditImageActivity.EditImageType mEditImageType;

    @AutoBundleField(key = "cropImageViewState", required = false)
    Parcelable mCropImageViewState;

    Bitmap originalBitmap = null;
    RectF cropRect;

    /**
     * Set in onAttach from the context, so the host activity must implement ImageLoadListener.
     */
    private ImageLoadListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        ButterKnife.bind(this, view);
        CropImageFragmentAutoBundle.bind(this, getArguments());
        // Set initial aspect ratio to the user
        if (mEditImageType == EditImageActivity.EditImageType.PROFILE_IMAGE) {
            mCropImageView.setAspectRatio(1, 1);
        } else {
            mCropImageView.setAspectRatio(16, 9);
        }

        setHasOptionsMenu(true);
        setRetainInstance(true); // Retain the cropping data.
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (ImageLoadListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (originalBitmap == null) {
            // The file is decoded with sample options that BitmapUtil computes for a 1920 by 1920
            // target.
            BitmapFactory.Options options = BitmapUtil.getSampleOptions(mOriginalImagePath, 1920, 1920);
            originalBitmap = BitmapFactory.decodeFile(mOriginalImagePath, options);
            // A file that cannot be decoded shows an error dialog and leaves the view empty.
            if (originalBitmap == null) {
                ErrorHandler.showErrorDialog(R.string.error_file_selection, (EditImageActivity) getActivity(), getFragmentManager());
                Logger.error("The decoding was failed.");
                return;
            }
            // A bitmap whose config is null is copied to ARGB_8888, keeping its mutability, before
            // the crop view gets it.
            if (originalBitmap.getConfig() == null){
                originalBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, originalBitmap.isMutable());
            }
        }
        // Restore bundle
        if (mCropImageViewState == null) {
            mCropImageView.setImageBitmap(originalBitmap);
        } else {
            ((Bundle) mCropImageViewState).putParcelable("SET_BITMAP", originalBitmap);
            // The crop rectangle is put back only when one was saved earlier; otherwise the
            // rectangle already in the state is used.
            if (cropRect != null) {
                ((Bundle) mCropImageViewState).putParcelable("CROP_WINDOW_RECT", cropRect);
            }
            mCropImageView.onRestoreInstanceState(mCropImageViewState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Move the bitmap and crop window out of the saved state of CropImageView
        Bundle b = (Bundle) mCropImageView.onSaveInstanceState();

        // The saved bitmap is copied into originalBitmap and removed from the bundle, so the
        // bundle kept in mCropImageViewState holds no image. onResume puts the bitmap back under
        // the same key.
        Bitmap bitmap = b.getParcelable("SET_BITMAP");
        if (bitmap != null) {
            originalBitmap = Bitmap.createBitmap(bitmap);
            b.putParcelable("SET_BITMAP", null);
        }

        RectF cropRect = b.getParcelable("CROP_WINDOW_RECT");
        if (cropRect != null) {
            this.cropRect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        }
        // The view is emptied after its state is taken, and onResume sets the image again.
        mCropImageView.setImageBitmap(null);

        mCropImageViewState = b;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit, menu);
        // The shared edit menu is reused with its edit action hidden, leaving share as the action
        // handled below.
        menu.findItem(R.id.action_edit).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            listener.onImageLoaded(mCropImageView.getCroppedImage(), mCropImageView.onSaveInstanceState());
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.rotate_button)
    public void onClick(View view) {
        // Each tap turns the image a further 90 degrees.
        mCropImageView.rotateImage(90);
    }

}
