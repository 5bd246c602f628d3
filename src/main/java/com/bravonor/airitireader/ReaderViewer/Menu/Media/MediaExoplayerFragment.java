/*
 * Views and the player are made in onCreateView, and only then can changeMediaList load the URLs
 * into the player and the matching Media entries into the list. A tap on an entry seeks the player
 * to that index and moves the viewer page. The player's listener marks the entry now playing with
 * its length. The close button, hiding and onPause all pause playback, and onDestroyView releases
 * the player along with the view.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Media;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.Media;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.ReaderViewer.ViewerFragment;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Streams the page audio or video of the open book with ExoPlayer. changeMediaList gets the
 * download URLs and the Media entries they were built from, in the same order; the list shows the
 * entries, and tapping one plays its URL and moves the viewer to its page (the text before the
 * backslash in its ID). Audio keeps the controls always shown over a short player; video gets a
 * 16:9 player.
 */
public class MediaExoplayerFragment extends Fragment {
    /**
     * Cast from the hosting activity, so this fragment can only be shown inside ViewerActivity; it
     * also gives the context for the list and the player.
     */
    private ViewerActivity act = null;
    /**
     * Made in onCreateView and set to null after release in onDestroyView, which is why the pause
     * calls check it for null.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private RecyclerView mRecyclerView;
    private MediaListAdapter mediaListAdapter;
    private AppCompatTextView mTitle;
    private AppCompatImageButton mClose;

    /**
     * Parallel to mMediaList: the URL at index i belongs to the entry at index i, so a list
     * position can be passed straight to seekTo.
     */
    private List<String> mUrlList = new ArrayList<>();
    private List<Media> mMediaList = new ArrayList<>();
    private ViewerFragment.MediaType mediaType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media_exoplayer, container, false);
        act = (ViewerActivity) getActivity();

        mTitle = v.findViewById(R.id.media_exo_title);
        mClose = v.findViewById(R.id.media_exo_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stops before going back, so nothing keeps playing behind the viewer.
                if (player != null) {
                    player.pause();
                }
                act.switchFragment(act.viewerFragment).commit();
            }
        });

        mRecyclerView = v.findViewById(R.id.media_exo_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(act));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));

        playerView = v.findViewById(R.id.media_exo_player);
        player = new SimpleExoPlayer.Builder(act).build();
        // markCurrentTrack runs both when an item becomes ready and when playback moves to another
        // item, so the highlight moves at once and the length fills in once the item is loaded.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    markCurrentTrack();
                }
            }

            @Override
            public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                markCurrentTrack();
            }
        });
        playerView.setPlayer(player);
        return v;
    }

    /**
     * Does nothing until onCreateView has run, as the views and the player are made there.
     */
    public void changeMediaList(List<String> urls, List<Media> mediaList, ViewerFragment.MediaType currentMediaType) {
        if (act == null) {
            return;
        }
        mUrlList = urls;
        mMediaList = mediaList;
        mediaType = currentMediaType;

        if (mediaType == ViewerFragment.MediaType.video) {
            mTitle.setText("影片");
            DisplayMetrics outMetrics = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Integer division comes first, so the height is rounded down before scaling: a
            // 1080-pixel-wide screen gives 1080 / 16 = 67, times 9 = 603 pixels.
            playerView.getLayoutParams().height = outMetrics.widthPixels / 16 * 9;
            // Video controls hide after 3 seconds, and a touch hides them, so they leave the
            // picture clear.
            playerView.setControllerShowTimeoutMs(3000);
            playerView.setControllerHideOnTouch(true);
        } else {
            mTitle.setText("音檔");
            playerView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.media_exo_audio_height);
            playerView.setControllerShowTimeoutMs(0);
            playerView.setControllerHideOnTouch(false);
        }
        // The height was changed on the existing layout params, which the view does not pick up by
        // itself, so a new layout is asked for.
        playerView.requestLayout();

        List<MediaItem> items = new ArrayList<>();
        for (String url : mUrlList) {
            items.add(MediaItem.fromUri(url));
        }
        // Playback stops before the old items are replaced, and prepare loads the new playlist
        // from its first item; with repeat off it ends after the last one.
        player.stop();
        player.setMediaItems(items);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        player.prepare();
        playerView.showController();

        mediaListAdapter = new MediaListAdapter(mMediaList, act);
        mediaListAdapter.setMediaItemClickCallback(new MediaItemClickCallback() {
            @Override
            public void onClick(int Position, MediaListAdapter.ViewHolder viewHolder, Media media) {
                // Position is the list index, which is also the playlist index because both lists
                // share one order.
                player.seekTo(Position, 0);
                player.setPlayWhenReady(true);
                String mediaID = media.getID();
                // The ID must contain a backslash and the text before the first one must be
                // digits: an ID of 12\a.mp3 gives "12" and so page 12.
                String pageNum = mediaID.substring(0, mediaID.indexOf('\\'));
                act.viewerFragment.moveToPageFromCatalog(Integer.parseInt(pageNum));
            }
        });
        mRecyclerView.setAdapter(mediaListAdapter);
    }

    /**
     * Highlights the playing entry in the list and shows its length once the player knows it.
     */
    private void markCurrentTrack() {
        if (mediaListAdapter == null || player.getMediaItemCount() == 0) {
            return;
        }
        int index = player.getCurrentWindowIndex();
        // Checked against the Media list, since the adapter's rows come from it; an index past its
        // end marks nothing.
        if (index < 0 || index >= mMediaList.size()) {
            return;
        }
        long duration = player.getDuration();
        // C.TIME_UNSET means the player does not know the length yet, and 00:00 is shown until a
        // later call.
        String durationText = duration == C.TIME_UNSET ? "00:00" : formatTime(duration);
        mediaListAdapter.updateTrackDuration(index, durationText);
        mediaListAdapter.notifyItemChanged(index);
    }

    /**
     * Truncates to whole seconds and shows hours only when there are any: 3725000 ms is 3725 s,
     * giving 1:02:05, while 65000 ms gives 01:05.
     */
    private String formatTime(long length) {
        long totalSeconds = length / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && player != null) {
            player.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // The view is detached before release so it no longer drives a released player;
            // nulling the field lets the pause calls skip it.
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
