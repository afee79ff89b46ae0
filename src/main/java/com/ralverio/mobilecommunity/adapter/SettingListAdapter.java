/*
 * Feeds a settings RecyclerView. getItemViewType maps each position to a row kind,
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder lets the base
 * ListItemAdapter bind first and then fills any community-bearing holder through bindCommunity.
 * Holders with buttons start the notification settings, about or data-collection screens, or open
 * the support page in a custom tab, each passing the current inheritanceColor. The context field
 * is captured in onCreateViewHolder and read while binding. The image size suffix is fixed once in
 * the constructor.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.ApplicationAboutActivity;
import com.ralverio.mobilecommunity.activity.ApplicationNotificationSettingsActivity;
import com.ralverio.mobilecommunity.common.ChromeCustomTab;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;

import java.util.Locale;

public class SettingListAdapter extends ListItemAdapter {

    /**
     * Size parameters appended to every profile image resize template; computed once at
     * construction and reused for every row.
     */
    private final String imageSuffix;
    /**
     * Passed along with every screen or tab launched from a row. Holders read it when the click
     * happens, so a value set through the setter applies to the next click without rebinding. Null
     * until set.
     */
    private String inheritanceColor;
    /**
     * Overwritten in each onCreateViewHolder call and read by bindCommunity and
     * buildNotificationText; while it is null, buildNotificationText returns an empty string.
     */
    private Context context;

    public void setInheritanceColor(String inheritanceColor) {
        this.inheritanceColor = inheritanceColor;
    }

    public SettingListAdapter(ListViewFragment fragmentHelper) {
        super(fragmentHelper);
        // The suffix is derived straight away from fragmentHelper's context, so that context is
        // read only here.
        this.imageSuffix = DisplayUtils.getDefaultSizeParams(fragmentHelper.getContext());
    }


    // View types: 0 base adapter row, 1 notification row, 2 single community row, 3 about row, 4 community row
    @Override
    public int getItemViewType(int position) {
        // Example with getLoadedCount() 5 and getDataCount() 3: position 0 gives 1, positions 1
        // and 2 give 4, position 3 gives 0 and position 4 gives 3. With a loaded count of 1, the
        // single position 0 gives 2.
        int itemType = 1;
        int mLoadedCount = getLoadedCount();
        if (position == 0) {
            // Position 0 keeps the notification type unless exactly one item is loaded, in which
            // case it becomes the combined single-item row.
            if (mLoadedCount == 1) {
                itemType = 2;
            }
        } else if (position >= getLoadedCount() - 1) {
            itemType = 3;
        } else {
            // Only middle rows reach this check. A middle row past the last data index falls back
            // to the base adapter's row.
            if (position >= getDataCount()) {
                itemType = 0;
            } else {
                itemType = 4;
            }
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        // Type 0 goes to the base adapter's own row before any other check.
        if (viewType == 0) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else if (getLoadedCount() == -1) {
            // Types 2, 3 and 4 all reach the else branch here, so none of them gets a community
            // row while the count is -1.
            if(viewType == 1) {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493006, parent, false);
                holder = new ItemSingleViewHolder(inflate);
            } else {
                View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493005, parent, false);
                holder = new ItemOptionsViewHolder(inflate);
            }
        } else if (viewType == 1) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493011, parent, false);
            holder = new ItemNotificationViewHolder(inflate);
        }  else if (viewType == 3) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493009, parent, false);
            holder = new ItemAboutViewHolder(inflate);
        } else if (viewType == 2) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493010, parent, false);
            holder = new ItemOneViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(2131493008, parent, false);
            holder = new CommunityViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; the branches below only add community content. Other
        // holders, such as the single and options rows, get only the base binding.
        super.onBindViewHolder(holder, position);
        if (holder instanceof CommunityViewHolder) {
            final CommunityViewHolder viewHolder = (CommunityViewHolder) holder;
            // Rows whose item is not a CommunitiesCommunity are skipped. The four branches differ
            // only in the holder class they cast to.
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity)getItem(position);
                bindCommunity(community, viewHolder.mCommunityIcon, viewHolder.mCommunityName, viewHolder.mNotification);
            }
        } else if (holder instanceof  ItemNotificationViewHolder) {
            final ItemNotificationViewHolder viewHolder = (ItemNotificationViewHolder) holder;
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity)getItem(position);
                bindCommunity(community, viewHolder.mCommunityIcon, viewHolder.mCommunityName, viewHolder.mNotification);
            }
        } else if (holder instanceof  ItemAboutViewHolder) {
            final ItemAboutViewHolder viewHolder = (ItemAboutViewHolder) holder;
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity)getItem(position);
                bindCommunity(community, viewHolder.mCommunityIcon, viewHolder.mCommunityName, viewHolder.mNotification);
            }
        } else if (holder instanceof  ItemOneViewHolder) {
            final ItemOneViewHolder viewHolder = (ItemOneViewHolder) holder;
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity)getItem(position);
                bindCommunity(community, viewHolder.mCommunityIcon, viewHolder.mCommunityName, viewHolder.mNotification);
            }
        }
    }

    /**
     * Joins the wall and replies labels, wall first. When neither flag is set it uses a fallback
     * label. Example: with both flags true in English, the result is the wall label, then ", ",
     * then the replies label. With only replies true, it is the replies label alone, with no
     * separator.
     */
    private String buildNotificationText(final boolean wall, final boolean replies) {
        String text = "";
        // Without a context no label can be read, so the result stays empty.
        if(context != null) {
            if (wall) {
                text = context.getString(2131690176);
            }
            if (replies) {
                // The separator goes in only when the wall label was added first.
                if(!text.isEmpty()) {
                    if ("ja".equals(Locale.getDefault().getLanguage())) {
                        // Japanese text uses the ideographic comma with no following space.
                        text += '、';
                    } else {
                        text += ", ";
                    }
                }
                text += context.getString(2131690177);
            }
            // With neither flag set the text is still empty here, so the fallback label is shown
            // instead.
            if(text.isEmpty()) {
                text = context.getString(2131690209);
            }
        }
        return text;
    }


    /**
     * Row for position 0 when the loaded count is neither 1 nor -1. It shows one community's icon,
     * name and notification summary under a fixed title, and opens the app notification settings.
     */
    public class ItemNotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @Bind(2131296778)
        ImageView mCommunityIcon;
        @Bind(2131296779)
        TextView mCommunityName;
        @Bind(2131296780)
        TextView mNotification;

        final View rootView;

        public ItemNotificationViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            // ButterKnife.bind fills the three @Bind fields, so it must run before the margin
            // calls below that read them.
            ButterKnife.bind(this, rootView);
            // These views must exist in the inflated layout; otherwise findViewById returns null
            // and setOnClickListener throws.
            rootView.findViewById(2131296790).setOnClickListener(this);
            rootView.findViewById(2131296752).setOnClickListener(this);
            // The layout's view with the platform title id gets a fixed label, and the cast
            // assumes it is a TextView.
            TextView tv = ((TextView) rootView.findViewById(android.R.id.title));
            tv.setText(rootView.getContext().getString(2131689949));
            // Margins are cleared only on API 17 and later; older devices keep the layout's
            // margins.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mCommunityName);
                DisplayUtils.clearHorizontalMargins(mNotification);
            }
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case 2131296790:
                    // The colour travels under extra_key_inheritance_color, the same key the about
                    // screen receives.
                    Intent intent = new Intent(view.getContext(), ApplicationNotificationSettingsActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Row used for type 1 when the loaded count is -1. It is a single entry that opens the
     * notification settings, and onBindViewHolder adds nothing to it beyond the base binding.
     */
    public class ItemSingleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View rootView;

        public ItemSingleViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            rootView.findViewById(2131296790).setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case 2131296790:
                    Intent intent = new Intent(view.getContext(), ApplicationNotificationSettingsActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Reveals the data-collection row and routes its clicks to listener; every caller's onClick
     * handles that row's id. If the layout lacks the row, nothing happens. It never hides the row,
     * so when the setting is off the layout's own visibility stands. Callers use it only from
     * their constructors, so a reused holder keeps the state decided when it was created.
     */
    private void bindOptionalRow(View view, View.OnClickListener listener) {
        final RelativeLayout optionsEntry = (RelativeLayout)view.findViewById(2131296788);
        if(optionsEntry != null) {
            optionsEntry.setVisibility(View.VISIBLE);
            optionsEntry.setOnClickListener(listener);
        }
    }

    /**
     * The support page address comes from a string resource, read through the given context.
     */
    private static String getSupportUrl(final Context context) {
        return context.getString(2131690136);
    }

    /**
     * Row used for each non-zero type other than 1 when the loaded count is -1. It offers the
     * about screen, the support page and, when the data-collection setting is enabled at creation,
     * the data-collection screen.
     */
    public class ItemOptionsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final View rootView;

        public ItemOptionsViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            rootView.findViewById(2131296793).setOnClickListener(this);
            rootView.findViewById(2131296792).setOnClickListener(this);
            // Checked once, at construction; see bindOptionalRow.
            if(DataCollectionManager.INSTANCE.isSettingEnabled()) {
                bindOptionalRow(rootView, this);
            }
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case 2131296793:
                    Intent intent = new Intent(view.getContext(), ApplicationAboutActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
                case 2131296792:
                    // Opening the support page also records an analytics event, after the tab is
                    // asked to open.
                    ChromeCustomTab.open(view.getContext(), getSupportUrl(view.getContext()), inheritanceColor);
                    AnalyticsTracker.trackSettingsServiceStatus();
                    break;
                case 2131296788:
                    // The data-collection screen is started from its intent builder, marked as
                    // opened from settings. The intent variable from the first case is reused
                    // because all switch cases share one scope.
                    intent = AppDataCollectionSettingActivityAutoBundle.createIntentBuilder()
                            .fromSetting(true)
                            .inheritanceColor(inheritanceColor)
                            .build(view.getContext());
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Row for the sole position when exactly one item is loaded. It combines the community info
     * and title of the notification row with the about, support and optional data-collection
     * entries of the about row.
     */
    public class ItemOneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @Bind(2131296778)
        ImageView mCommunityIcon;
        @Bind(2131296779)
        TextView mCommunityName;
        @Bind(2131296780)
        TextView mNotification;

        final View rootView;

        public ItemOneViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            // All three views must be present in this layout; a missing one makes findViewById
            // return null and setOnClickListener throw.
            rootView.findViewById(2131296790).setOnClickListener(this);
            rootView.findViewById(2131296793).setOnClickListener(this);
            rootView.findViewById(2131296792).setOnClickListener(this);

            // Same fixed title label as the notification row; the view must be a TextView.
            TextView tv = ((TextView) rootView.findViewById(android.R.id.title));
            tv.setText(rootView.getContext().getString(2131689949));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mCommunityName);
                DisplayUtils.clearHorizontalMargins(mNotification);
            }
            // Decided once here; see bindOptionalRow.
            if(DataCollectionManager.INSTANCE.isSettingEnabled()) {
                bindOptionalRow(rootView, this);
            }
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case 2131296790:
                    Intent intent = new Intent(view.getContext(), ApplicationNotificationSettingsActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
                case 2131296793:
                    intent = new Intent(view.getContext(), ApplicationAboutActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
                case 2131296792:
                    // Same support-page handling as the options row: open the tab, then record the
                    // analytics event.
                    ChromeCustomTab.open(view.getContext(), getSupportUrl(view.getContext()), inheritanceColor);
                    AnalyticsTracker.trackSettingsServiceStatus();
                    break;
                case 2131296788:
                    intent = AppDataCollectionSettingActivityAutoBundle.createIntentBuilder()
                            .fromSetting(true)
                            .inheritanceColor(inheritanceColor)
                            .build(view.getContext());
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Last row when more than one item is loaded. It shows community info without the title label
     * and offers the about, support and optional data-collection entries.
     */
    public class ItemAboutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @Bind(2131296778)
        ImageView mCommunityIcon;
        @Bind(2131296779)
        TextView mCommunityName;
        @Bind(2131296780)
        TextView mNotification;

        final View rootView;

        public ItemAboutViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            rootView.findViewById(2131296793).setOnClickListener(this);
            rootView.findViewById(2131296792).setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mCommunityName);
                DisplayUtils.clearHorizontalMargins(mNotification);
            }
            // Like the other holders, it reads the setting only at construction.
            if(DataCollectionManager.INSTANCE.isSettingEnabled()) {
                bindOptionalRow(rootView, this);
            }
        }

        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case 2131296793:
                    Intent intent = new Intent(view.getContext(), ApplicationAboutActivity.class);
                    intent.putExtra("extra_key_inheritance_color", inheritanceColor);
                    view.getContext().startActivity(intent);
                    break;
                case 2131296792:
                    ChromeCustomTab.open(view.getContext(), getSupportUrl(view.getContext()), inheritanceColor);
                    AnalyticsTracker.trackSettingsServiceStatus();
                    break;
                case 2131296788:
                    intent = AppDataCollectionSettingActivityAutoBundle.createIntentBuilder()
                            .fromSetting(true)
                            .inheritanceColor(inheritanceColor)
                            .build(view.getContext());
                    view.getContext().startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Plain middle row for type 4. Only the icon, name and notification summary are filled, by
     * bindCommunity, and it has no click handling.
     */
    public class CommunityViewHolder extends RecyclerView.ViewHolder {
        @Bind(2131296778)
        ImageView mCommunityIcon;
        @Bind(2131296779)
        TextView mCommunityName;
        @Bind(2131296780)
        TextView mNotification;

        final View rootView;

        public CommunityViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
            // Same API 17 guard as the other community rows, so all four lay out their text the
            // same way.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mCommunityName);
                DisplayUtils.clearHorizontalMargins(mNotification);
            }
        }

    }

    /**
     * Shared by all four community-bearing holders. The name is always set. The notification
     * summary is set only when the community has preferences; with null preferences the view keeps
     * its existing text.
     */
    private void bindCommunity(CommunitiesCommunity community, ImageView iconView, TextView communityNameView, TextView notificationTextView) {
        // The remote icon is used only when a profile image exists and its resize template is
        // neither null nor empty; otherwise the default avatar is shown.
        if (community.getProfileImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {
            // The template is joined directly with imageSuffix, so the template must end where the
            // size parameters can follow.
            final String url = community.getProfileImage().getResizeTemplate() + imageSuffix;
            ImageLoadHelper.loadUrlWithDefault(context, iconView, url, null, null);
        } else {
            iconView.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
        }
        communityNameView.setText(community.getName());
        if(community.getPreferences() != null) {
            notificationTextView.setText(buildNotificationText(
                    community.getPreferences().getWallNotification(),
                    community.getPreferences().getRepliesNotification()));
        }
    }
}
