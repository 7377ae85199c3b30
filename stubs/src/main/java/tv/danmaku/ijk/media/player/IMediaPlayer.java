// Stand-in for ijkplayer's IMediaPlayer: the player behind an IjkVideoView.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void release();
}
