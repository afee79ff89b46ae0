/*
 * Static helpers for views. They convert between dp and pixels and build "&w=…&h=…" size fragments
 * from dimension resources or from sizes derived from the display. They adjust layout parameters,
 * margins and padding, detect right-to-left layout, mirror bitmaps, and assemble member names as
 * spannable text with an optional verified icon. The only shared state is the unmodifiable set of
 * right-to-left language codes, filled once in the static block. Each name builder first checks
 * the object's type to pull out display name, name parts, online ID and verified flag, then picks
 * the first non-empty candidate.
 */
package com.ralverio.mobilecommunity.util;

import android.annotation.TargetApi;
import org.apache.commons.lang3.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Friend;
import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.UserProfile;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helpers for display sizes, layout parameters, right-to-left checks and name formatting.
 */
public class DisplayUtils {
    // Codes of languages written right to left
    private static final Set<String> rtlLanguageCodes;

    /**
     * Selects which parts buildFullName joins after the first name: FULL_NAME adds middle and
     * last, SHORT_NAME adds only last, and ONLY_FIRST_NAME adds nothing.
     */
    public static enum NameFormat {
        FULL_NAME,
        SHORT_NAME,
        ONLY_FIRST_NAME;
    }

    static {
        // The codes go into a local set that is wrapped only once it is complete, so the shared
        // field is never seen half-built and callers cannot add to it.
        final Set<String> rtlCodes = new HashSet<>();
        // Codes are compared with Locale.getLanguage(), so each must be the lowercase form it
        // returns; both forms that Java maps between, such as iw and he, are listed so a match
        // does not depend on which form is reported.
        rtlCodes.add("ar");
        rtlCodes.add("dv");
        rtlCodes.add("fa");
        rtlCodes.add("ha");
        rtlCodes.add("he");
        rtlCodes.add("iw");
        rtlCodes.add("ji");
        rtlCodes.add("ps");
        rtlCodes.add("ur");
        rtlCodes.add("yi");

        rtlLanguageCodes = Collections.unmodifiableSet(rtlCodes);
    }

