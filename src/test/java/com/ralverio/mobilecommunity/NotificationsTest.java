/*
 * Sets up three events for Alice through the server: a join request to her community, a reply to
 * her post and an invitation to Bob's community. It then signs her in and opens the Notifications
 * tab. It checks the unseen count on the tab, the list order with newest first, and that showing
 * the list marks every notification seen on the server. Tapping each row must start exactly the
 * screen its notification points to, carrying the ids that screen reads.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.TabbarScreens.fragment;
import static com.ralverio.mobilecommunity.TabbarScreens.list;
import static com.ralverio.mobilecommunity.TabbarScreens.row;
import static com.ralverio.mobilecommunity.TabbarScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.MemberManagementActivity;
import com.ralverio.mobilecommunity.activity.ReplyListActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;
import com.ralverio.mobilecommunity.fragment.NotificationListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

/** The Notifications tab lists the user's notifications, marks them seen and opens their targets. */
public class NotificationsTest extends AppTestBase {
    /**
     * Null until the test signs in; closeScreens hands it to TabbarScreens.close after the test.
     */
    private SignIn signIn;

    @After
    public void closeScreens() {
        TabbarScreens.close(signIn);
    }

    @Test
    public void listsMarksSeenAndOpensWhatANotificationPointsTo() throws InterruptedException {
        StubUser alice = StubUser.as("alice");
        StubUser bob = StubUser.as("bob");
        String hall = alice.createCommunity("Alice Hall", "closed", null);
        bob.join(hall, "let me in");                                 // joinRequest
        // Bob is made a member before he replies below.
        alice.setRole(hall, "member", "bob");
        String post = alice.post(hall, "welcome");
        bob.reply(hall, post, "thanks");                             // replyPost
        String guild = bob.createCommunity("Castle Guild", "open", null);
        bob.invite(guild, "alice");                                  // joinInvitation

        signIn = SignIn.as("alice");
        TabbarActivity tabbar = signIn.tabbar();
        TabLayout tabs = tabbar.findViewById(R.id.tabbar_tabs);
        // The third tab's title must match the notifications-count string for 3 before the tab is
        // opened.
        waitFor("the unseen count on the tab", () ->
                tabbar.getString(R.string.tab_notifications_count, 3).contentEquals(tabs.getTabAt(2).getText()));
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        RecyclerView list = list(fragment(tabbar, NotificationListFragment.class));
        waitFor("three notifications", () -> texts(list, R.id.notification_message).size() == 3);
        // Newest first: the invitation, created last, heads the list, and the join request,
        // created first, ends it.
        assertEquals(Arrays.asList("bob invited you to Castle Guild", "bob replied to your post", "bob asked to join Alice Hall"),
                texts(list, R.id.notification_message));
        waitFor("the notifications marked seen on the server", () ->
                alice.notifications().stream().allMatch(n -> Boolean.TRUE.equals(n.get("seenFlag"))));

        row(list, 0).performClick();
        Intent invitation = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(CommunityProfileActivity.class.getName(), invitation.getComponent().getClassName());
        assertEquals(guild, invitation.getStringExtra("extra_key_community_id"));
        // Each tap must start one activity and no more.
        assertNull(shadowOf(tabbar).getNextStartedActivity());

        // Half a second of wall-clock time passes between taps; each tap is then checked for its
        // own started activity.
        Thread.sleep(600);
        row(list, 1).performClick();
        Intent reply = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(ReplyListActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(hall, reply.getStringExtra("extra_key_community_id"));
        // The reply screen opens on the community's wall thread, whose id is the community id with
        // "-wall" appended, at the post that was replied to.
        assertEquals(hall + "-wall", reply.getStringExtra("extra_key_thread_id"));
        assertEquals(post, reply.getStringExtra("extra_key_message_id"));

        Thread.sleep(600);
        row(list, 2).performClick();
        Intent requests = shadowOf(tabbar).getNextStartedActivity();
        assertEquals(MemberManagementActivity.class.getName(), requests.getComponent().getClassName());
        // The join request opens the member list in request mode, with the community under the
        // extra key communityId rather than extra_key_community_id.
        assertEquals(hall, requests.getStringExtra("communityId"));
        assertEquals(CommunityManagementPreferenceFragment.MemberListType.REQUEST, requests.getSerializableExtra("mode"));
    }
}
