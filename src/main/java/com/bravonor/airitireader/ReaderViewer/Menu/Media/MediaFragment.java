/*
 * Plays the audio and video items of a document's media list through one MediaPlayer drawn on a
 * SurfaceView, inside a draggable panel. onCreateView wires the controls and player listeners and
 * stores the activity. changeMediaList then installs an adapter whose click callback finds the
 * item's file, downloads it first if it is not on disk, prepares and starts the player, and moves
 * the viewer to the item's page. A background thread polls the play position once a second for the
 * seek bar and clock. The zoom button and orientation changes resize the surface between a 16:9
 * strip and nearly full height.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Media;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.DraggableListener;
import com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.DraggableView;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Model.Media;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.ReaderViewer.ViewerFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class MediaFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * Play offset in milliseconds that surfaceDestroyed saves and surfaceCreated seeks back to.
     */
    public int position;
    private ViewerActivity act = null;
    /**
     * Values stored in the zoom button's tag. ZOOM_IN means the video is at default size, so the
     * next press goes full screen.
     */
    private static final int ZOOM_IN = 0;
    private static final int ZOOM_OUT = 1;
    private RecyclerView mRecyclerView;
    private List<Media> mMediaList = new ArrayList<>();

    private File currentTrack;
    private Media currentTrackMedia;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private AppCompatSeekBar seekBar;
    private ToggleButton play_btn;
    private AppCompatImageButton repeat_btn;

    private DraggableView draggableView;
    private AppCompatTextView current_tv;
    private AppCompatTextView duration_tv;
    private AudioManager audioManager;

    private SurfaceHolder surfaceHolder;
    private UpdateSeekBarThread updateSeekBarThread;
    private MediaListAdapter mediaListAdapter;
    private LinearLayoutManager layoutManager;
    private int musicHeight = 0;
    private int videoHeight = 0;

    private FrameLayout seekbarTime;
    private Toolbar media_toolbar;

    private AppCompatImageButton mCancel;
    private AppCompatImageButton collapse_btn;
    private TreeMap<String, List<Media>> mMediaTreeMap;

    private ViewerFragment.MediaType mediaType;

    private SurfaceView videoview;
    private MediaController mediaController;
    private AppCompatImageButton zoomCtl_btn;

    /**
     * Values stored in the repeat button's tag. Only PLAY_MODE_REPEAT_ONE sets the player to loop,
     * and only PLAY_MODE_LIST_ALL advances to the next track on completion.
     */
    private static final int PLAY_MODE_LIST_ONE = 1;
    private static final int PLAY_MODE_LIST_ALL = 2;
    private static final int PLAY_MODE_REPEAT_ONE = 3;


    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_media, container, false);
        act = (ViewerActivity) getActivity();

        mCancel = v.findViewById(R.id.media_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                act.switchFragment(act.viewerFragment).commit();
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.mediaList);
        layoutManager = new LinearLayoutManager(act);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));

        // The adapter shares the viewer fragment's list object. It has no click callback until
        // changeMediaList replaces it.
        mMediaList = act.viewerFragment.mediaList;
        mediaListAdapter = new MediaListAdapter(mMediaList, act);
        mRecyclerView.setAdapter(mediaListAdapter);

        play_btn = v.findViewById(R.id.play);
        repeat_btn = v.findViewById(R.id.repeat);
        repeat_btn.setTag(PLAY_MODE_LIST_ONE);
        current_tv = v.findViewById(R.id.current_tv);
        duration_tv = v.findViewById(R.id.duration_tv);
        seekBar = v.findViewById(R.id.media_seekBar);
        audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
        videoview = v.findViewById(R.id.video);
        surfaceHolder = videoview.getHolder();

        // The inflated surface height is kept as the height used for audio, which has no picture.
        musicHeight = videoview.getLayoutParams().height;

        draggableView = (DraggableView) v.findViewById(R.id.draggable_view);
        draggableView.setClickToMaximizeEnabled(true);
        hookDraggableViewListener();

        collapse_btn = v.findViewById(R.id.media_collapse);
        collapse_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draggableView.minimize();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only when the finger lifts. The bar's max is set to the duration in
            // onPrepared, so progress is already in milliseconds.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        play_btn.setChecked(false);
                    } else {
                        // The display is attached again before resuming, and a new polling thread
                        // is started because the previous one exits once the player stops playing.
                        mediaPlayer.setDisplay(videoview.getHolder());
                        mediaPlayer.start();
                        updateSeekBarThread = new UpdateSeekBarThread();
                        updateSeekBarThread.start();
                        play_btn.setChecked(true);
                    }
                }
            }
        });

        repeat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is an Integer, so each press moves one step in the cycle LIST_ONE →
                // LIST_ALL → REPEAT_ONE → LIST_ONE, changing the icon and the looping flag
                // together.
                if (PLAY_MODE_LIST_ONE == (int) repeat_btn.getTag()) {
                    repeat_btn.setTag(PLAY_MODE_LIST_ALL);
                    repeat_btn.setBackgroundResource(R.drawable.btn_v_listall_n);
                    mediaPlayer.setLooping(false);
                } else if (PLAY_MODE_LIST_ALL == (int) repeat_btn.getTag()) {
                    repeat_btn.setTag(PLAY_MODE_REPEAT_ONE);
                    repeat_btn.setBackgroundResource(R.drawable.btn_v_repeatone_n);
                    mediaPlayer.setLooping(true);
                } else if (PLAY_MODE_REPEAT_ONE == (int) repeat_btn.getTag()) {
                    repeat_btn.setTag(PLAY_MODE_LIST_ONE);
                    repeat_btn.setBackgroundResource(R.drawable.btn_v_listone_n);
                    mediaPlayer.setLooping(false);
                }
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Each time the player reports prepared, it re-applies looping from the repeat tag
                // and syncs the play button to the real state. It also sets the seek range and
                // duration label from this track.
                mediaPlayer.start();
                if (PLAY_MODE_LIST_ONE == (int) repeat_btn.getTag()) {
                    mediaPlayer.setLooping(false);
                } else if (PLAY_MODE_LIST_ALL == (int) repeat_btn.getTag()) {
                    mediaPlayer.setLooping(false);
                } else if (PLAY_MODE_REPEAT_ONE == (int) repeat_btn.getTag()) {
                    mediaPlayer.setLooping(true);
                }

                if (mediaPlayer.isPlaying()) {
                    play_btn.setChecked(true);
                } else {
                    play_btn.setChecked(false);
                }

                int duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                updateSeekBarThread = new UpdateSeekBarThread();
                updateSeekBarThread.start();
                duration_tv.setText(formatTime(mediaPlayer.getDuration()));
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The duration is divided by 100 before multiplying, so integer rounding
                        // happens first. For example, 123456 ms at 50% gives 1234 * 50 = 61700.
                        int currentProgress = mediaPlayer.getDuration() / 100 * percent;
                        seekBar.setSecondaryProgress(currentProgress);
                    }
                });
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                current_tv.setText(formatTime(mp.getDuration()));
                // In list-all mode the next track of the list plays, as if tapped, until the last
                // one has played; otherwise playback has stopped.
                int next = mMediaList.indexOf(currentTrackMedia) + 1;
                // The next > 0 test rules out a current item that is not in the list, where
                // indexOf gives -1. With three items and the last one playing, next is 3, so
                // playback stops. The null check covers the adapter from onCreateView, which has
                // no callback.
                if (PLAY_MODE_LIST_ALL == (int) repeat_btn.getTag() && next > 0 && next < mMediaList.size()
                        && mediaListAdapter.getMediaItemClickCallback() != null) {
                    // The holder is passed as null, so the callback must not depend on it.
                    mediaListAdapter.getMediaItemClickCallback().onClick(next, null, mMediaList.get(next));
                } else {
                    play_btn.setChecked(false);
                }
            }
        });

        seekbarTime = v.findViewById(R.id.seekbarTime);
        media_toolbar = v.findViewById(R.id.media_toolbar);

        zoomCtl_btn = v.findViewById(R.id.media_zoomcontrol);
        zoomCtl_btn.setTag(ZOOM_IN);

        zoomCtl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The orientation request goes first. The tag, read before it changes, decides the
                // direction: ZOOM_IN means the video is at default size and now goes full screen.
                switchScreenOrientation();
                if (zoomCtl_btn.getTag().equals(ZOOM_IN)) {
                    setFullScreen();
                } else {
                    setDefaultScreen();
                }
            }
        });

        IntentFilter toFilter = new IntentFilter();
        toFilter.addAction("android.media.VOLUME_CHANGED_ACTION");//根據音量的廣播action來過濾
        return v;
    }

    private void hookDraggableViewListener() {
        draggableView.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
            }

            @Override
            public void onMinimized() {
            }

            @Override
            public void onClosedToLeft() {
            }

            @Override
            public void onClosedToRight() {
            }
        });
    }

    /**
     * The video takes the display height minus the toolbar, seek bar and time-row heights. The tag
     * flips to ZOOM_OUT so the next press restores the default size.
     */
    public void setFullScreen() {
        zoomCtl_btn.setTag(ZOOM_OUT);
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        zoomCtl_btn.setBackgroundResource(R.drawable.btn_v_zoomo_n);
        videoview.getLayoutParams().height = point.y - seekbarTime.getLayoutParams().height - seekBar.getLayoutParams().height - media_toolbar.getLayoutParams().height;
        videoview.requestLayout();
    }

    /**
     * Height is the screen width scaled to 16:9 with integer division. For example, 1080 px wide
     * gives 1080 / 16 = 67, then 67 * 9 = 603.
     */
    public void setDefaultScreen() {
        zoomCtl_btn.setTag(ZOOM_IN);
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        DisplayMetrics outMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        videoview.getLayoutParams().height = width / 16 * 9;
        videoview.requestLayout();
        zoomCtl_btn.setBackgroundResource(R.drawable.btn_v_zoomi_n);
    }

    //切換螢幕方向
    private void switchScreenOrientation() {
        // Requests the opposite of the current orientation. Any orientation other than landscape
        // counts as portrait and switches to landscape.
        int orientation = getResources().getConfiguration().orientation;
        //根據螢幕方向判斷當前螢幕是否是橫向
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //監聽螢幕方向改變
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Audio keeps its fixed height. Before changeMediaList runs, mediaType is null, the test
        // fails and the surface is resized like video.
        if (ViewerFragment.MediaType.audio.equals(mediaType)) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else {
            setDefaultScreen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped only while playing, then always released. After this it can no
        // longer be used.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    /**
     * Does nothing until onCreateView has stored the activity. After that it swaps in the new list
     * and type, sizes the surface for the type, shows either the zoom or the repeat control, and
     * installs a new adapter with the playback callback.
     */
    public void changeMediaList(final List<Media> mMediaList, final ViewerFragment.MediaType currentMediaType) {
        if (act != null) {
            this.mMediaList = mMediaList;
            mediaType = currentMediaType;
        } else {
            return;
        }

        if (currentMediaType.equals(ViewerFragment.MediaType.audio)) {
            videoview.setVisibility(View.GONE);
            videoview.setVisibility(View.VISIBLE);
            // Audio returns the surface to the height captured in onCreateView.
            videoview.getLayoutParams().height = musicHeight;
            videoview.requestLayout();
            zoomCtl_btn.setVisibility(View.GONE);
            repeat_btn.setVisibility(View.VISIBLE);
        } else {//video
            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Video height is the display width scaled to 16:9, using the same integer rounding as
            // setDefaultScreen.
            videoview.getLayoutParams().height = point.x / 16 * 9;
            videoview.requestLayout();
            zoomCtl_btn.setVisibility(View.VISIBLE);
            repeat_btn.setVisibility(View.GONE);
        }

        mediaListAdapter = new MediaListAdapter(this.mMediaList, act);
        mediaListAdapter.setMediaItemClickCallback(new MediaItemClickCallback() {
            @Override
            public void onClick(int Position, MediaListAdapter.ViewHolder holder, Media media) {

                String folderPath = Utils.getFolderPath(act);

                // Item IDs have the form page\path. For example, "12\clip.mp3" gives page "12" and
                // the file DocID/clip.mp3 under the app folder. An ID without a backslash makes
                // substring throw.
                String fileIDSplit = MediaFragment.this.mMediaList.get(Position).getID();

                String pageNum = fileIDSplit.substring(0, fileIDSplit.indexOf('\\'));

                final String filePath = folderPath + File.separator + act.viewerFragment.DocID + File.separator + fileIDSplit.replace(pageNum + "\\", "");

                currentTrack = new File(filePath);

                currentTrackMedia = media;

                // A missing file is downloaded to the same path first. Failure, progress and start
                // callbacks do nothing, so a failed download plays nothing and shows no message.
                if (!currentTrack.exists()) {
                    APIClient.downloadPageMedia(act.viewerFragment.DocID, pageNum, fileIDSplit, filePath, new APIClient.DownloadListener() {
                        @Override
                        public void onFinish(String downloadedPath) {

                            // Player and view work runs on the UI thread, with the same steps as
                            // the local-file branch below.
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // UI thread
                                    try {
                                        // reset returns the player to idle so a new source can be
                                        // set. prepare runs synchronously, so the duration is
                                        // known before the row's duration label is updated.
                                        mediaPlayer.reset();
                                        mediaPlayer.setDataSource(filePath);
                                        mediaPlayer.setDisplay(surfaceHolder);
                                        mediaPlayer.prepare();

                                        if (media.getType().equals("audio")) {
                                            videoview.getLayoutParams().height = musicHeight;
                                            videoview.requestLayout();
                                        } else {//video
                                            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                                            Display display = wm.getDefaultDisplay();
                                            Point point = new Point();
                                            display.getSize(point);
                                            videoview.getLayoutParams().height = point.x / 16 * 9;
                                            videoview.requestLayout();
                                        }

                                        mediaListAdapter.updateTrackDuration(Position, formatTime(mediaPlayer.getDuration()));
                                        mediaListAdapter.notifyItemChanged(Position);

                                        mediaPlayer.start();
                                        // After playback starts, the viewer jumps to the page
                                        // named in the item ID.
                                        act.viewerFragment.moveToPageFromCatalog(Integer.parseInt(pageNum));

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(act, "無法播放此媒體檔案", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                } else {
                    try {
                        // The file is already on disk, so it is played at once without
                        // downloading.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(filePath);
                        mediaPlayer.setDisplay(surfaceHolder);
                        mediaPlayer.prepare();

                        if (media.getType().equals("audio")) {
                            videoview.getLayoutParams().height = musicHeight;
                            videoview.requestLayout();
                        } else {//video
                            WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            videoview.getLayoutParams().height = point.x / 16 * 9;
                            videoview.requestLayout();
                        }


                        mediaListAdapter.updateTrackDuration(Position, formatTime(mediaPlayer.getDuration()));
                        mediaListAdapter.notifyItemChanged(Position);

                        mediaPlayer.start();
                        act.viewerFragment.moveToPageFromCatalog(Integer.parseInt(pageNum));

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(act, "無法播放此媒體檔案", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        mRecyclerView.setAdapter(mediaListAdapter);

    }

    //時間轉換
    private String formatTime(int length) {
        // Milliseconds become whole seconds and then mm:ss with truncation. For example, 125999 ms
        // gives 125 s, shown as "02:05". Minutes are not capped at two digits, so 6000000 ms shows
        // "100:00".
        int totalSeconds = length / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    //線程管理類
    class UpdateSeekBarThread extends Thread {
        @Override
        public void run() {
            super.run();
            if (mediaPlayer != null) {
                try {
                    // do-while always updates the bar and clock once, even when paused, then
                    // repeats every second while the player plays. It also stops once progress
                    // exceeds the bar's max.
                    do {
                        if (seekBar.getProgress() > seekBar.getMax()) {
                            return;
                        }
                        final int position1 = mediaPlayer.getCurrentPosition();
                        seekBar.setProgress(position1);

                        // The label text is posted to the UI thread because this loop runs on a
                        // background thread.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                current_tv.setText(formatTime(position1));
                            }
                        });
                        SystemClock.sleep(1000);
                    } while (mediaPlayer.isPlaying());
                } catch (IllegalStateException e) {
                    // The player was released while this thread slept; stop polling.
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Builds a new player on the surface and reopens currentTrack, which must already be set
        // by an item click. It then seeks to the offset saved in surfaceDestroyed and starts.
        // Errors from setDataSource or prepare are only printed.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(videoview.getHolder());
        if (!mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.setDataSource(currentTrack.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.prepare();// Prepare player
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The offset is saved only when the player was playing. Otherwise position keeps its
        // earlier value.
        if (mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.stop();
        }
    }
}
