package com.example.hitpool.activity.playball;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.hitpool.R;
import com.example.hitpool.common.Mapplication;
import com.example.hitpool.common.bean.SnapBean;

/**
 * 视频播放的控制条：进度、播放/暂停、全屏切换；回播页的控制条还有选取上传片段的滑块，
 * 选中的片段（秒）写入 Mapplication.snapBean。
 */
public class MediaController extends android.widget.MediaController {

	public interface OnBoardChangeListener {
		void onPortrait();
		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	public interface OnZangLinClickListener {
		void onClick();
	}

	private static final int DEFAULT_TIMEOUT = 3000;

	private Context mContext;
	private MediaPlayerControl mPlayer;
	private View mRoot;
	private boolean mShowing, mFullScreen;
	private int mClipLen;
	private SeekBar mProgress, mCutBar;
	private TextView mCurrentTime, mEndTime;
	private ImageView mPauseButton, mFullButton;
	private View mBottomLin;
	private OnBoardChangeListener mBoardListener;
	private OnVideoChangeListener mVideoListener;
	private OnZangLinClickListener mZangListener;

	private final Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	private final Runnable mShowProgress = new Runnable() {
		public void run() {
			setProgress();
			if (mShowing) {
				postDelayed(this, 1000);
			}
		}
	};

	public MediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
		mContext = context;
	}

	public void setView(int layout) {
		removeAllViews();
		mRoot = LayoutInflater.from(mContext).inflate(layout, this, false);
		addView(mRoot);
		mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_seekbar);
		mCutBar = (SeekBar) mRoot.findViewById(R.id.mediacontroller_cut_seekbar);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.mediacontroller_time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.mediacontroller_time_total);
		mPauseButton = (ImageView) mRoot.findViewById(R.id.mediacontroller_play_pause);
		mFullButton = (ImageView) mRoot.findViewById(R.id.mediacontroller_full);
		mBottomLin = mRoot.findViewById(R.id.mediacontroller_bottom_lin);
		View zang = mRoot.findViewById(R.id.mediacontroller_zang_lin);
		if (mProgress != null) {
			mProgress.setMax(1000);
			mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser && mPlayer != null) {
						seekTo((int) ((long) getDuration() * progress / 1000));
					}
				}
				public void onStartTrackingTouch(SeekBar bar) {
				}
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
		if (mCutBar != null) {
			mCutBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int start, boolean fromUser) {
					if (fromUser && mPlayer != null) {
						// 片段从滑块处开始，长度不变，不超过视频结尾
						int end = Math.min(start + mClipLen, getDuration() / 1000);
						Mapplication.snapBean = new SnapBean(start, end);
						seekTo(start * 1000);
					}
				}
				public void onStartTrackingTouch(SeekBar bar) {
				}
				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
		}
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doPauseResume();
				}
			});
		}
		if (mFullButton != null) {
			mFullButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mBoardListener != null) {
						if (mFullScreen) {
							mBoardListener.onLandscape();
						} else {
							mBoardListener.onPortrait();
						}
					}
				}
			});
		}
		if (zang != null) {
			zang.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mZangListener != null) {
						mZangListener.onClick();
					}
				}
			});
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/** 控制条盖在视频下方：从父类的浮动窗口移到视频所在的容器。 */
	@Override
	public void setAnchorView(View view) {
		if (getParent() != view.getParent() && view.getParent() instanceof ViewGroup) {
			if (getParent() instanceof ViewGroup) {
				((ViewGroup) getParent()).removeView(this);
			}
			((ViewGroup) view.getParent()).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setVisibility(View.GONE);
	}

	public void setPlayHide(int hide) {
		if (mPauseButton != null) {
			mPauseButton.setVisibility(hide == 1 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** timeout 为 0 时一直显示。 */
	@Override
	public void show(int timeout) {
		mShowing = true;
		setVisibility(View.VISIBLE);
		updatePausePlay();
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		if (timeout != 0) {
			postDelayed(mFadeOut, timeout);
		}
	}

	@Override
	public boolean isShowing() {
		return mShowing;
	}

	@Override
	public void hide() {
		mShowing = false;
		setVisibility(View.GONE);
		clearMHandler();
	}

	public void clearMHandler() {
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
	}

	public int getCurPos() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	public void seekTo(int msec) {
		if (mPlayer != null) {
			mPlayer.seekTo(msec);
			setProgress();
		}
	}

	/** 跳到第 sec 秒，片段滑块跟着移过去。 */
	public void simpleSeekTo(int sec) {
		if (mCutBar != null) {
			mCutBar.setProgress(sec);
		}
		seekTo(sec * 1000);
	}

	/** 片段长 clipLen 秒：滑块可取的起点为 0 到 视频长度-片段长度。 */
	public void handleDrag(int clipLen) {
		mClipLen = clipLen;
		if (mCutBar != null) {
			mCutBar.setMax(Math.max(0, getDuration() / 1000 - clipLen));
			if (Mapplication.snapBean != null) {
				mCutBar.setProgress(Mapplication.snapBean.getStart());
			}
		}
	}

	public boolean isPlayerPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	/** 播放/暂停，并通知页面 (notifyvideoplayer: status 0 已暂停, 1 在播放)。 */
	public void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
		Intent intent = new Intent("com.example.myxingmeng.notifyvideoplayer");
		intent.putExtra("status", mPlayer.isPlaying() ? 1 : 0);
		mContext.sendBroadcast(intent);
	}

	public void updatePausePlay() {
		if (mPauseButton != null) {
			mPauseButton.setImageResource(isPlayerPlaying() ? R.drawable.media_pause : R.drawable.media_play);
		}
	}

	/** 1 全屏图标（当前横屏），0 普通。 */
	public void switchFullScreenImage(int full) {
		mFullScreen = full == 1;
		if (mFullButton != null) {
			mFullButton.setImageResource(mFullScreen ? R.drawable.media_smallscreen : R.drawable.media_fullscreen);
		}
	}

	public void setVideoSize(int layout) {
		if (mVideoListener != null) {
			mVideoListener.onVideoChange(layout);
		}
	}

	/** 准备好后整段显示视频并显示控制条。 */
	public void DisplayFullVideo() {
		setVideoSize(1);
		show(DEFAULT_TIMEOUT);
	}

	/** 横屏时（1）显示底部栏，竖屏（0）隐藏。 */
	public void ShowHideBottomLin(int show) {
		if (mBottomLin != null) {
			mBottomLin.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		mBoardListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		mVideoListener = l;
	}

	public void setOnZangLinClickListener(OnZangLinClickListener l) {
		mZangListener = l;
	}

	private void setProgress() {
		if (mPlayer == null) {
			return;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mProgress != null && duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTime(position));
		}
		if (mEndTime != null) {
			mEndTime.setText(stringForTime(duration));
		}
	}

	private static String stringForTime(int ms) {
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