    /**
     * Converts the given integer DP to a pixel value.
     *
     * @param context
     * @param dp
     * @return the integer pixel equivalent.
     */
    public static int dipToPx(Context context, int dp) {
        // Multiplies by the screen density and truncates toward zero: density 1.5 and 3 dp give
        // 4.5, which is returned as 4.
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Converts the given pixel value to an integer DP for use in calculations.
     *
     * @param context
     * @param px
     * @return the truncated integer DP equivalent.
     */
    public static int pxToDip(Context context, float px) {
        // The inverse of dipToPx, and also truncating: 25 px at density 2.0 gives 12.5 and returns
        // 12, so a round trip through both methods need not return the starting value.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Convenience function to generate &w=W&h=H from a given point.
     *
     * @param point
     */
    public static String getSizeParamsFromPoint(Point point) {
        // Point (640, 360) yields "&w=640&h=360"; the fragment begins with '&', so it does not
        // start a query string by itself.
        return "&w=" + point.x + "&h=" + point.y;
    }

    /**
     * Both arguments are dimension resource ids, not pixel values; each is resolved with
     * getDimensionPixelSize, which rounds the density-scaled size to whole pixels.
     */
    public static String getSizeParamsFromResources(Context context, int width, int height) {
        return "&w=" + context.getResources().getDimensionPixelSize(width) + "&h=" + context.getResources()
                .getDimensionPixelSize(height);
    }

    /** Dims an icon while its image loads; clear also empties it first. */
    public static void startIconLoading(Context context, ImageView view, boolean clear) {
        if (clear) {
            view.setImageDrawable(null);
        }
        // Half opacity marks the loading state, and finishIconLoading restores it to 1, so the two
        // calls are paired on the same view.
        view.setAlpha(0.5f);
    }

    public static void finishIconLoading(Context context, ImageView view) {
        // Only the opacity is reset; whatever image was loaded in the meantime is left in place.
        view.setAlpha(1f);
    }

    public static String getSizeParams(int w, int h) {
        // Same format as getSizeParamsFromPoint, built from raw pixel values.
        return "&w=" + w + "&h=" + h;
    }

    public static int getDesiredTextWidth(TextView view) {
        // Layout.getDesiredWidth measures the full text on one line with the view's own paint, so
        // the result ignores wrapping and padding; the fractional width is truncated.
        return (int) Layout.getDesiredWidth(view.getText(), view.getPaint());
    }

    public static int getPixelSize(Context context, int id) {
        // getDimensionPixelSize rounds the scaled value and keeps a nonzero size at least one
        // pixel.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static void setWidth(View view, int newWidth) {
        // getLayoutParams is null until the view has parameters, so the view must already have
        // them when this is called.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = newWidth;
        // Setting the params object again is what requests a new layout, so the new width takes
        // effect.
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int newHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeight;
        // As in setWidth, the params are set again so the new height is laid out.
        view.setLayoutParams(params);
    }

    public static int measureTextWidth(TextView view) {
        final Paint paint = view.getPaint();
        // The paint is the view's own object, so setting its size writes to the view's paint
        // rather than to a copy.
        paint.setTextSize(view.getTextSize());
        // Unlike getDesiredTextWidth, this measures the plain string, dropping any spans, and then
        // truncates the width.
        final float textWidth = paint.measureText(view.getText().toString());
        return (int) textWidth;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires the view's parameters to support margins; any other parameter type
        // throws ClassCastException.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // From API 17 the start and end margins are also set, taking left as start and right as
        // end; once direction is resolved, start and end take precedence, so in a right-to-left
        // layout the left value lands on the right side.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            params.setMarginStart(left);
            params.setMarginEnd(right);
        }
    }

    public static void setTopMargin(View view, int topMargin) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    /**
     * Get the size of a dimension as a floating point value, and round the value.
     *
     * @param context
     * @param resourceId
     * @return The rounded integer value of the given demension.
     */
    public static int getDimensionRounded(Context context, int resourceId) {
        // getDimension returns the density-scaled value as a float, and Math.round rounds half up,
        // so 10.5 becomes 11 where a plain cast would give 10.
        final float dim = context.getResources().getDimension(resourceId);
        return Math.round(dim);
    }

    /**
     * Set left and right margins of a view to zero
     *
     * @param view View to clear left and right margins of
     */
    public static void clearHorizontalMargins(View view) {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Keeps the current top and bottom margins and zeroes only left and right.
        layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
    }

    public static String getDefaultSizeParams(Context context) {
        // Square avatar size: the same dimension resource supplies both width and height.
        return getSizeParamsFromResources(context, R.dimen.avatar_desired_size, R.dimen.avatar_desired_size);
    }

    public static String getActivitySizeParams(Activity activity) {
        // Width and height come from the display-based 16:9 size, not from resources.
        return getSizeParamsFromPoint(getSixteenNinthsSize(activity));
    }

    public static String getAltSizeParams(Context context) {
        // Square as well: one dimension resource gives both sides.
        return getSizeParamsFromResources(context, R.dimen.myspaces_desired_size, R.dimen.myspaces_desired_size);
    }

    public static Point getThirdSize(Activity activity) {
        final Point displaySize = getDisplaySize(activity);
        // Uses the longer screen side whatever the orientation, so portrait and landscape give the
        // same result: a 1080 by 1920 screen gives width 1920 and height 640 by integer division.
        final int resolvedWidth = Math.max(displaySize.x, displaySize.y);
        final int resolvedHeight = resolvedWidth / 3;
        Point point = new Point(resolvedWidth, resolvedHeight);
        return point;
    }

    public static Point getSixteenNinthsSize(Activity activity) {
        final Point displaySize = getDisplaySize(activity);
        // As in getThirdSize, the longer side is the width; 1920 gives 1920 * 9 / 16 = 1080, and
        // the multiplication comes first so integer division drops at most a fraction.
        final int resolvedWidth = Math.max(displaySize.x, displaySize.y);
        final int resolvedHeight = resolvedWidth * 9 / 16;
        Point point = new Point(resolvedWidth, resolvedHeight);
        return point;
    }

    public static Point getOrientedSize(Activity activity) {
        // Unlike getThirdSize, the width here is the current width in the current orientation, not
        // the longer side.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int orientation = activity.getResources().getConfiguration().orientation;
        // In portrait the height becomes a 16:9 band of the width (1080 wide gives 607); otherwise
        // it becomes two thirds of the current height (1080 tall gives 720).
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            size.y = size.x * 9 / 16;
        } else {
            size.y = size.y * 2 / 3;
        }
        return size;
    }

