/*
 * Shows a bottom-sheet mini profile of one community member and offers role, removal, block and
 * report actions on that member. The constructor reads the ids and roles from the argument bundle,
 * inflates the layout, sends a profile request and a cover image request under fresh request ids,
 * and wires the action rows. Results come back as EventBus events on the main thread, and each
 * handler acts only when the event carries its own request id. Those handlers fill the header and
 * cover and enable the disabled action rows. Three pending flags (profile, cover, member update)
 * decide which handler unregisters the sheet from EventBus. showSheet must be called after
 * construction to display the inflated view.
 */
package com.ralverio.mobilecommunity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.RequestIdGenerator;
import com.ralverio.mobilecommunity.activity.ConfirmationActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.ProfileCoverImage;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetProfileCoverImage;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.BlockListFragment;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.GriefReporter;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.LanguageResources;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MessengerLauncher;
import com.ralverio.mobilecommunity.util.PsAppHelper;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Extends BottomSheetLayout, but the content is shown in the separate sheetLayout passed in, and
 * the overridden dismissSheet forwards there. Implements MessageDialog.ButtonListener so that this
 * object can be handed to the result dialog and to the grief report dialog.
 */
public class MemberProfileSheet extends BottomSheetLayout
        implements MessageDialog.ButtonListener {

    /**
     * Inflated mini profile layout, or null when inflation did not run or failed. Every setup
     * method looks its views up inside it, and showSheet returns without showing anything while it
     * is null.
     */
    private View miniProfileView;
    /**
     * The hosting fragment cast in the constructor, so the fragment must implement
     * MemberActionListener or construction throws ClassCastException. It is notified only after a
     * role update result that maps to a known role.
     */
    MemberActionListener listener;
    /**
     * The action menu built on the latest tap of the permission or report row. It is replaced on
     * each tap.
     */
    private BottomSheet actionSheet;
    private Context context;
    private Fragment fragment;
    /**
     * Host layout that actually shows, sizes and dismisses the mini profile view.
     */
    private BottomSheetLayout sheetLayout;
    /**
     * Assigned only at the end of the constructor, after init has already used the bundle
     * directly. It stays null when the constructor returns early, and show() reuses it for a
     * second binding.
     */
    private Bundle args;
    /**
     * Set by requestUserProfile and cleared by either GetUserProfile handler. Together with the
     * cover and update flags it decides whether a handler may unregister from EventBus.
     */
    private boolean isLoadingProfile = false;
    /**
     * Set by requestCoverImage and cleared by either GetProfileCoverImage handler.
     */
    private boolean isLoadingCover = false;
    /**
     * Set by updateMemberRole and deleteMember so that a profile or cover result arriving
     * meanwhile does not unregister the sheet before the member result comes back.
     */
    private boolean isUpdatingMembers = false;
    /**
     * True when the viewed id equals the signed-in id. It hides the message and report rows and
     * changes which role actions getAvailableActions returns.
     */
    private boolean isOwnProfile = false;

    /**
     * Last profile received, or null until a matching success event arrives. The block action
     * passes it to GriefReporter.
     */
    private UserProfile.Profile profile;

    /**
     * Signed-in user's id from CommunityCoreManager. An empty or null value ends construction
     * early.
     */
    private String myOnlineId = "";
    private String onlineId;
    private String communityId = "";

    /**
     * The four has* flags describe what content the viewed profile carries and are forwarded to
     * GriefReporter.launchProfileReport. The first three are set in setupMemberInfo and
     * hasCoverImage is set in setCoverImage. They are only ever set to true, never reset.
     */
    private boolean hasRealName = false;
    private boolean hasPictureUrl = false;
    private boolean hasAboutMe = false;
    private boolean hasCoverImage = false;
    /**
     * Read from the bundle key isReportableRequestMessage, defaulting to false, and forwarded
     * unchanged to the profile report.
     */
    private boolean isReportable = false;

    /**
     * Both ids get fresh values from RequestIdGenerator on every inflateMiniProfile call. Results
     * that carry an earlier id therefore fail the handlers' equality check and are ignored.
     */
    private int coverRequestId;
    private int profileRequestId;
    /**
     * This id is generated per sheet, so an UpdateCommunityMembers result passes the check in both
     * update handlers only of the sheet that made the request.
     */
    private final int updateRequestId = RequestIdGenerator.next();
    /**
     * Image URL chosen in setupMemberInfo and passed as extra_key_account_image_path to
     * ConfirmationActivity. It is null before the profile arrives or when neither a picture nor an
     * avatar URL is present.
     */
    private String avatarImagePath;
    /**
     * Header cover image view, found during inflation. Both the remote cover load and the default
     * background load target it.
     */
    private ImageView backgroundImageView;


    /**
     * Implemented by the hosting fragment, which the constructor casts to this type.
     */
    public interface MemberActionListener {
        void onMembersUpdated();
    }

    /**
     * Construction does all setup except showing. When either id is empty or null, it logs and
     * returns before inflating, so no requests are sent, args stays null and showSheet later does
     * nothing.
     */
    public MemberProfileSheet(Context context, BottomSheetLayout sheet, Bundle args, Fragment fragment) {
        super(context);
        this.context = context;
        this.sheetLayout = sheet;
        this.fragment = fragment;

        // Bundle.getString returns null for a missing key, and StringUtils.isEmpty treats null as
        // empty, so a missing onlineId takes the early-return path below.
        onlineId = args.getString("onlineId");
        communityId = args.getString("communityId");
        listener = (MemberActionListener) fragment;
        myOnlineId = CommunityCoreManager.INSTANCE.getOnlineId();

        if (StringUtils.isEmpty(myOnlineId)
                || StringUtils.isEmpty(onlineId)) {
            Logger.warn("Selected user id or my own id is empty.");
            return;
        }

        // Called on myOnlineId, which the check above guarantees is non-empty.
        if (myOnlineId.equals(onlineId)) {
            isOwnProfile = true;
        }

        isReportable = args.getBoolean("isReportableRequestMessage", false);
        // Inflates the layout, sends both requests and binds the actions before this.args is
        // stored.
        init(args);

        this.args = args;
    }

    /**
     * Repeats init for a second round. The unregister comes first because requestUserProfile
     * registers again, and greenrobot EventBus throws when an object that is already registered
     * registers again. The new inflation replaces miniProfileView and both request ids, so results
     * for the first round are ignored.
     */
    public void show() {
        EventBus.getDefault().unregister(this);
        inflateMiniProfile();
        bindActions(miniProfileView, args);
    }

    /**
     * Builds the view and starts both loads. The layout is inflated with attachToRoot false, so
     * sheetLayout can add it later in showWithSheetView. The profile request goes first because it
     * is the one that registers the sheet with EventBus, and the cover result needs that
     * registration to be received.
     */
    private void inflateMiniProfile() {
        if(context != null && sheetLayout != null) {
            miniProfileView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_profile, sheetLayout, false);
            // On a null inflation, no request is sent, and bindActions and showSheet both return
            // early on the null view.
            if (miniProfileView == null) {
                Logger.error("Nothing miniProfile layout.");
                return;
            }

            backgroundImageView = (ImageView) miniProfileView.findViewById(R.id.header_background_image);
            profileRequestId = RequestIdGenerator.next();
            requestUserProfile(profileRequestId, onlineId);

            coverRequestId = RequestIdGenerator.next();
            requestCoverImage(coverRequestId, onlineId);
        } else {
            if(sheetLayout == null) {
                Logger.debug("Call mBottomSheetLayout is null.");
            }
        }
    }

    /**
     * Shared by the constructor. It does the same work as show() but without the preceding
     * unregister, since nothing is registered yet.
     */
    private void init(Bundle args) {
        inflateMiniProfile();
        bindActions(miniProfileView, args);
    }

    /**
     * Fills the header from a profile result. It returns without changing anything when the event
     * args or the profile are null; the loading flag is cleared by the caller either way.
     */
    private void setupMemberInfo(GetUserProfile.Success successEvent) {
        View header = miniProfileView.findViewById(R.id.header_layout);
        if (successEvent.getArgs() == null || successEvent.getUserProfile().getProfile() == null) {
            return;
        }

        profile = successEvent.getUserProfile().getProfile();

        TextView displayName = (TextView) header.findViewById(R.id.header_text_display_name);
        TextView onlineIdText = (TextView) header.findViewById(R.id.header_text_online_id);

        // A profile with no name shows its online id in italics as the display name and hides the
        // separate online id line.
        if (DisplayUtils.hasNoName(profile)) {
            displayName.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
            displayName.setText(profile.getOnlineId());
            onlineIdText.setVisibility(View.GONE);
        } else {
            displayName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            displayName.setText(DisplayUtils.buildDisplayText(
                    context, profile, DisplayUtils.NameFormat.FULL_NAME, false, 0));
            onlineIdText.setVisibility(View.VISIBLE);
            onlineIdText.setText(profile.getOnlineId());
            // hasRealName is checked only on the named branch, so a profile shown by online id
            // alone never sets the flag.
            if(hasRealName(profile.getPersonalDetail())) {
                hasRealName = true;
            }
        }
        ImageView image = (ImageView) header.findViewById(R.id.header_image);
        ImageView customAvatarImage = (ImageView) header.findViewById(R.id.header_custom_image);

        String profilePictureUrl = null;
        UserProfile.PersonalDetail profilePictureUrls = profile.getPersonalDetail();

        // Only the first picture URL is used. An empty or null list leaves profilePictureUrl null
        // and hasPictureUrl false.
        if (profile.getPersonalDetail() != null
                && profilePictureUrls.getProfilePictureUrls() != null
                && profilePictureUrls.getProfilePictureUrls().size() > 0) {
            profilePictureUrl = profilePictureUrls.getProfilePictureUrls().get(0).getProfilePictureUrl();
            hasPictureUrl = true;
        }

        String avatarUrl = null;
        // Likewise only the first avatar URL is taken.
        if (profile.getAvatarUrls() != null
                && profile.getAvatarUrls().size() > 0) {
            avatarUrl = profile.getAvatarUrls().get(0).getAvatarUrl();
        }

        // The profile picture is preferred when it passes StringUtils.isNotEmpty; otherwise the avatar URL is used,
        // which may be null. That URL is also what the confirmation screen receives as the image
        // path.
        String imageUrl = StringUtils.isNotEmpty(profilePictureUrl) ? profilePictureUrl : avatarUrl;
        avatarImagePath = imageUrl;

        // The same pixel size is passed as width and height, giving a square image.
        int imageSize = getContext().getResources().getDimensionPixelSize(
                com.ralverio.mobilecommunity.R.dimen.member_profile_image_one_size);

        ImageLoadHelper.loadResourceOrUrlSized(
                this.context, image, R.dimen.member_profile_image_one_size,
                imageUrl, imageSize, imageSize, null, null);

        // The small second image is shown only when both URLs are non-empty. In that case the main
        // image shows the profile picture and the small one shows the avatar; otherwise the small
        // image is hidden.
        if (StringUtils.isNotEmpty(profilePictureUrl) && StringUtils.isNotEmpty(avatarUrl)) {
            int customImageSize = getContext().getResources().getDimensionPixelSize(
                    com.ralverio.mobilecommunity.R.dimen.member_profile_image_two_size);

            ImageLoadHelper.loadResourceOrUrlSized(
                    this.context, customAvatarImage, R.dimen.member_profile_image_two_size,
                    avatarUrl, customImageSize, customImageSize, null, null);
        } else {
            customAvatarImage.setVisibility(View.GONE);
        }

        ImageView isOfficialAccountIcon = (ImageView) header.findViewById(R.id.header_image_is_official_account);
        // Kept in a local variable because the name width calculation below depends on it.
        int officialAccountVisibility = profile.isOfficiallyVerified() ? View.VISIBLE : View.GONE;
        isOfficialAccountIcon.setVisibility(officialAccountVisibility);

        ImageView onlineIcon = (ImageView) header.findViewById(R.id.header_image_is_online);
        // Only the first presence is checked. With no presences, the online icon keeps its
        // layout-defined visibility.
        if (profile.getPresences() != null
                && profile.getPresences().size() > 0) {
            UserProfile.Presence presence = profile.getPresences().get(0);
            int onlineVisibility = UserProfile.OnlineStatus.ONLINE == presence.getOnlineStatus() ? View.VISIBLE : View.GONE;
            onlineIcon.setVisibility(onlineVisibility);
        }

        ImageView isPlusUserIcon = (ImageView) header.findViewById(R.id.header_image_is_plus_user);
        // Only the exact value 1 shows the plus icon.
        final int isPlusUserVisibility = profile.getPlus() == 1 ? View.VISIBLE : View.GONE;
        isPlusUserIcon.setVisibility(isPlusUserVisibility);

        View trophyImage = header.findViewById(R.id.header_image_trophy);
        TextView trophyLevelText = (TextView) header.findViewById(R.id.header_text_trophy_level);
        // The trophy icon and level text appear only when a summary exists with a level above
        // zero.
        if (profile.getTrophySummary() != null
                && profile.getTrophySummary().getLevel() > 0) {

            trophyImage.setVisibility(View.VISIBLE);
            trophyLevelText.setVisibility(View.VISIBLE);
            trophyLevelText.setText(TextFormatUtil.formatNumber(profile.getTrophySummary().getLevel()));
        } else {
            trophyImage.setVisibility(View.GONE);
            trophyLevelText.setVisibility(View.GONE);
        }

        // for header title max width
        Activity a = (Activity) context;
        // The context must be an Activity, or the cast above throws. The window width is the base
        // for the display name's maximum width.
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);

        // The display name's maximum width is the window width minus the margin, minus one icon
        // interval for each visible plus or official icon, and minus the trophy's interval plus
        // its level text width. For example, with a 1080 px window, a 96 px margin, a 48 px
        // interval, a 60 px level text and all three visible: 1080-96 = 984, then
        // 984-48-48-(48+60) = 780.
        final int levelTextWidth = (int) Layout.getDesiredWidth(trophyLevelText.getText(), trophyLevelText.getPaint());
        final int windowWidth = (int) (size.x - getResources().getDimension(R.dimen.bottom_sheet_profile_margin_width));
        final int iconIntervalWidth = (int) getResources().getDimension(R.dimen.bottom_sheet_profile_icon_interval_width);
        final int trophyWidth = iconIntervalWidth + levelTextWidth;
        int nameWidth = windowWidth;
        nameWidth = isPlusUserVisibility == View.VISIBLE ? nameWidth - iconIntervalWidth : nameWidth;
        nameWidth = officialAccountVisibility == View.VISIBLE ? nameWidth - iconIntervalWidth : nameWidth;
        // This reads the visibility the trophy image was given above, so a hidden trophy reserves
        // no width even though its text was measured.
        nameWidth = trophyImage.getVisibility() == View.VISIBLE ? nameWidth - trophyWidth : nameWidth;
        displayName.setMaxWidth(nameWidth);

        TextView aboutMe = (TextView) header.findViewById(R.id.mini_profile_text_about_me);
        // About-me text is shown when non-empty and hidden otherwise; hasAboutMe records which
        // case applied.
        if (StringUtils.isNotEmpty(profile.getAboutMe())) {
            aboutMe.setText(profile.getAboutMe());
            hasAboutMe = true;
        } else {
            aboutMe.setVisibility(View.GONE);
        }

        TextView languageText = (TextView) header.findViewById(R.id.mini_profile_text_languages);
        if( profile.getLanguagesUsed() != null
                && profile.getLanguagesUsed().size() > 0) {
            // Only the first language's localized name is written. On the second iteration "..."
            // is appended and the loop stops. For example, two languages produce the first name
            // followed by "...", while a single language produces only its name.
            StringBuilder builder = new StringBuilder();
            for( String language : profile.getLanguagesUsed()) {
                if(builder.length() != 0) {
                    builder.append("...");
                    break;
                } else {
                    builder.append(
                            this.context.getString(LanguageResources.languageNameIds.get(
                                    CommunityCoreDefs.Language.valueFromString(language))));
                }
            }
            languageText.setText(builder);
        } else {
            // With no languages only the label view is hidden here.
            header.findViewById(R.id.mini_profile_text_languages_label).setVisibility(View.GONE);
        }

        TextView friendRelationActionText = (TextView) header.findViewById(R.id.mini_profile_text_friend_relation);

        String personalDetailSharing = profile.getPersonalDetailSharing();
        String relation = profile.getFriendRelation();

        // Stays empty unless a case below assigns it. An empty value hides the relation view
        // further down.
        String relationText = "";

        // a blocked user shows the blocking label instead of the friend relation
        if (profile.isBlocking()) {
            relationText = this.context.getString(R.string.profile_blocking);
        } else {
            // Enables and recolours the message row that bindActions disabled.
            styleActionRow(
                    R.id.mini_profile_action_send_message,
                    R.id.mini_profile_image_send_message,
                    R.id.mini_profile_text_send_message);

            RelativeLayout sendMessageLayout = (RelativeLayout) miniProfileView.findViewById(R.id.mini_profile_action_send_message);
            // Only another member's profile gets the message action. On one's own profile the row
            // is already hidden by bindActions.
            if (!isOwnProfile) {
                sendMessageLayout.setOnClickListener(
                        view -> {
                            // Ignores the tap when ClickGuard reports a rapid repeat, here and in
                            // every other click listener in this class.
                            if (ClickGuard.isRapidTap()) {

                                return;
                            }

                            sheetLayout.dismissSheet();
                            List<String> sendTo = new ArrayList<>();
                            sendTo.add(onlineId);

                            // The analytics exit is recorded only when the messenger launch
                            // reports success.
                            boolean sendMessageResult = MessengerLauncher.openMessengerChat(this.context, sendTo);
                            if (sendMessageResult) {
                                AnalyticsTracker.trackLinkExit("send-message", "psmsgr", "profile");
                            }
                        }
                );
            }

            // Maps the friend relation and the personal-detail sharing state to a label. "no"
            // gives an empty label. "friend" picks one of three strings by sharing state
            // (requested, requesting or anything else). "requested" with sharing "requested" gives
            // profile_friends_add, and with any other sharing another string. "requesting" with
            // sharing "requesting" gives profile_friends_confirm, and with any other sharing
            // another string. Any other relation leaves the label empty. Several strings are
            // referenced by literal resource ids.
            if ("no".equals(relation)) {
                relationText = "";
            } else {
                if ("friend".equals(relation)) {
                    if ("requested".equals(personalDetailSharing)) {
                        relationText = this.context.getString(2131690233);
                    } else if ("requesting".equals(personalDetailSharing)) {
                        relationText = this.context.getString(2131690234);
                    } else {
                        relationText = this.context.getString(2131690235);
                    }
                } else if ("requested".equals(relation)) {
                    if ("requested".equals(personalDetailSharing)) {
                        relationText = this.context.getString(R.string.profile_friends_add);
                    } else {
                        relationText = this.context.getString(2131690231);
                    }
                } else if ("requesting".equals(relation)) {
                    if ("requesting".equals(personalDetailSharing)) {
                        relationText = this.context.getString(R.string.profile_friends_confirm);
                    } else {
                        relationText = this.context.getString(2131690232);
                    }
                }
            }
        }
        // The label view is hidden whenever the chosen text is empty.
        friendRelationActionText.setText(relationText);
        friendRelationActionText.setVisibility(StringUtils.isNotEmpty(relationText) ? View.VISIBLE : View.GONE);

        View verticalLine = header.findViewById(R.id.mini_profile_view_vertical_line);
        // The vertical separator is hidden in every case where this method gets this far.
        verticalLine.setVisibility(View.GONE);
    }

    /**
     * Loads the member's cover image. When the resize template is present, the URL is that
     * template followed by size parameters for a point derived from the fragment's activity;
     * otherwise the default background is used directly.
     */
    private void setCoverImage(ProfileCoverImage profileCoverImage) {
        final Point size = DisplayUtils.getThirdSize(fragment.getActivity());

        if (profileCoverImage.getBackgroundImage() != null
                && StringUtils.isNotEmpty(profileCoverImage.getBackgroundImage().getResizeTemplate())) {
            hasCoverImage = true;
            final String coverImageUrl = profileCoverImage.getBackgroundImage().getResizeTemplate()
                    + DisplayUtils.getSizeParamsFromPoint(size);

            // Created here, on the main thread where the event handlers run, so the posted
            // fallback runs on that thread's looper.
            final Handler mainThreadHandler = new Handler();
            // Of the two runnables given to createRunnableListener, the first sets a black-based
            // gradient, and the second posts the default cover and colour through the Handler.
            ImageLoadHelper.loadUrlWithCallback(
                    context, backgroundImageView,
                    coverImageUrl,
                    ImageLoadHelper.createRunnableListener(
                            () -> setProfileBackgroundColor(Color.BLACK),
                            () -> mainThreadHandler.post(
                                    () -> loadCoverBackground(backgroundImageView, size))
                    )
            );
        } else {
            loadCoverBackground(backgroundImageView, size);
        }
    }

    /**
     * Colours the gradient overlays and header background from one base colour. The bottom-to-top
     * cover gradient runs from the colorWithAlpha value to the colorWithoutAlpha value. The header
     * area gets a solid fill of colorWithAlpha.
     */
    private void setProfileBackgroundColor(int color) {
        ImageView coverGradiant = (ImageView) miniProfileView.findViewById(R.id.background_layout);

        int colorWithoutAlpha = BitmapColors.stripAlpha(color);
        int colorWithAlpha = BitmapColors.makeOpaque(color);
        int[] coverColours = new int[2];
        coverColours[0] = colorWithAlpha;
        coverColours[1] = colorWithoutAlpha;
        GradientDrawable gradientBackground = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, coverColours);
        coverGradiant.setBackground(gradientBackground);

        miniProfileView.findViewById(R.id.header_background_layout).setBackgroundColor(colorWithAlpha);

        ImageView headerGradiant = (ImageView) miniProfileView.findViewById(R.id.header_background_image_gradiant);
        int[] headerColours = new int[2];
        // The AND with 0xb3ffffff keeps the RGB bits and caps the alpha byte at 0xb3. For example,
        // opaque black 0xff000000 becomes 0xb3000000.
        headerColours[0] = colorWithAlpha & 0xb3ffffff;
        headerColours[1] = colorWithoutAlpha;
        GradientDrawable headerGradientBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, headerColours);
        headerGradiant.setBackground(headerGradientBackground);
    }

    /**
     * Fallback cover: a wide resource image at the given width plus the default profile colour
     * gradients. It is used when there is no template, when the cover request fails, and on the
     * second load callback.
     */
    private void loadCoverBackground(ImageView imageView, Point size) {
        ImageLoadHelper.loadResourceWide(context, imageView, size.x, null, null);
        setProfileBackgroundColor(
                ContextCompat.getColor(context, R.color.member_profile_default_color));
    }

    /**
     * Wires the action rows once, when the view is inflated. Every row except go-to-profile is
     * hidden or disabled here, and styleActionRow enables the visible ones only after a matching
     * profile result. The method returns when the layout is null, for example after a failed
     * inflation.
     */
    private void bindActions(final View layout, Bundle args) {
        if(layout == null) {

            return;
        }

        // Always available, including on one's own profile, for which PsAppHelper receives
        // isOwnProfile.
        layout.findViewById(R.id.mini_profile_action_goto_profile).setOnClickListener(
                view -> {
                    if (ClickGuard.isRapidTap()) {

                        return;
                    }

                    AnalyticsTracker.trackLinkExit("view-profile", "psapp", "profile");
                    sheetLayout.dismissSheet();
                    PsAppHelper.openProfile(this.context, onlineId, isOwnProfile);
                }
        );

        RelativeLayout sendMessageLayout = (RelativeLayout) layout.findViewById(R.id.mini_profile_action_send_message);
        if (!isOwnProfile) {
            sendMessageLayout.setEnabled(false);
        } else {
            sendMessageLayout.setVisibility(View.GONE);
        }

        RelativeLayout blockingUser = (RelativeLayout) layout.findViewById(R.id.mini_profile_action_block_unblock_user);
        // The unblock row appears only when the host fragment is a BlockListFragment. Its tap
        // removes the member with role NONE under the fixed request id 75, not a generated id.
        if (fragment instanceof BlockListFragment) {
            blockingUser.setOnClickListener(
                    v -> {
                        if (ClickGuard.isRapidTap()) {

                            return;
                        }

                        deleteMember(
                                75,
                                args.getString("communityId"),
                                CommunityCoreDefs.Role.NONE,
                                onlineId);

                        AnalyticsTracker.trackCommunityManage("unblock-member");

                    }
            );
        } else {
            blockingUser.setVisibility(View.GONE);
        }

        // Role and membership actions depend on the caller's role and the viewed member's role,
        // both read as serialized values from the bundle.
        RelativeLayout actionChangePermission = (RelativeLayout) layout.findViewById(R.id.mini_profile_action_promotion_and_block);
        CommunityCoreDefs.Role myRole = (CommunityCoreDefs.Role) args.getSerializable("myRole");
        CommunityCoreDefs.Role memberRole = (CommunityCoreDefs.Role) args.getSerializable("role");

        List<Integer> enabledAction = getAvailableActions(myRole, memberRole);
        // hiddenAction never holds more than three ids, so four entries only occur for the default
        // list of nulls, meaning no role action applies and the row is hidden.
        if (enabledAction.size() == 4) {
            actionChangePermission.setVisibility(View.GONE);
        } else {
            actionChangePermission.setEnabled(false);

            actionChangePermission.setOnClickListener(
                    v -> {
                        // The display name is read at tap time, so it shows whatever
                        // setupMemberInfo wrote, and onlineId is read again from the bundle.
                        TextView displayName = (TextView) layout.findViewById(R.id.header_text_display_name);
                        String onlineId = args.getString("onlineId");
                        String dispName = String.valueOf(displayName.getText());
                        sheetLayout.dismissSheet();
                        // Each tap builds a new menu. Role changes use this sheet's
                        // updateRequestId. Leave and remove both open ConfirmationActivity with
                        // the member's name, ids and image path, with extra_key_type 1 for leave
                        // and 0 for remove. The result goes to the fragment under request code 6.
                        actionSheet = new BottomSheet.Builder(fragment.getActivity())
                                .title(dispName)
                                .sheet(R.menu.member_profile_change_permission_and_block)
                                .listener((dialog, which) -> {
                                    if (ClickGuard.isRapidTap()) {
                                        return;
                                    }
                                    switch (which) {
                                        case R.id.action_member:
                                            updateMemberRole(updateRequestId, communityId, CommunityCoreDefs.Role.MEMBER, onlineId);
                                            AnalyticsTracker.trackProfileAction("demote");
                                            break;
                                        case R.id.action_co_owner:
                                            updateMemberRole(updateRequestId, communityId, CommunityCoreDefs.Role.MODERATOR, onlineId);
                                            AnalyticsTracker.trackProfileAction("promote");
                                            break;
                                        case R.id.action_leave:
                                        case R.id.action_remove:
                                            Intent intent = new Intent(fragment.getActivity(), ConfirmationActivity.class);
                                            intent.putExtra("extra_key_account_name", dispName);
                                            intent.putExtra("extra_key_online_id", onlineId);
                                            intent.putExtra("extra_key_community_id", communityId);
                                            intent.putExtra("extra_key_account_image_path", avatarImagePath);
                                            if (which == R.id.action_leave) {
                                                intent.putExtra("extra_key_type", 1);
                                                AnalyticsTracker.trackProfileAction("remove-member");
                                            } else {
                                                intent.putExtra("extra_key_type", 0);
                                                AnalyticsTracker.trackProfileAction("block-member");
                                            }
                                            fragment.startActivityForResult(intent, 6);
                                            break;
                                        default:
                                            Logger.error("Unknown option:" + which);
                                            break;
                                    }
                                }).build();
                        MenuItem mi;
                        // Hides each menu item whose id getAvailableActions returned.
                        for (int id : enabledAction) {
                            mi = actionSheet.getMenu().findItem(id);
                            mi.setVisible(false);
                        }
                        actionSheet.show();
                    }
            );
        }

        RelativeLayout action_report_block = (RelativeLayout) layout.findViewById(R.id.mini_profile_action_report_and_block);
        // One's own profile cannot be reported or blocked. For others the row stays disabled until
        // a profile result enables it.
        if (isOwnProfile) {
            action_report_block.setVisibility(View.GONE);
        } else {
            action_report_block.setEnabled(false);
            action_report_block.setOnClickListener(view -> {
                TextView displayName = (TextView) layout.findViewById(R.id.header_text_display_name);
                String dispName = String.valueOf(displayName.getText());
                sheetLayout.dismissSheet();

                actionSheet = new BottomSheet.Builder(fragment.getActivity())
                        .title(dispName)
                        .sheet(R.menu.member_profile_grief)
                        .listener((dialog, which) -> {
                            if (ClickGuard.isRapidTap()) {
                                return;
                            }

                            // When reporting cannot be launched, the report dialog is shown
                            // instead, with this sheet as listener. The chosen action then skips
                            // its launch but is still tracked.
                            boolean griefLaunch = GriefReporter.canReport(context);
                            if (!griefLaunch) {
                                GriefReporter.showReportDialog(MemberProfileSheet.this, fragment.getFragmentManager());
                            }

                            if (which == R.id.action_block) {
                                if (griefLaunch) {
                                    // Block opens the report flow for a result under request code
                                    // 4, passing the profile received earlier.
                                    GriefReporter.launchProfileReportForResult(fragment, 4, profile);
                                }
                                AnalyticsTracker.trackProfileAction("block");

                            } else if (which == R.id.action_grief) {
                                if (griefLaunch) {
                                    // The report carries the content flags collected while the
                                    // header and cover were filled.
                                    GriefReporter.launchProfileReport(fragment.getActivity(), onlineId, hasRealName, hasPictureUrl, hasAboutMe, hasCoverImage, isReportable, communityId);
                                }
                                AnalyticsTracker.trackProfileAction("report");
                            }
                        }).build();

                TextView relation = (TextView) layout.findViewById(R.id.mini_profile_text_friend_relation);

                // Detects a blocked member by comparing the relation label with the blocking
                // string, the exact text setupMemberInfo writes when the profile is blocking. The
                // block item is then hidden.
                if (StringUtils.equals(context.getString(R.string.profile_blocking), String.valueOf(relation.getText()))) {
                    MenuItem mi = actionSheet.getMenu().findItem(R.id.action_block);
                    mi.setVisible(false);
                }
                actionSheet.show();
            });
        }
    }

    // returns the menu item ids to hide; four entries mean that no action is available
    private ArrayList<Integer> getAvailableActions(CommunityCoreDefs.Role myRole, CommunityCoreDefs.Role memberRole) {
        // Worked cases: an owner viewing a moderator hides action_co_owner, and an owner viewing a
        // member hides action_member. A moderator viewing a member hides both role items. A
        // moderator viewing their own non-member profile hides action_co_owner, action_leave and
        // action_remove. Every other combination, including a caller who is neither owner nor
        // moderator, returns the list of four nulls.
        ArrayList<Integer> availableAction = new ArrayList<>(Arrays.asList(null, null, null, null));
        ArrayList<Integer> hiddenAction = new ArrayList<>();

        if (CommunityCoreDefs.Role.isOwnerOrModerator(myRole)) {
            if (CommunityCoreDefs.Role.OWNER == myRole) {
                if (CommunityCoreDefs.Role.MODERATOR == memberRole) {
                    hiddenAction.add(R.id.action_co_owner);
                    availableAction = hiddenAction;
                } else if (CommunityCoreDefs.Role.MEMBER == memberRole) {
                    hiddenAction.add(R.id.action_member);
                    availableAction = hiddenAction;
                }
            } else {
                if (CommunityCoreDefs.Role.MEMBER == memberRole) {
                    hiddenAction.add(R.id.action_co_owner);
                    hiddenAction.add(R.id.action_member);
                    availableAction = hiddenAction;
                } else if (isOwnProfile) {
                    hiddenAction.add(R.id.action_co_owner);
                    hiddenAction.add(R.id.action_leave);
                    hiddenAction.add(R.id.action_remove);
                    availableAction = hiddenAction;
                }
            }
        }

        return availableAction;
    }

    /**
     * The profile view is tracked before the null check, so it is counted even when nothing is
     * shown.
     */
    public void showSheet() {
        AnalyticsTracker.trackProfile();

        if (sheetLayout == null || miniProfileView == null) {
            return;
        }
        sheetLayout.showWithSheetView(miniProfileView);
        // The sheet height is known only after layout. The listener sets the peek translation to
        // the full view height on the first layout pass, then removes itself so it runs once.
        miniProfileView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        sheetLayout.setPeekSheetTranslation(miniProfileView.getHeight());
                        miniProfileView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    @Override
    public void dismissSheet() {
        if (sheetLayout != null) {
            sheetLayout.dismissSheet();
        }
    }

    /**
     * Turns a row on by enabling it, tinting its icon with the sheet icon colour and setting its
     * text to black.
     */
    private void styleActionRow(int layoutId, int imageId, int textId) {
        RelativeLayout layout = (RelativeLayout) miniProfileView.findViewById(layoutId);
        layout.setEnabled(true);

        ImageView image = (ImageView) layout.findViewById(imageId);
        image.setColorFilter(ContextCompat.getColor(context, R.color.bottom_sheet_icon_color));

        TextView text = (TextView) layout.findViewById(textId);
        text.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * The EventBus call is made here for every profile request, before the request is sent.
     */
    private void requestUserProfile(final int requestId, String onlineId) {
        EventBus.getDefault().register(this);
        isLoadingProfile = true;
        CommunityCoreManager.INSTANCE.requestUserProfile(requestId, onlineId);
    }

    /**
     * This does not register with EventBus. It relies on requestUserProfile, which
     * inflateMiniProfile calls just before it.
     */
    private void requestCoverImage(final int requestId, String onlineId) {
        isLoadingCover = true;
        CommunityCoreManager.INSTANCE.requestProfileCoverImage(requestId, onlineId);
    }

    /**
     * The update flag is set before any event can arrive, so a profile or cover handler running
     * meanwhile keeps the sheet registered for the update result.
     */
    private void updateMemberRole(final int requestId,
                                  String communityId, CommunityCoreDefs.Role role, String onlineId) {
        this.isUpdatingMembers = true;
        // The EventBus call is skipped while a profile or cover load is pending, since
        // requestUserProfile has already made it; the pending flags decide which path makes it.
        if (!isLoadingProfile && !isLoadingCover) {
            EventBus.getDefault().register(this);
        }
        List<String> targetAccount = new ArrayList<>();
        targetAccount.add(onlineId);
        CommunityCoreManager.INSTANCE.updateCommunityMembers(requestId,
                communityId, role, targetAccount, null,
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
    }

    /**
     * Follows the same flag and registration rule as updateMemberRole. The sheet is dismissed
     * right after the request is sent, but it stays registered, so the delete result handlers
     * still run.
     */
    private void deleteMember(final int requestId, String communityId, CommunityCoreDefs.Role role, String onlineId) {
        this.isUpdatingMembers = true;
        if (!isLoadingProfile && !isLoadingCover) {
            EventBus.getDefault().register(this);
        }
        List<String> targetAccount = new ArrayList<>();
        targetAccount.add(onlineId);
        CommunityCoreManager.INSTANCE.deleteCommunityMembers(requestId, communityId, role, targetAccount);
        // close the bottom sheet once the removal is requested
        this.dismissSheet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUserProfile.Success successEvent) {
        // Events for other request ids, such as those of another sheet or an earlier round, are
        // ignored.
        if (profileRequestId == successEvent.getArgs().getRequestId()) {
            setupMemberInfo(successEvent);
            // With the profile loaded, the promotion and report rows disabled by bindActions are
            // enabled and restyled.
            styleActionRow(
                    R.id.mini_profile_action_promotion_and_block,
                    R.id.mini_profile_image_promotion_and_block,
                    R.id.mini_profile_text_promotion_and_block);
            styleActionRow(
                    R.id.mini_profile_action_report_and_block,
                    R.id.mini_profile_image_report_and_block,
                    R.id.mini_profile_text_report_and_block);
            isLoadingProfile = false;
            // The EventBus call here runs only when none of the three flags (profile, cover, member
            // update) is still pending. Every handler below clears its own flag first and then
            // checks the other two, so whichever result arrives last makes the call.
            if (!isUpdatingMembers && !isLoadingCover) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUserProfile.Failure failureEvent) {
        // On failure the header keeps its layout defaults and the promotion and report rows stay
        // disabled; only the flag and registration are handled.
        if (profileRequestId == failureEvent.getArgs().getRequestId()) {
            Logger.error(failureEvent.getErrorCode());
            isLoadingProfile = false;
            if (!isUpdatingMembers && !isLoadingCover) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetProfileCoverImage.Success successEvent) {
        // Matched against the id sent in requestCoverImage during the latest inflation.
        int requestId = successEvent.getArgs().getRequestId();
        if (coverRequestId == requestId) {
            setCoverImage(successEvent.getProfileCoverImage());
            isLoadingCover = false;
            if (!isUpdatingMembers && !isLoadingProfile) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetProfileCoverImage.Failure failureEvent) {
        int requestId = failureEvent.getArgs().getRequestId();
        if (coverRequestId == requestId) {
            Logger.error(failureEvent);
            // A failed cover load falls back to the default image and colour, sized from the same
            // point calculation that setCoverImage uses.
            Point size = DisplayUtils.getThirdSize(fragment.getActivity());
            loadCoverBackground(backgroundImageView, size);
            isLoadingCover = false;
            if (!isUpdatingMembers && !isLoadingProfile) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCommunityMembers.Success successEvent) {
        // Reads the role of the first member in the result to pick the message. MODERATOR gives
        // dialog_member_promoted, MEMBER gives dialog_member_demoted and NONE gives
        // dialog_member_removed. Any other role returns at once, with no dialog, no listener call
        // and no flag change.
        if (successEvent.getArgs().getRequestId() == updateRequestId) {
            CommunityCoreDefs.Role result = ((CommunityMember)
                    successEvent.getCommunityMembers().getMembers().get(0)).getRoleEnum();
            int description;
            if (result == CommunityCoreDefs.Role.MODERATOR) {
                description = R.string.dialog_member_promoted;
            } else if (result == CommunityCoreDefs.Role.MEMBER) {
                description = R.string.dialog_member_demoted;
            } else if (result == CommunityCoreDefs.Role.NONE) {
                description = R.string.dialog_member_removed;
            } else {
                return;
            }
            // The dialog is shown through the fragment's manager with this sheet as its button
            // listener.
            MessageDialog.newInstance(-1, description, this, R.string.dialog_info_error_ok_button, -1)
                    .show(this.fragment.getFragmentManager(), "dialog");
            if (this.listener != null) {
                this.listener.onMembersUpdated();
            }

            isUpdatingMembers = false;
            if (!isLoadingCover && !isLoadingProfile) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCommunityMembers.Failure failureEvent) {
        if (failureEvent.getArgs().getRequestId() == updateRequestId) {
            // A failed update shows nothing to the user; it only logs, clears the flag and
            // unregisters if nothing else is pending.
            Logger.error(failureEvent);
            isUpdatingMembers = false;
            if (!isLoadingCover && !isLoadingProfile) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * These handlers take the delete results of request id 75, the literal that deleteMember
     * passes, and clear isUpdatingMembers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 75)
    public void onEvent(DeleteCommunityMembers.Success successEvent) {
        // The body does no request id check of its own.
        isUpdatingMembers = false;
        if (!isLoadingCover && !isLoadingProfile) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 75)
    public void onEvent(DeleteCommunityMembers.Failure failureEvent) {
        // Failure is handled exactly like success: only the flag and registration change.
        isUpdatingMembers = false;
        if (!isLoadingCover && !isLoadingProfile) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDismissed() {
        // not implemented.
    }

    @Override
    public void onButtonClicked(final int requestCode, final int which) {
        // not implemented.
    }

    /**
     * True only when the display name passes StringUtils.isEmpty and at least one of last, first or middle name
     * passes StringUtils.isNotEmpty.
     */
    private boolean hasRealName(UserProfile.PersonalDetail personalDetail) {
        // A missing personal detail counts as having no real name.
        if (personalDetail == null) {

            return false;
        }

        final boolean hasNoDisplayName = StringUtils.isEmpty(personalDetail.getDisplayName());
        final boolean hasLastName = StringUtils.isNotEmpty(personalDetail.getLastName());
        final boolean hasFirstName = StringUtils.isNotEmpty(personalDetail.getFirstName());
        final boolean hasMiddleName = StringUtils.isNotEmpty(personalDetail.getMiddleName());

        // For example, an empty display name with a non-empty first name gives true, while any
        // non-empty display name gives false whatever the other names hold.
        if (hasNoDisplayName && (hasLastName || hasFirstName || hasMiddleName)) {

            return true;

        }

        return false;
    }
}
