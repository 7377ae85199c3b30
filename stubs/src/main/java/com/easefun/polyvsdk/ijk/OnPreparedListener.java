// Stand-in for the polyv SDK's OnPreparedListener: called when an IjkVideoView's video is ready to play.
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
}