    /**
     * @param context Context whose application context supplies the metrics
     * @return the DisplayMetrics of the application context.
     */
    public static DisplayMetrics getApplicationDisplayMetrics(Context context) {
        // Goes through the application context, so the result is taken from the application's
        // resources whatever context is passed.
        return context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static Point getRealOrientedSize(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        final int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            size.y = size.x * 9 / 16;
        } else {
            // In landscape on API 17 and later, the height comes from getRealSize, which includes
            // system decoration such as the navigation bar, and nine sixteenths of it is taken;
            // earlier versions fall back to the usable height.
            if (android.os.Build.VERSION.SDK_INT > 16) {
                final Point sizeWithNavigationBar = new Point();
                display.getRealSize(sizeWithNavigationBar);
                size.y = sizeWithNavigationBar.y * 9 / 16;
            } else {
                size.y = size.y * 9 / 16;
            }
        }
        return size;
    }

    public static Point getDisplaySize(Activity activity) {
        // getSize reports the usable area of the default display, which can exclude system
        // decoration.
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void setBottomMargin(View view, int bottomMargin) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = bottomMargin;
    }

    /**
     * Check if the system is based on right-to-left layout.
     *
     * @param view View to use to test for layout direction
     * @return true if right-to-left, else false
     */
    @TargetApi(17)
    public static boolean isRtlLayout(View view) {
        boolean isRtl = false;
        // Below API 17 this always returns false, since view layout direction is not available
        // there.
        if (isApi17OrLater()) {
            final Locale locale = Locale.getDefault();
            if (null == locale || null == view) {
                Logger.error("error");
            } else {
                // Either a right-to-left default-locale language or a right-to-left resolved view
                // direction is enough, so a left-to-right locale with a forced RTL view still
                // returns true.
                isRtl = rtlLanguageCodes.contains(locale.getLanguage())
                    || view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }

        }
        return isRtl;
    }

    @TargetApi(17)
    public static boolean isRtl(final Context context) {
        boolean isRtl = false;
        if (isApi17OrLater()) {
            final Locale locale = Locale.getDefault();
            if (null == locale) {
                Logger.error("error");
            } else {
                // Same rule as isRtlLayout, but the direction comes from the context's resource
                // configuration instead of a view.
                isRtl = rtlLanguageCodes.contains(locale.getLanguage())
                    || context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            }

        }
        return isRtl;
    }

    public static void flipImageHorizontally(ImageView view) {
        // The cast requires the view's current drawable to be a BitmapDrawable; any other drawable
        // type throws ClassCastException.
        final BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getDrawable();
        final Bitmap bitmap = bitmapDrawable.getBitmap();
        // A new mirrored bitmap replaces the drawable; the original bitmap is not modified.
        view.setImageBitmap(mirrorBitmap(bitmap));
    }

    public static Bitmap mirrorBitmap(Bitmap source) {
        final Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors across the left edge; createBitmap shifts the transformed result
        // back into a bitmap of the same width and height.
        matrix.preScale(-1, 1);
        final Bitmap flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        return flipped;
    }

