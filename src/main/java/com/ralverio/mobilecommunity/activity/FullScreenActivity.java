/*
 * Shows one image full screen in a reusable layout, handing the image URL and the optional author,
 * date, message, community, role and edit type to FullScreenFragment. On first creation the fields
 * come from the launch Intent and the fragment is built from them. On recreation they come from
 * the saved state that onSaveInstanceState wrote through AutoBundle.pack.
 */
package com.ralverio.mobilecommunity.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.fragment.FullScreenFragment;
import com.ralverio.mobilecommunity.fragment.FullScreenFragmentAutoBundle;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

public class FullScreenActivity extends BaseActivity {
    @AutoBundleField(key = "author", required = false)  Author mAuthor;
    @AutoBundleField(key = "community", required = false)  Community mCommunity;
    @AutoBundleField(key = "editImageType", required = false)  EditImageActivity.EditImageType mEditImageType;
    @AutoBundleField(key = "communityId", required = false)  String mCommunityId;
    @AutoBundleField(key = "date", required = false)  String mDate;
    @AutoBundleField(key = "message", required = false)  String mMessage;
    @AutoBundleField(key = "myRole", required = false)  CommunityCoreDefs.Role mMyRole;
    /**
     * The only required field; pack and bind both throw when it is missing.
     */
    @AutoBundleField   String mImageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reusable_light);
        setStatusBarColor(Color.BLACK);

        // The fragment is only added on first creation; after recreation the fragment manager
        // restores the one already shown, so only the fields are bound again.
        if (savedInstanceState != null) {
            // Restores last states from memory
            AutoBundle.bind(this, savedInstanceState);
        } else {
            // Restores initial states if empty
            AutoBundle.bind(this);

            FullScreenFragment fragment = FullScreenFragmentAutoBundle
                    .createFragmentBuilder(mImageUrl)
                    .setAuthor(mAuthor)
                    .setDate(mDate)
                    .setMessage(mMessage)
                    .setCommunityId(mCommunityId)
                    .setMyRole(mMyRole)
                    .setEditImageType(mEditImageType)
                    .setCommunity(mCommunity)
                    .build();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, fragment)
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes every set field back so the branch above can bind them again; throws if mImageUrl
        // is null.
        AutoBundle.pack(this, outState);
    }
}
