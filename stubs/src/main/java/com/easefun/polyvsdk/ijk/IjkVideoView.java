// Stand-in for the polyv SDK's IjkVideoView: a SurfaceView that plays a URI or file through android.media.MediaPlayer
// and is the MediaPlayerControl of its media controller. setVid takes a polyv video id, which only the polyv
// service can turn into a stream: an id that is not itself a URL or path is reported as an error and not played.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    /** setVideoLayout values: the video's own size, fit inside the view, fill the view, fill keeping the ratio. */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    private MediaPlayer player;
    private IMediaPlayer playerHandle;
    private SurfaceHolder surface;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int videoWidth;
    private int videoHeight;
    private int videoLayout = VIDEO_LAYOUT_SCALE;
    private View bufferingIndicator;
    private MediaController mediaController;
    private OnPreparedListener onPreparedListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setVid(String vid) {
        if (vid != null && (vid.contains("://") || vid.startsWith("/"))) {
            setVideoURI(Uri.parse(vid));
            start();
        } else {
            Log.e("IjkVideoView", "cannot play polyv video " + vid + ": no polyv service");
            showBuffering(false);
        }
    }

    public void setVideoURI(Uri uri) {
        releasePlayer();
        prepared = false;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        playerHandle = new IMediaPlayer() {
            @Override
            public void release() {
                if (player == mp) {
                    releasePlayer();
                } else {
                    mp.release();
                }
            }
        };
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                prepared = true;
                showBuffering(false);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(playerHandle);
                }
                if (startWhenPrepared && player != null) {
                    player.start();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer p, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer p, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    showBuffering(false);
                }
                return false;
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Log.e("IjkVideoView", "playback error " + what + "/" + extra);
                showBuffering(false);
                return true;
            }
        });
        try {
            mp.setDataSource(getContext(), uri);
            if (surface != null) {
                mp.setDisplay(surface);
            }
            showBuffering(true);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("IjkVideoView", "cannot open " + uri + ": " + e);
            showBuffering(false);
        }
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setMediaBufferingIndicator(View indicator) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(GONE);
        }
        bufferingIndicator = indicator;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setVideoLayout(int layout) {
        videoLayout = layout;
        requestLayout();
    }

    /** The player, until it is released; null before a video is set. */
    public IMediaPlayer getMediaPlayer() {
        return player == null ? null : playerHandle;
    }

    @Override
    public void start() {
        if (player != null && prepared) {
            player.start();
        }
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null && player != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && videoLayout != VIDEO_LAYOUT_STRETCH) {
            float ratio = (float) videoWidth / videoHeight;
            if (videoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth <= width && videoHeight <= height) {
                width = videoWidth;
                height = videoHeight;
            } else if ((videoLayout == VIDEO_LAYOUT_ZOOM) == (width > height * ratio)) {
                height = (int) (width / ratio);
            } else {
                width = (int) (height * ratio);
            }
        }
        setMeasuredDimension(width, height);
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }
}