    private static boolean isApi17OrLater() {
        // JELLY_BEAN_MR1 is API level 17, the level named by the TargetApi annotations on the RTL
        // checks.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Build SpannableStringBuilder to be displayed with a font size smaller than the default for the online id
     * value.
     *
     * @param context                 Context to use to retrieve font size resource id and verified icon
     * @param object                  CommunityMember or Profile object containing information required for building
     *                                display string
     * @param displayMiddleNameInName False if middle name should be excluded during display name generation
     * @return SpannableStringBuilder containing display name with spans where appropriate
     */
    public static SpannableStringBuilder buildDisplayName(Context context, Object object, boolean displayMiddleNameInName) {
        // All parts start as empty strings, so an object of any other type leaves them empty, and
        // the result then holds only the online ID, which is also empty.
        SpannableStringBuilder displayString = new SpannableStringBuilder();
        String displayName = "";
        String firstName = "";
        String middleName = "";
        String lastName = "";
        String onlineId = "";
        boolean isVerified = false;
        // Only CommunityMember and UserProfile.Profile are read here.
        if (object instanceof CommunityMember) {
            CommunityMember communityMember = (CommunityMember) object;
            displayName = communityMember.getDisplayName();
            firstName = communityMember.getFirstName();
            middleName = communityMember.getMiddleName();
            lastName = communityMember.getLastName();
            onlineId = communityMember.getOnlineId();
            isVerified = communityMember.isOfficiallyVerified();
        } else if (object instanceof UserProfile.Profile) {
            final UserProfile.Profile profile = (UserProfile.Profile) object;
            final UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();
            // A profile without personal details keeps empty name parts but still supplies its
            // online ID and verified flag.
            if (personalDetail != null) {
                displayName = personalDetail.getDisplayName();
                firstName = personalDetail.getFirstName();
                middleName = personalDetail.getMiddleName();
                lastName = personalDetail.getLastName();
            }
            onlineId = profile.getOnlineId();
            isVerified = profile.isOfficiallyVerified();
        }

        // Define text style for tiny-sized online ID
        final TextAppearanceSpan tinyTextSpan = new TextAppearanceSpan(
            "sans-serif",
            android.R.style.TextAppearance,
            context.getResources().getDimensionPixelSize(R.dimen.tinySize),
            ColorStateList.valueOf(ContextCompat.getColor(
                context, R.color.value_color)),
            null);

        // The icon span is built on every call but attached only when isVerified is true; each
        // call uses it at most once.
        final Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
            R.drawable.icon_verified_name, null);
        // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final ImageSpan iconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        // onlineId must be non-null here because its length is read; the tiny text span covers the
        // whole ID.
        final SpannableString onlineIdText = new SpannableString(onlineId);
        onlineIdText.setSpan(tinyTextSpan, 0, onlineId.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // if display name exists, show it followed by the online ID
        // if not, show first name + middle name + last name followed by the online ID
        if (StringUtils.isNotEmpty(displayName)) {
            final SpannableStringBuilder currentAppendString = new SpannableStringBuilder();
            if (isVerified) {
                // For "Ann" this appends "Ann  " (five characters); the span covers index 3, the
                // first space, so the icon replaces it and the second space separates the icon
                // from the online ID.
                final String nameWithSpace = displayName + " ";
                currentAppendString.append(nameWithSpace + " ");
                currentAppendString.setSpan(iconSpan, nameWithSpace.length() - 1, nameWithSpace.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                currentAppendString.append(displayName + " ");
            }

            // The online ID keeps its tiny text span when appended, since SpannableStringBuilder
            // copies the spans of appended Spanned text.
            currentAppendString.append(onlineIdText);
            displayString.append(currentAppendString);
        } else {
            final SpannableStringBuilder currentAppendString = new SpannableStringBuilder();
            if (StringUtils.isNotEmpty(firstName)) {
                currentAppendString.append(firstName);
            }
            if (displayMiddleNameInName && StringUtils.isNotEmpty(middleName)) {
                // A space is added only when text already exists, so missing first or middle names
                // leave no leading or doubled spaces.
                if (StringUtils.isNotEmpty(currentAppendString.toString())) {
                    currentAppendString.append(" ");
                }
                currentAppendString.append(middleName);
            }
            if (StringUtils.isNotEmpty(lastName)) {
                if (StringUtils.isNotEmpty(currentAppendString.toString())) {
                    currentAppendString.append(" ");
                }
                currentAppendString.append(lastName);
            }

            // if full name exists, the online id follows it
            if (StringUtils.isNotEmpty(currentAppendString.toString())) {
                // The length is taken before the space is appended, so for "Ann Lee" (7
                // characters) the icon span covers index 7, the added space.
                int currentAppendStringLength = currentAppendString.length();
                if (isVerified) {
                    currentAppendString.append(" ");
                    currentAppendString.setSpan(iconSpan, currentAppendStringLength, currentAppendStringLength + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // This second space separates the name, or the icon, from the online ID.
                currentAppendString.append(" ");
                currentAppendString.append(onlineIdText);
                displayString.append(currentAppendString);

            } else {
                // With no name at all, the online ID is shown alone as plain text without the tiny
                // span, and a verified member gets the icon in a trailing space after it.
                if (isVerified) {
                    currentAppendString.append(onlineId + " ");
                    int currentAppendStringLength = currentAppendString.length();
                    currentAppendString.setSpan(iconSpan, currentAppendStringLength - 1, currentAppendStringLength,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    currentAppendString.append(onlineId);
                }

                displayString.append(currentAppendString);
            }
        }
        return displayString;
    }

    /**
     * Build SpannableStringBuilder to be displayed CommunityMember property.
     *
     * @param context        Context to use to retrieve dimension resources and the verified icon
     * @param object         Member, profile, search result, notification sender, author, event owner or friend
     *                       containing information required for building display string
     * @param nameFormat     Which parts of the real name are used
     * @param displayVerify  true if verified icon should be appended at the end for verified users
     * @param verifyResource Resource id of this verified icon
     * @return SpannableStringBuilder containing display text with spans where appropriate
     */
    public static SpannableStringBuilder buildDisplayText(Context context, Object object, NameFormat nameFormat,
                                                          boolean displayVerify, int verifyResource) {
        // Unlike buildDisplayName, this shows only one of display name, joined name parts or
        // online ID, in that priority order.
        String displayName = "";
        String fullName = "";
        String onlineId = "";
        boolean isVerified = false;

        if (object instanceof CommunityMember) {
            CommunityMember communityMember = (CommunityMember) object;
            displayName = communityMember.getDisplayName();
            // Name parts are joined by buildFullName according to nameFormat before the choice
            // below, so an empty joined result falls through to the online ID.
            fullName = buildFullName(communityMember.getFirstName(), communityMember.getMiddleName(),
                communityMember.getLastName(),
                nameFormat).toString();
            onlineId = communityMember.getOnlineId();
            isVerified = communityMember.isOfficiallyVerified();
        } else if (object instanceof UserProfile.Profile) {
            final UserProfile.Profile profile = (UserProfile.Profile) object;
            final UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();
            if (personalDetail != null) {
                displayName = personalDetail.getDisplayName();
                fullName = buildFullName(personalDetail.getFirstName(),
                    personalDetail.getMiddleName(),
                    personalDetail.getLastName(),
                    nameFormat).toString();
            }
            onlineId = profile.getOnlineId();
            isVerified = profile.isOfficiallyVerified();

        } else if (object instanceof SearchResults.SearchResult) {
            final SearchResults.SearchResult searchResult = (SearchResults.SearchResult) object;
            final SearchResults.PersonalDetail personalDetail = searchResult.getPersonalDetail();
            if (personalDetail != null) {
                displayName = personalDetail.getDisplayName();
                fullName = buildFullName(personalDetail.getFirstName(),
                    personalDetail.getMiddleName(),
                    personalDetail.getLastName(),
                    nameFormat).toString();
            }
            onlineId = searchResult.getOnlineId();
            isVerified = searchResult.isOfficiallyVerified();
        } else if (object instanceof Notification.FromUser) {
            final Notification.FromUser fromUser = (Notification.FromUser) object;
            final Notification.PersonalDetail personalDetail = fromUser.getPersonalDetail();
            // Notification senders supply no display name or verified flag here, so they never get
            // the icon and show the joined name or the online ID.
            if (personalDetail != null) {
                fullName = buildFullName(personalDetail.getFirstName(),
                    personalDetail.getMiddleName(),
                    personalDetail.getLastName(),
                    nameFormat).toString();
            }
            onlineId = fromUser.getOnlineId();
        } else if (object instanceof Author) {
            final Author author = (Author) object;
            displayName = author.getDisplayName();
            fullName = buildFullName(author.getFirstName(), author.getMiddleName(),
                author.getLastName(),
                nameFormat).toString();
            onlineId = author.getOnlineId();
            isVerified = author.isOfficiallyVerified();
        } else if (object instanceof Event.Owner) {
            final Event.Owner owner = (Event.Owner) object;
            displayName = owner.getDisplayName();
            fullName = buildFullName(owner.getFirstName(), owner.getMiddleName(),
                owner.getLastName(),
                nameFormat).toString();
            onlineId = owner.getOnlineId();
            isVerified = owner.isOfficiallyVerified();
        } else if (object instanceof Friend) {
            final Friend friend = (Friend) object;
            displayName = friend.getDisplayName();
            fullName = buildFullName(friend.getFirstName(), friend.getMiddleName(),
                    friend.getLastName(),
                    nameFormat).toString();
            onlineId = friend.getOnlineId();
            isVerified = friend.getOfficiallyVerified();
        }

        // if display name exists, then display that, else full name, or finally the onlineId.
        final SpannableStringBuilder displayString = new SpannableStringBuilder("");
        if (StringUtils.isNotEmpty(displayName)) {
            displayString.append(displayName);
        } else if (StringUtils.isNotEmpty(fullName)) {
            displayString.append(fullName);
        } else {
            // For an object of any unlisted type this appends an empty string, and since
            // isVerified stays false the whole result is empty.
            displayString.append(onlineId);
        }

        // The icon is added only when the caller asks for it and the member is verified.
        if (displayVerify) {
            if (isVerified) {
                // The appended space is the character the image span replaces.
                displayString.append(" ");
                // if verified icon was requested, then load bitmap with verified icon
                final Bitmap source = BitmapFactory.decodeResource(context.getResources(),
                    verifyResource);
                final int squareDimensionWithAntialiasingLimitsEtc = getPixelSize(context,
                    R.dimen.icon_verify_name_diameter);
                final int xOffsetOptional = getPixelSize(context,
                    R.dimen.icon_verify_name_inset);
                final int yOffset = 0;
                final int adjacentSpacingInPixels = getPixelSize(context,
                    R.dimen.icon_verify_name_spacing);
                // The target bitmap is wider than the icon: the inset on the left, then the icon,
                // then the spacing on the right. With a diameter of 20, an inset of 2 and a
                // spacing of 4, it is 26 by 20 pixels, and the icon is drawn at natural size from
                // x = 2.
                final int totalRightSpacingInPixels =
                    adjacentSpacingInPixels + (squareDimensionWithAntialiasingLimitsEtc + xOffsetOptional);
                final Bitmap targetBitmap = Bitmap.createBitmap(
                    totalRightSpacingInPixels,
                    squareDimensionWithAntialiasingLimitsEtc,
                    Bitmap.Config.ARGB_8888);

                final Canvas canvas = new Canvas(targetBitmap);
                canvas.drawBitmap(source, xOffsetOptional, yOffset, null);
                // SPAN_INCLUSIVE_EXCLUSIVE over the last character means text inserted before the
                // space stays inside the span, while text appended after it does not.
                displayString.setSpan(new ImageSpan(context, targetBitmap),
                    displayString.length() - 1, displayString.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return displayString;
    }

    /**
     * Builds a memberName from the name parts selected by the name format
     *
     * @param firstName  first name component of fullname to build
     * @param middleName middle name component, used only for FULL_NAME
     * @param lastName   last name component, used for FULL_NAME and SHORT_NAME
     * @param nameFormat which name parts to use
     * @return StringBuilder of memberName
     */
    private static StringBuilder buildFullName(String firstName, String middleName, String lastName,
                                               NameFormat nameFormat) {
        // The first name leads in every format; the branches below only decide what follows it.
        final StringBuilder memberName = new StringBuilder();
        if (StringUtils.isNotEmpty(firstName)) {
            memberName.append(firstName);
        }

        // A null nameFormat matches neither branch and yields the first name alone, as
        // ONLY_FIRST_NAME does.
        if (NameFormat.SHORT_NAME == nameFormat) {
            if (StringUtils.isNotEmpty(lastName)) {
                // Example: SHORT_NAME with an empty first name and last name "Lee" gives "Lee"
                // without a leading space.
                if (memberName.length() != 0) {
                    memberName.append(" ");
                }
                memberName.append(lastName);
            }
        } else if (NameFormat.FULL_NAME == nameFormat) {
            if (StringUtils.isNotEmpty(middleName)) {
                if (memberName.length() != 0) {
                    memberName.append(" ");
                }
                memberName.append(middleName);
            }

            if (StringUtils.isNotEmpty(lastName)) {
                if (memberName.length() != 0) {
                    memberName.append(" ");
                }
                memberName.append(lastName);
            }
        }
        // Otherwise only the first name is used

        return memberName;
    }

    /**
     * Check whether object contain name (displayName, firstname, middlename, lastname)
     *
     * @return false if object contain name or true
     */
    public static boolean hasNoName(Object object) {
        // An object of any unlisted type keeps all four strings empty and so counts as having no
        // name.
        String displayName = "";
        String firstName = "";
        String middleName = "";
        String lastName = "";
        if (object instanceof CommunityMember) {
            CommunityMember communityMember = (CommunityMember) object;
            displayName = communityMember.getDisplayName();
            firstName = communityMember.getFirstName();
            middleName = communityMember.getMiddleName();
            lastName = communityMember.getLastName();
        } else if (object instanceof UserProfile.Profile) {
            final UserProfile.Profile profile = (UserProfile.Profile) object;
            final UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();
            if (personalDetail != null) {
                displayName = personalDetail.getDisplayName();
                firstName = personalDetail.getFirstName();
                middleName = personalDetail.getMiddleName();
                lastName = personalDetail.getLastName();
            }
        } else if (object instanceof SearchResults.SearchResult) {
            final SearchResults.SearchResult searchResult = (SearchResults.SearchResult) object;
            final SearchResults.PersonalDetail personalDetail = searchResult.getPersonalDetail();
            if (personalDetail != null) {
                displayName = personalDetail.getDisplayName();
                firstName = personalDetail.getFirstName();
                middleName = personalDetail.getMiddleName();
                lastName = personalDetail.getLastName();
            }
        } else if (object instanceof Friend) {
            final Friend friend = (Friend) object;
            displayName = friend.getDisplayName();
            firstName = friend.getFirstName();
            middleName = friend.getMiddleName();
            lastName = friend.getLastName();
        } else if (object instanceof Notification.FromUser) {
            // No display name is read for notification senders; only the three name parts decide.
            final Notification.FromUser fromUser = (Notification.FromUser) object;
            final Notification.PersonalDetail personalDetail = fromUser.getPersonalDetail();
            if (personalDetail != null) {
                firstName = personalDetail.getFirstName();
                middleName = personalDetail.getMiddleName();
                lastName = personalDetail.getLastName();
            }
        } else if (object instanceof Author) {
            final Author author = (Author) object;
            displayName = author.getDisplayName();
            firstName = author.getFirstName();
            middleName = author.getMiddleName();
            lastName = author.getLastName();
        } else if (object instanceof Event.Owner) {
            final Event.Owner owner = (Event.Owner) object;
            displayName = owner.getDisplayName();
            firstName = owner.getFirstName();
            middleName = owner.getMiddleName();
            lastName = owner.getLastName();
        }
        // StringUtils.isEmpty treats null and "" alike, so null getters count as missing.
        return StringUtils.isEmpty(displayName) &&
            StringUtils.isEmpty(firstName) &&
            StringUtils.isEmpty(middleName) &&
            StringUtils.isEmpty(lastName);
    }

    /**
     * Return the parsed color if valid, else return the default color.
     *
     * @param context          Take color from the context
     * @param backgroundHex    Parse hex color, with or without a leading '#'
     * @return The parsed color if valid, else the default background color.
     */
    public static int parseColorOrDefault(final Context context, final String backgroundHex) {
        int parsedColor;
        try {
            // "ff0000" becomes "#ff0000"; a null input fails startsWith, becomes "#null" and is
            // rejected by parseColor, so it also yields the default.
            if (!StringUtils.startsWith(backgroundHex, "#")) {
                parsedColor = Color.parseColor("#" + backgroundHex);
            } else {
                parsedColor = Color.parseColor(backgroundHex);
            }
        } catch (IllegalArgumentException iae) {
            // Any value parseColor rejects, such as one of the wrong length or with non-hex
            // digits, falls back to the background color resource.
            parsedColor = ContextCompat.getColor(context,
                R.color.background_color);
        }
        return parsedColor;
    }
}
