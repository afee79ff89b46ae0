package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ralverio.mobilecommunity.gcm.InstanceIDListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Push registration. A class of its own: CoreService keeps its registration timer for the
 * process, and a timer left by an earlier test of the same JVM would hold this one back.
 */
public class PushRegistrationTest extends AppTestBase {
    @Test
    public void newTokenIsRegisteredBoundAndPreferenceSet() {
        SignIn.as("alice");
        String token = FirebaseInstanceId.getInstance().getToken();
        // the host announces a token: the app sends it at once
        Robolectric.buildService(InstanceIDListenerService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        waitFor("the token on the server", () -> token.equals(PushTest.device("alice").get("registrationId")));
        assertFalse("sent by the refresh, before the registration timer", PushTest.device("alice").containsKey("bound"));
        // the registration started at sign-in registers, binds the user and then sets the preference
        waitFor("the user bound and the preference set", () -> Boolean.TRUE.equals(PushTest.device("alice").get("bound"))
                && PushTest.device("alice").get("notReceived") != null);
        assertEquals(token, PushTest.device("alice").get("registrationId"));
        assertEquals(0, ((List<?>) PushTest.device("alice").get("notReceived")).size());
    }
}
