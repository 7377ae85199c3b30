package com.example.hitpool.tool;

/**
 * App-wide constants: share SDK keys, toast texts, the live-score chat messages and the video
 * clip lengths (seconds).
 */
public class Constants {
	public static final String APPID = "1104000000";
	public static final String MMAPPID = "wx0000000000000000";
	public static final String SINAWEIBOAPPKEY = "1000000000";
	public static final String READTOKEN = "hitpool-readtoken";
	public static final String POLYVADDRPREX = "http://www.cuegame.example/video.html?vid=%s";

	public static final String BADNETWORK = "网络不给力，请检查网络";
	public static final String BADNETWORKTRYAGAIN = "网络不给力，请稍后再试";
	public static final String SERVERERROR = "服务器繁忙，请稍后再试";

	public static final String LIVEQUITMSG = "%s 退出了比赛直播";
	public static final String LIVEADDSCOREMSG = "比分 %s %s %s（%s）";
	public static final String LIVECANCELSCOREMSG = "%s 取消了 %s 的得分，比分 %s（对手 %s，%s）";
	public static final String LIVERESTARTMSG = "本局重新开始（%s）：%s 对 %s";
	public static final String LIVENOTCONTINUEMSG = "本局结束（%s）：%s %s %s，胜者 %s，比赛不再继续";
	public static final String LIVECONTINUEMSG = "本局结束（%s）：%s %s %s，胜者 %s，比赛继续";
	public static final String LIVEDELTARGETMSG = "你已被移出比赛直播";
	public static final String LIVEFIRSTMSG = "比赛直播：%s 对 %s，%s %s号桌，%s，比分 %s";

	public static final int NORMALVIDEOLEN = 20;
	public static final int MINVIDEOLEN = 10;
	public static final int FIRSTLASTMOVESECS = 30;
	public static final String VIDEOLENHINT = "视频太短，无法截取";
	public static final String FORBIDVIDEOPLAYBACK = "当前不能回放视频";
	public static final String NOVIDEOPLAYBACK = "没有可以回放的视频";
	public static final String VIDEOCANNOTPLAY = "视频暂时不能播放";
	public static final String CHECKINGVIDEO = "视频正在审核中";
}
