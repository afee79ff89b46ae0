/*
 * Walks the owner through every setting on the management screen and checks each change both on
 * the server and as the preference summary. Text settings go through PostMessageActivity, which
 * CommunitySteps.compose builds from the started intent and CommunitySteps.save hands back. List
 * settings change through callChangeListener. The game changes through GameAssociationActivity
 * after a confirmation dialog. Each screen is built by hand from the intent the previous one
 * started, so results must be returned explicitly with returnResult, and the steps depend on the
 * order shown.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.community;
import static com.ralverio.mobilecommunity.CommunitySteps.find;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.widget.EditText;

import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.activity.GameAssociationActivity;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Managing a community: name, description, language, time zone, type and game. */
public class CommunitySettingsTest extends AppTestBase {

    @Test
    public void ownerChangesNameDescriptionLanguageTimezoneTypeAndGame() {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        // bob's community gives the name check a taken name to refuse.
        CommunitySteps.createCommunity("bob", "Taken Name", "open", null);
        SignIn.as("alice");
        CommunityManagementActivity manage = CommunitySteps.openManagement(id);
        CommunityManagementPreferenceFragment prefs = (CommunityManagementPreferenceFragment)
                manage.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waiting for the name summary ensures the settings are bound before anything is read or
        // clicked.
        waitFor("the settings bound", () -> "Racers".equals(String.valueOf(prefs.findPreference("community_name").getSummary())));
        assertEquals("Star Racer", prefs.findPreference("game_association").getSummary().toString());

        // name: the composer checks it as it is typed; a taken one is refused, a free one saved
        PostMessageActivity name = CommunitySteps.compose(manage, prefs, "community_name");
        EditText field = name.findViewById(R.id.post_message_edit);
        field.setText("Taken Name");
        // Advances the main looper by 800 ms, past the app's 700 ms input debounce, so the name
        // check runs on what was typed.
        CommunitySteps.debounce();
        // The refusal is found as visible text in the composer, so the test waits for the message
        // to appear on screen.
        waitFor("the refusal", () -> find(name, name.getString(R.string.create_post_feature_deleted)) != null);
        field.setText("Fast Racers");
        CommunitySteps.save(manage, name);
        waitFor("the new name on the screen", () -> "Fast Racers".equals(String.valueOf(prefs.findPreference("community_name").getSummary())));
        assertEquals("Fast Racers", community("alice", id).get("name"));

        // description
        PostMessageActivity description = CommunitySteps.compose(manage, prefs, "community_description");
        ((EditText) description.findViewById(R.id.post_message_edit)).setText("We race on Sundays");
        // save advances past the debounce, waits 1.5 s for the checks, taps Save, and returns the
        // composer's result to management through lastStarted.
        CommunitySteps.save(manage, description);
        waitFor("the description on the screen", () -> "We race on Sundays".equals(
                String.valueOf(prefs.findPreference("community_description").getSummary())));
        assertEquals("We race on Sundays", community("alice", id).get("description"));

        // language, time zone, type: the choice goes to the server and comes back as the summary
        ListPreference language = (ListPreference) prefs.findPreference("language");
        // Index 3 points to the same choice in entryValues and entries, so the summary is compared
        // with the label at that index.
        language.callChangeListener(language.getEntryValues()[3].toString());
        waitFor("the language on the screen", () -> language.getEntries()[3].toString().equals(String.valueOf(language.getSummary())));
        // The test only asserts that the server's language is no longer "en", not which code was
        // picked.
        assertTrue(!"en".equals(community("alice", id).get("language")));
        ListPreference timezone = (ListPreference) prefs.findPreference("timezone");
        String zone = timezone.getEntryValues()[5].toString();
        // The time zone is checked on the server and then on screen; the value and label both come
        // from index 5.
        timezone.callChangeListener(zone);
        waitFor("the time zone on the server", () -> zone.equals(community("alice", id).get("timezone")));
        waitFor("the time zone on the screen", () -> timezone.getEntries()[5].toString().equals(String.valueOf(timezone.getSummary())));
        ListPreference type = (ListPreference) prefs.findPreference("permission");
        // The value passed is upper case "CLOSED", while the server is expected to report lower
        // case "closed".
        type.callChangeListener("CLOSED");
        waitFor("the type on the server", () -> "closed".equals(community("alice", id).get("type")));
        waitFor("the type on the screen", () -> manage.getString(R.string.community_type_closed).equals(String.valueOf(type.getSummary())));

        // game: the game list in manage mode sends the change itself
        CommunitySteps.pause();
        // The pause before this click clears the tap guard, and the click starts the game list for
        // a result.
        prefs.findPreference("game_association").performClick();
        Intent gameIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        GameAssociationActivity games = Robolectric.buildActivity(GameAssociationActivity.class, gameIntent).setup().get();
        waitFor("the user's games", () -> find(games, "Castle Quest") != null);
        tap(find(games, "Castle Quest"));
        // moving the community to another game is confirmed first
        waitFor("the confirmation", () -> games.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        // Runs pending main-looper tasks so the dialog fragment has created its dialog before
        // getDialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) games.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        CommunitySteps.pause();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the game list itself sends the change, so the server's titleId must
        // become CUSA00002, the game expected for Castle Quest.
        waitFor("the game on the server", () -> "CUSA00002".equals(community("alice", id).get("titleId")));
        waitFor("the game screen done", games::isFinishing);
        // Delivers the game screen's result code and data to management before the summary check
        // below.
        CommunitySteps.returnResult(manage, gameIntent, games);
        waitFor("the game on the screen", () -> "Castle Quest".equals(String.valueOf(prefs.findPreference("game_association").getSummary())));

        // leaving reports the change
        manage.onBackPressed();
        // After the changes, leaving management leaves RESULT_OK as its result code.
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }
}
