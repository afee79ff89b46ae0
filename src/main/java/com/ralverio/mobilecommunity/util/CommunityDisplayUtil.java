/*
 * Holds fixed tables of string ids and enum constants. Static helpers turn these into localized
 * label arrays for pickers, and the matching getters return copies of the enum arrays. A picker's
 * position i therefore pairs label i with constant i. There are also checks on avatar images: one
 * picks a fallback drawable by displayed size, one tells whether a URL is the default avatar, and
 * one maps a month number to its short name.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.CommunityType;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.MemberCount;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Role;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Sort;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Labels and placeholder images of communities and members. Each label array is index-parallel with the
 * enum array of the same kind.
 */
public final class CommunityDisplayUtil {

    /** Avatars shown at or below this size use the small fallback image, scaled to the size. */
    private static final int SMALL_AVATAR_MAX_DP = 64;

    /**
     * Only these two types appear in the picker, in this order, even though the label map is keyed
     * by type.
     */
    private static final CommunityType[] COMMUNITY_TYPES = {CommunityType.OPEN, CommunityType.CLOSED};
    /**
     * Index-parallel with SORT_LABELS: NONE is shown as the relevance label.
     */
    private static final Sort[] SORTS = {Sort.NONE, Sort.POPULATION};
    /**
     * All constants in declaration order, index-parallel with MEMBER_COUNT_LABELS.
     */
    private static final MemberCount[] MEMBER_COUNTS = MemberCount.values();

    /**
     * Keyed lookup: a type missing from the map gets null from get.
     */
    public static final Map<CommunityType, Integer> communityTypeLabels;
    /**
     * Only OWNER and MODERATOR have labels, so get returns null for any other role.
     */
    public static final Map<Role, Integer> roleLabels;

    static {
        Map<CommunityType, Integer> types = new EnumMap<>(CommunityType.class);
        types.put(CommunityType.OPEN, R.string.community_type_open);
        types.put(CommunityType.CLOSED, R.string.community_type_closed);
        // Wrapped as unmodifiable because the maps are public.
        communityTypeLabels = Collections.unmodifiableMap(types);

        Map<Role, Integer> roles = new EnumMap<>(Role.class);
        roles.put(Role.OWNER, R.string.role_owner);
        roles.put(Role.MODERATOR, R.string.role_moderator);
        roleLabels = Collections.unmodifiableMap(roles);
    }

    private static final int[] SORT_LABELS = {R.string.sort_relevance, R.string.sort_member_count};

    private static final int[] MEMBER_COUNT_LABELS = {
            R.string.member_count_any,
            R.string.member_count_1_10,
            R.string.member_count_11_50,
            R.string.member_count_51_100,
            R.string.member_count_101_500,
            R.string.member_count_501_more
    };

    private static final int[] MONTH_LABELS = {
            R.string.month_jan, R.string.month_feb, R.string.month_mar, R.string.month_apr,
            R.string.month_may, R.string.month_jun, R.string.month_jul, R.string.month_aug,
            R.string.month_sep, R.string.month_oct, R.string.month_nov, R.string.month_dec
    };

    private CommunityDisplayUtil() {
    }

    /** The fallback avatar that fits an avatar shown at the size of the given dimension resource. */
    @DrawableRes
    public static int getAvatarResource(Context context, int dimenId) {
        // The dimension is read in pixels, so it is compared with the dp limit times the display
        // density.
        int sizePx = context.getResources().getDimensionPixelSize(dimenId);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 2.0 a 100 px avatar is within 128 px and gets avatar_fallback_1;
        // at density 3.0 a 240 px avatar exceeds 192 px and gets default_avatar.
        if (sizePx <= SMALL_AVATAR_MAX_DP * density) {
            return R.drawable.avatar_fallback_1;
        }
        return R.drawable.default_avatar;
    }

    @DrawableRes
    public static int getDefaultAvatarResource() {
        return R.drawable.default_avatar;
    }

    /** True when the URL is empty or names the service's default avatar image. */
    public static boolean isDefaultAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Only the last path segment is checked, so the host and folders do not matter.
        String name = Uri.parse(url).getLastPathSegment();
        // The name is lowercased with Locale.US so that the check does not depend on the device
        // locale; a segment such as "DefaultAvatar_l.png" counts, and a URL with no path segment
        // does not.
        return name != null && name.toLowerCase(Locale.US).startsWith("defaultavatar");
    }

    public static String[] getCommunityTypeLabels(Context context) {
        String[] labels = new String[COMMUNITY_TYPES.length];
        for (int i = 0; i < COMMUNITY_TYPES.length; i++) {
            // Unboxes the map value; every type listed in COMMUNITY_TYPES has an entry.
            labels[i] = context.getString(communityTypeLabels.get(COMMUNITY_TYPES[i]));
        }
        return labels;
    }

    public static CommunityType[] getCommunityTypes() {
        // Returns a copy, so callers cannot reorder the shared table.
        return COMMUNITY_TYPES.clone();
    }

    public static String[] getSortLabels(Context context) {
        return labels(context, SORT_LABELS);
    }

    public static Sort[] getSorts() {
        return SORTS.clone();
    }

    public static String[] getMemberCountLabels(Context context) {
        return labels(context, MEMBER_COUNT_LABELS);
    }

    public static MemberCount[] getMemberCounts() {
        return MEMBER_COUNTS.clone();
    }

    /** The short name of a month, 1 = January. */
    @StringRes
    public static int getLabelId(int month) {
        // Adding 12 before the modulo wraps the edges: month 1 gives index 0, 12 gives 11, 0 gives
        // December, and 13 gives January.
        return MONTH_LABELS[(month - 1 + 12) % 12];
    }

    private static String[] labels(Context context, int[] ids) {
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            labels[i] = context.getString(ids[i]);
        }
        return labels;
    }
}
