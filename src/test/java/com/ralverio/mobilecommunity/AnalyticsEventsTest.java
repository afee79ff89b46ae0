package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Community events (KamajiEventTracker): batched and sent to the events endpoint only at full consent, after
 * 60 s (or 8 events); made below full consent they are dropped and never sent.
 */
public class AnalyticsEventsTest extends AppTestBase {
    /** Room for the batch timer (60 s after the first event, which waits for the profile sync). */
    private static final long BATCH_WAIT = 100000;

    @Test
    public void eventsAreSentOnlyWhileTheConsentIsFull() {
        DataCollectionManager.INSTANCE.setConsentLevel(DataCollectionManager.DataConsentLevel.SERVICE_DATA);
        SignIn.as("alice");
        // The tracker builds events from the profile sync on (10 s after sign-in) and reads the consent as it
        // batches each one: let it start, so the first events meet the lower level.
        long synced = System.currentTimeMillis() + 12000;
        waitFor("the profile sync", BATCH_WAIT, () -> System.currentTimeMillis() > synced);
        createAndPost("Quiet Racers", "no consent yet");
        long batched = System.currentTimeMillis() + 1000;
        waitFor("the events batched", BATCH_WAIT, () -> System.currentTimeMillis() > batched);

        DataCollectionManager.INSTANCE.setConsentLevel(DataCollectionManager.DataConsentLevel.SERVICE_DATA_AND_ADDITIONAL_DATA);
        String loud = createAndPost("Loud Racers", "with consent");

        waitFor("the batches sent by their 60 s timer", BATCH_WAIT, () -> events().size() >= 2);
        List<String> sent = new ArrayList<>();
        for (Map<String, Object> batch : events()) {
            assertEquals("alice", batch.get("user"));
            for (Object e : (List<?>) batch.get("body")) {
                Map<?, ?> event = (Map<?, ?>) e;
                assertEquals("made without consent, the first community's events are dropped", loud, event.get("communityId"));
                sent.add(batch.get("type") + ":" + event.get("action"));
            }
        }
        assertTrue(sent.toString(), sent.contains("modify:1") && sent.contains("post:1"));
    }

    /** Creates a community and posts on its wall through the app's core, as the screens do; returns its id. */
    private static String createAndPost(String name, String message) {
        CommunityCoreManager.INSTANCE.createCommunity(901, name, CommunityCoreDefs.CommunityType.OPEN, "CUSA00001",
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
        waitFor(name + " created", () -> CommunitySteps.joinedNames("alice").contains(name));
        String id = null;
        for (Object c : (List<?>) CommunitySteps.call("alice", "GET", "communities?limit=100", null).get("communities")) {
            if (name.equals(((Map<?, ?>) c).get("name"))) {
                id = (String) ((Map<?, ?>) c).get("id");
            }
        }
        final String communityId = id;
        CommunityCoreManager.INSTANCE.postCommunityThreadMessage(902, communityId, communityId + "-wall", message, null, null, false);
        waitFor("the post on the wall", () -> String.valueOf(CommunitySteps.call("alice", "GET",
                "communities/" + communityId + "/threads/" + communityId + "-wall/messages", null)).contains(message));
        return communityId;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> events() {
        return (List<Map<String, Object>>) PushTest.call("GET", "/admin/events", null);
    }
}
