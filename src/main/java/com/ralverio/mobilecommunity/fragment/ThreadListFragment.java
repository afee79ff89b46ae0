/*
 * A thread list that adds image preloading and auto-play of animated attachments. ThreadAdapter is
 * both the list adapter and the preloader's data source. Once attachScrollListener has run, each
 * change of scroll state into idle triggers autoPlayVisible. It walks the visible rows in the
 * direction of the last scroll, starts the first animated row that passes a visibility check and
 * stops the rest. screenHeight comes from onActivityCreated, and scrollingUp from scroll deltas
 * and scrollToBottom. The fragment also builds a thread options dialog and plays a notification
 * sound when the setting allows.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.ThreadAdapter;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.preferences.AppSettingsPreferences;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.ArrayList;

public class ThreadListFragment extends ListViewFragment {
    /**
     * Passed to the preloader twice, once as its model provider and once as its size provider.
     */
    protected ThreadAdapter adapter4;
    /**
     * True after a scroll delta dy of zero or more, and after scrollToBottom. When true,
     * autoPlayVisible walks the visible rows from bottom to top.
     */
    private boolean scrollingUp = false;
    /**
     * Zero until onActivityCreated. With zero, the midpoint check tests against y = 0.
     */
    private int screenHeight = 0;
    /**
     * Auto-play fires only when the state changes into idle, not on repeated idle callbacks.
     */
    private int lastScrollState = 0;

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);

        adapter4 = new ThreadAdapter(this);

        setAdapter(adapter4);

        // Glide preloads images for up to 5 items ahead of the scroll.
        RecyclerViewPreloader onScrollListener = new RecyclerViewPreloader<>(ImageRequests.with(this), adapter4, adapter4, 5);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full display height in pixels. It is the lower bound for the full-visibility check and
        // the base for the midpoint.
        screenHeight = displaymetrics.heightPixels;
    }

    @Override
    protected void scrollToBottom() {
        super.scrollToBottom();
        scrollingUp = true;
    }

    public void attachScrollListener() {
        // Call once: each call adds another listener, and each would run autoPlayVisible again.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A fling going from dragging to settling to idle triggers auto-play once, at
                // idle.
                if (lastScrollState != newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        autoPlayVisible();
                    }
                    lastScrollState = newState;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero also counts as scrolling up.
                scrollingUp = dy >= 0;
            }
        });
    }

    /**
     * Stops the animation of every visible animated thread row; other holders are skipped.
     */
    public void playVisibleItems() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

        for (int elementPosition = firstVisible; elementPosition <= lastVisible; elementPosition++) {
            // Positions with no bound holder give null, which fails the instanceof check. An empty
            // list reports -1 for first and last, so the loop runs once at -1 and skips it.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(elementPosition);
            if (holder instanceof ThreadAdapter.ThreadViewHolder) {
                ThreadAdapter.ThreadViewHolder h = (ThreadAdapter.ThreadViewHolder) holder;
                if (h.isAnimated()) {
                    h.stopAnimation();
                }
            }
        }
    }

    public void autoPlayVisible() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

        boolean alreadyPlaying = false;

        // Visible rows 3 to 6 are walked 6, 5, 4, 3 when scrollingUp is set, and 3, 4, 5, 6
        // otherwise. The first row that qualifies plays and the later animated ones stop.
        if (scrollingUp) {
            for (int elementPosition = lastVisible; elementPosition >= firstVisible; elementPosition--) {
                alreadyPlaying = playItemAt(elementPosition, alreadyPlaying);
            }
        } else {
            for (int elementPosition = firstVisible; elementPosition <= lastVisible; elementPosition++) {
                alreadyPlaying = playItemAt(elementPosition, alreadyPlaying);
            }
        }
    }

    /*
     * Determine visibility of the item based on current orientation.
     * First and last element will require the image to be fully visible.
     * All other elements will only require mid point of the item to be visible.
     * If device is landscape, auto play should always perform mid point check.
     */
    private boolean isItemVisibleInOrientation(int elementPosition, ImageView imageView, int screenHeight) {
        Configuration configuration = getResources().getConfiguration();
        // Landscape, or a missing configuration (-1), falls through to the midpoint check.
        int orientation = configuration != null ? configuration.orientation : -1;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait mode - check mid point for only middle elements
            if (elementPosition == 0 || elementPosition == getRowCount() - 1) {
                return isFullyInside(imageView, screenHeight);
            }
            return isMidpointVisible(imageView, screenHeight);
        }

        // landscape mode - check mid point
        return isMidpointVisible(imageView, screenHeight);
    }

    /*
     * Determine if the view is fully visible within the given screen height.
     * The view must be fully within recycler view and screen height.
     */
    private boolean isFullyInside(ImageView imageView, int screenHeight) {
        int[] recyclerLocation = new int[2];
        int[] imageLocation = new int[2];

        recyclerView.getLocationOnScreen(recyclerLocation);
        imageView.getLocationOnScreen(imageLocation);

        int itemTop = imageLocation[1];
        int itemBottom = imageLocation[1] + imageView.getHeight();
        // The upper bound is the recycler's top, so an image partly hidden above the list fails.
        // The comparisons are strict, so an image touching either edge exactly also fails.
        int screenTop = recyclerLocation[1];

        // check if image is fully visible within the screen size
        return itemTop > screenTop && itemBottom < screenHeight;
    }

    /*
     * Determine if the mid point of the screen lies between the top and bottom of the image.
     */
    private boolean isMidpointVisible(ImageView imageView, int screenHeight) {
        int[] recyclerLocation = new int[2];
        int[] imageLocation = new int[2];

        recyclerView.getLocationOnScreen(recyclerLocation);
        imageView.getLocationOnScreen(imageLocation);

        int itemTop = imageLocation[1];
        int itemBottom = imageLocation[1] + imageView.getHeight();

        // The midpoint is taken over the full screen height, not the recycler. With a height of
        // 1920, mid is 960, so an image spanning 800 to 1100 passes.
        int mid = screenHeight / 2;
        return mid >= itemTop && mid <= itemBottom;
    }

    /*
     * Returns new state after play animation to check if auto play should stop at the current element.
     * Animation playback depends on whether the element should be checked for visibility.
     */
    private boolean playItemAt(int elementPosition, boolean currentlyPlaying) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(elementPosition);
        if (holder instanceof ThreadAdapter.ThreadViewHolder) {
            try {
                ThreadAdapter.ThreadViewHolder thisHolder = (ThreadAdapter.ThreadViewHolder) holder;
                ImageView iv = thisHolder.getAttachmentImage();
                boolean animated = thisHolder.isAnimated();

                // Once currentlyPlaying is true, every later animated row falls to the stop
                // branch. A row without a drawable, or one that fails visibility, is stopped as
                // well.
                if (!currentlyPlaying && animated && iv.getDrawable() != null
                        && isItemVisibleInOrientation(elementPosition, iv, screenHeight)) {
                    thisHolder.startAnimation();

                    //Lets return that we played an item so others know
                    currentlyPlaying = true;
                } else if (animated) { //Stop, not the first visible one..
                    thisHolder.stopAnimation();
                }

            } catch (Exception e) {
                // On an exception, the incoming state is returned unchanged, so the walk goes on
                // to the next row.
                Logger.warn(e);
            }
        }

        return currentlyPlaying;
    }

    protected void showOptionsDialog(boolean disableEdit, boolean disableDelete, boolean editMode, ItemPickerDialog.ItemListener listener) {
        // The list holds the options to leave out of dialog_item_options (delete, report). With
        // both disabled, the dialog gets an empty option list.
        ArrayList<Integer> dialogOptions = new ArrayList<>();
        if (!disableEdit) {
            dialogOptions.add(R.string.delete_post);
        }
        if (!disableDelete) {
            dialogOptions.add(R.string.report_post);
        }

        ItemPickerDialog dialog;
        // Edit mode changes only the dialog title; the options array and exclusions are the same.
        if (editMode) {
            dialog = ItemPickerDialog.newInstance(getString(R.string.thread_options_title), R.array.dialog_item_options, dialogOptions, listener);
        }else {
            dialog = ItemPickerDialog.newInstance(getString(R.string.discuss_options_title), R.array.dialog_item_options, dialogOptions, listener);
        }
        dialog.show(getFragmentManager(), "tag");
    }

    @Override
    public void onReload() { //no-op
    }

    public void playNotificationSound(Context context){
        try {
            // The setting is read on every call. Any exception from the whole method is logged
            // rather than thrown.
            boolean isSoundEnabled = AppSettingsPreferences.getPrefs().getBoolean("soundEffects");
            if (isSoundEnabled) {
                final MediaPlayer mp = new MediaPlayer();
                Uri newUri = Uri.parse("android.resource://com.ralverio.mobilecommunity/raw/notification_fg");
                try {
                    mp.setDataSource(context, newUri);
                    mp.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                    mp.setOnPreparedListener(MediaPlayer::start);
                    mp.setOnCompletionListener(MediaPlayer::release);
                    // Returning true from the error listener keeps the completion listener from
                    // running too, so the player is released exactly once on that path.
                    mp.setOnErrorListener((player, what, extra) -> {
                        player.release();
                        return true;
                    });
                    mp.prepare();
                } catch (Exception ex) {
                    // Releases the player when setup fails, then rethrows so the outer catch logs
                    // the error.
                    mp.release();
                    throw ex;
                }
            }
        } catch (Exception e) {
            Logger.error("cannot play sound!" + e.toString());
        }
    }

}
