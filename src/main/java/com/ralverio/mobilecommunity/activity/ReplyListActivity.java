/*
 * Shows the reply list screen and puts the author's name in its header, shortened with an ellipsis
 * so the formatted title fits the header width. onAuthorReceived waits until the header has a
 * width. showAuthorName then picks a bold online ID or the first name, truncateToFit shortens it
 * by measuring the text, and setHeaderText formats and sets it. Back and up are handed to the
 * fragment's confirmExit, with true for the back key and false for up.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.callback.AuthorCallback;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.fragment.ReplyListActivityFragment;
import com.ralverio.mobilecommunity.util.DisplayUtils;

public class ReplyListActivity extends BaseActivity implements AuthorCallback {

    @Bind(R.id.container_title)
    TextView mHeaderTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492910);
        ButterKnife.bind(this);

        Intent i = getIntent();
        // Zero means no color was passed, and the toolbar and status bar keep their default look.
        int paintedColor = 0;
        if (null != i) {
            paintedColor = i.getIntExtra("extra_key_picked_color", 0);
        }

        Toolbar toolbarActionBar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbarActionBar);
        setSupportActionBar(toolbarActionBar);

        if (0 != paintedColor) {
            toolbarActionBar.setBackgroundColor(paintedColor);
            setStatusBarColor(paintedColor);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true); // show back button
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setTitle("");
        }
    }

    @Override
    public void onAuthorReceived(final Author author) {
        // Before layout the width is 0. Truncating then would trim the text to nothing, since any
        // measured width exceeds 0, leaving only the ellipsis.
        if (mHeaderTitle.getWidth() == 0) {
            // wait until the target layout width is ready for truncation
            mHeaderTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showAuthorName(author);
                    // Removed after the first call, so later layout passes do not render the name
                    // again.
                    mHeaderTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            return;
        }

        showAuthorName(author);
    }

    @Override
    public void onBackPressed() {
        final ReplyListActivityFragment f = (ReplyListActivityFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The fragment decides whether to finish; true marks that the back key was used.
        f.confirmExit(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // back button clicked
            final ReplyListActivityFragment f = (ReplyListActivityFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
            f.confirmExit(false);
        }

        // After the fragment is told, the item is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void showAuthorName(Author author) {
        // An author without a name is shown by online ID, in bold, with a space kept before the
        // ellipsis while measuring.
        if (DisplayUtils.hasNoName(author)) { // display online ID
            final String id = author.getOnlineId();
            setHeaderText(truncateToFit(id, true), true);
        } else { // display first name
            final CharSequence name = DisplayUtils
                    .buildDisplayText(this, author, DisplayUtils.NameFormat.ONLY_FIRST_NAME, false, 0);
            setHeaderText(truncateToFit(name.toString(), false), false);
        }
    }

    private void setHeaderText(String name, boolean useBold) {
        if (null != mHeaderTitle) {
            if (useBold) {
                // The name is formatted with a leading space. The first occurrence of the name in
                // the result is then replaced by a styled copy, so only the name carries the text
                // appearance.
                String fmtString = getString(2131690319, " " + name);
                TextAppearanceSpan fontSpan = new TextAppearanceSpan(this, 2131755454);
                SpannableString ss = new SpannableString(name);
                ss.setSpan(
                        fontSpan,
                        0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                SpannableStringBuilder ssb = new SpannableStringBuilder(fmtString);
                int j = fmtString.indexOf(name);
                ssb.replace(j, (j + name.length()), ss);
                mHeaderTitle.setText(SpannableString.valueOf(ssb));
            } else {
                String headerText = getString(2131690319, name);
                mHeaderTitle.setText(headerText);
            }
        }
    }

    private String truncateToFit(String text, boolean isOnlineID) {
        String formatted, result;

        // Header width in pixels; onAuthorReceived makes sure layout has happened before this
        // runs.
        final int maxWidth = mHeaderTitle.getWidth();

        final String ellipsis = getString(2131689981);
        final String suffix;
        int currentWidth;
        boolean trimmed = false;
        if (isOnlineID) {
            suffix = " " + ellipsis;
        } else {
            suffix = ellipsis;
        }

        formatted = getString(2131690319, text);
        TextPaint textPaint = mHeaderTitle.getPaint();
        // The untrimmed, formatted text is measured first; if it fits, the text is returned
        // unchanged.
        currentWidth = (int) Layout.getDesiredWidth(formatted, textPaint);

        // Drops one trailing character per pass, measuring the shortened text with the suffix
        // inside the format, until it fits or nothing is left. Example: if "abcdefg" is too wide
        // but the formatted "abcdef" plus suffix fits, one pass runs and "abcdef" plus the
        // ellipsis is returned.
        while (currentWidth > maxWidth) {
            if (text == null || text.length() <= 0) {
                break;
            }
            text = text.substring(0, text.length() - 1);
            formatted = text + suffix;

            formatted = getString(2131690319, formatted);
            currentWidth = (int) Layout.getDesiredWidth(formatted, textPaint);
            trimmed = true;
        }

        result = text;
        // Only the ellipsis is appended here; setHeaderText applies the format again to the
        // returned text.
        if (trimmed) { // append the ellipsis at the end of the shortened text
            result += ellipsis;
        }
        return result;
    }

}
