package com.ralverio.mobilecommunity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds the tab screen's fragments and reads the rows its lists show. */
final class TabbarScreens {
    private TabbarScreens() {
    }

    /** The added fragment of that class (the tabs and the Discover pages share the activity's manager). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + activity.getClass().getSimpleName());
    }

    /** The list view of a list fragment. */
    static RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** Scrolls the list to a row and returns the row's view as the list laid it out (null for none). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The text a view with that id shows in each row that has one, top to bottom. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView text = row == null ? null : (TextView) row.findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Every text with that id under a view (e.g. the community names in a game row). */
    static List<String> textsUnder(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * Ends the screens a test signed in with, as leaving the app would: a screen left running keeps
     * taking the next test's events from the shared bus (each test class runs in one JVM).
     */
    static void close(SignIn signIn) {
        if (signIn == null) {
            return;
        }
        for (org.robolectric.android.controller.ActivityController<?> c
                : java.util.Arrays.asList(signIn.tabbarController(), signIn.welcome)) {
            for (Runnable step : new Runnable[] {c::pause, c::stop, c::destroy}) {
                try {
                    step.run();
                } catch (RuntimeException e) {
                    // the test already took the screen that far
                }
            }
        }
    }

    /** Makes the stub answer the next call whose "METHOD path" holds match with that status (admin hook). */
    static void failNext(String match, int status) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL("http://127.0.0.1:18080/admin/fail").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(("{\"match\": \"" + match + "\", \"status\": " + status + "}").getBytes("UTF-8"));
            }
            if (c.getResponseCode() >= 400) {
                throw new IllegalStateException("admin/fail: " + c.getResponseCode());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG the stub serves (a user's avatar: a square of the user's colour). */
    static byte[] png(String user) {
        try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:18080/images/avatar-" + user).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
