/*
 * Holds string constants used as Intent action names for broadcasts between the app's components,
 * covering login and reconnection, heartbeats, rooms, appointments, matches, videos, friends,
 * coupons, downloads and socket traffic. A receiver matches an action by exact, case-sensitive
 * string equality. So LOGINTABLE and LOGIN_TABLE, whose values differ only in letter case, are
 * different actions. Also, RELOGINTABLESUCCESS, not RELOGINTABLE, is the one whose value ends in
 * relogintable. Most values share the myxingmeng prefix, while the download group uses a fullvideo
 * prefix and the socket group a net prefix.
 */
package com.example.hitpool.tool;

/**
 * Every member is a public static final String with a literal value. That makes the class only a
 * namespace, and makes each value a compile-time constant inlined into its callers, so changing
 * one takes effect only where callers are recompiled.
 */
public class String4Broadcast {
	/**
	 * 登录
	 */
	public static final String LOGIN = "com.example.myxingmeng.login";
	/**
	 * ts断线重连
	 */
	public static final String RECONNECTTS = "com.example.myxingmeng.reconnectts";
	/**
	 * MS的心跳
	 */
	public static final String MSHeart = "com.example.myxingmeng.msheart";
	/**
	 * TS的心跳
	 */
	public static final String TSHeart = "com.example.myxingmeng.tsheart";

	/**
	 * 台子的引导页
	 */
	public static final String LOGINTABLE = "com.example.myxingmeng.login_table";

	/**
	 * 退出登录
	 */
	public static final String LOGINOUT = "com.example.myxingmeng.loginout";
	
	/**
	 * MS的长心跳
	 */
	public static final String MSLongHeart = "com.example.myxingmeng.mslongheart";
	/**
	 * 刷新启动页面
	 */
	public static final String REFRESHBASEDATA = "com.example.myxingmeng.refreshBasedata";

	/**
	 * 上传完成 把数据传给AttnetionPerson
	 */
	public static final String UploadComplete = "com.example.myxingmeng.uploadcomplete";


	/**
	 * DelVideo 删除视频
	 */
	public static final String DelVideo = "com.example.myxingmeng.delvideo";

	/**
	 * ModifyVideoTitle 修改视频标题
	 */
	public static final String ModifyVideoTitle = "com.example.myxingmeng.modifyvideotitle";

	/**
	 * VideoList 视频列表
	 */
	public static final String VideoList = "com.example.myxingmeng.videolist";

	/**
	 * VideoShow 视频展示
	 */
	public static final String VideoShow = "com.example.myxingmeng.videoshow";

	/**
	 * PlayBackVideo 视频回放
	 */
	public static final String PlayBackVideo = "com.example.myxingmeng.plybackvideo";

	/**
	 * VIDEOCOMMLIST 视频评论列表
	 */
	public static final String VIDEOCOMMLIST = "com.example.myxingmeng.videocommlist";

	/**
	 * aroundPeople 周边的人
	 */
	public static final String AROUND_PEOPLE = "com.example.myxingmeng.around_people";

	/**
	 * roomNear 周边的房间
	 */
	public static final String ROOMNEAR = "com.example.myxingmeng.room_near";

	/**
	 * roomInfo 推荐房间的信息
	 */
	public static final String ROOMINFO = "com.example.myxingmeng.room_info";

	/**
	 * ResumeAfterWin 从视频回来
	 */
	public static final String RESUMEAFTERWIN = "com.example.myxingmeng.resumeafterwin";

	/**
	 * NotifyVideoPlayer
	 * 对方接受后通知视频
	 */
	public static final String NOTIFYVIDEOPLAYER = "com.example.myxingmeng.notifyvideoplayer";
	/**
	 * 查询本人直播交流房间
	 */
	public static final String QUERYROOMYJINFO = "com.example.myxingmeng.queryroomyjinfo";
	/**
	 * 服务器约见信息
	 */
	public static final String SERVERYJINFO = "com.example.myxingmeng.serveryjinfo";
	/**
	 * 登录房间完成 从主页跳转到各门店的约见页面
	 */
	public static final String CONNECTROOM = "com.example.myxingmeng.connectroom";

	/**
	 * 登录房间
	 */
	public static final String LOGINROOM = "com.example.myxingmeng.loginroom";

	/**
	 * 退出房间
	 */
	public static final String LOGOUTROOM = "com.example.myxingmeng.logoutroom";

	/**
	 * DATESELECTROOM
	 * 约见选择门店
	 */
	public static final String DATESELECTROOM = "com.example.myxingmeng.date_select_room";
	/**
	 * comfirmDate
	 * 确定约见
	 */
	public static final String COMFIRMDATE = "com.example.myxingmeng.comfirm_date";
	/**
	 * RELOGINTABLE
	 * 断线重登
	 */
	public static final String RELOGINTABLE = "com.example.myxingmeng.torelogintable";
	
	/**
	 * RELOGINTABLESUCCESS
	 * 断线重连成功
	 */
	public static final String RELOGINTABLESUCCESS = "com.example.myxingmeng.relogintable";
	
	/**
	 * RELOGINTIMEOUT
	 * 断线超时
	 */
	public static final String RELOGINTIMEOUT = "com.example.myxingmeng.relogintimeout";
	/**
	 * APPOINTLIST
	 * 跳转约见页面
	 */
	public static final String APPOINTLIST = "com.example.myxingmeng.appointlist";

	/**
	 * SETMATCHNUMBER
	 * 设置比赛专用的专用号
	 */
	public static final String SETMATCHNUMBER = "com.example.myxingmeng.set_match_number";

	/**
	 * RESTARTMATCH
	 * 重新开始
	 */
	public static final String RESTARTMATCH = "com.example.myxingmeng.restart_match";

	
	/**
	 * INDICATOR_WIN
	 * 提示后退一局
	 */
	public static final String INDICATOR_WIN = "com.example.myxingmeng.indicator_win";
	
	
	/**
	 * CANCELSCORE
	 * 取消打分框和约见对打分的影响
	 */
	public static final String CANCELSCORE = "com.example.myxingmeng.cancel_score";
	
	/**
	 * joinOrAttentRoom
	 * 加入或者关注门店
	 */
	public static final String JOINORATTENTROOM = "com.example.myxingmeng.joinorattentroom";
	/**
	 * cancelJoinOrAttentRoom
	 * 取消加入或取消关注门店
	 */
	public static final String CANCELJOINORATTENTROOM = "com.example.myxingmeng.canceljoinorattentroom";
	
	/**
	 * DATELEAVEMSG
	 * 门店发给单个用户的信息数量
	 */
	public static final String DATELEAVEMSG = "com.example.myxingmeng.dateleavemsg";
	/**
	 * HITPOOLMSG
	 * 门店消息
	 */
	public static final String HITPOOLMSG = "com.example.myxingmeng.hitpoolmsg";
	
	/**
	 * HITPOOLMSGLIST
	 * 门店的消息列表
	 */
	public static final String HITPOOLMSGLIST = "com.example.myxingmeng.hitpoolmsglist";
	/**
	 * WHETHERCOLLECTMSG
	 * 消息是否已收藏
	 */
	public static final String WHETHERCOLLECTMSG = "com.example.myxingmeng.whethercollectmsg";
	/**
	 * COLLECTORNOTCOLLECTMSG
	 * 收藏或取消收藏消息
	 */
	public static final String COLLECTORNOTCOLLECTMSG = "com.example.myxingmeng.collectornotcollectmsg";
	/**
	 * ATTROOMS
	 * 关注门店列表
	 */
	public static final String ATTROOMS = "com.example.myxingmeng.attroom";
	/**
	 * BEENTOROOMS
	 * 加入门店列表
	 */
	public static final String BEENTOROOMS = "com.example.myxingmeng.hasbeentorooms";

	/**
	 * JOINBEENTOROOMS
	 * 加入门店列表
	 */
	public static final String JOINBEENTOROOMS = "com.example.myxingmeng.joinbeentorooms";
	/**
	 * ShotOffInfo
	 * 获取对方指示牌信息
	 */
	public static final String SHOTOFFINFO = "com.example.myxingmeng.shotoff_info";
	/**
	 * ShotOffPlayer
	 * 对方选手
	 */
	public static final String SHOTOFFPLAYER = "com.example.myxingmeng.shotoff_player";
	/**
	 * ShotOffInfoShow
	 * 指示牌界面可见
	 */
	public static final String SHOWBILL = "com.example.myxingmeng.show_bill";
	
	/**
	 * 用户刷新显示列表
	 */
	public static final String REFRESH_R_NEW = "com.example.myxingmeng.refresh_r_new";
	/**
	 * 刷新房间列表
	 */
	public static final String REFRESH_ROOM_LIST = "com.example.myxingmeng.RefreshRoomList";
	/**
	 * 获取门店详细信息
	 */
	public static final String ROOMDETAIL = "com.example.myxingmeng.roomdetail";
	/**
	 * 启动刷新
	 */
	public static final String SPLASH_REFRESH = "com.example.myxingmeng.splash_refresh"; 
	/**
	 * 首次定位
	 */
	public static final String FIRST_LOCATION = "com.example.myxingmeng.first_location";
	

	/**
	 * 登录刷新
	 */
	public static final String LOGIN_REFRESHDATA = "com.example.myxingmeng.Login_refreshData";
	
	/**
	 * 用户登录成功
	 */
	public static final String REFRESH_ROOM_NEW = "com.example.myxingmeng.refresh_room_new";
	
	/**
	 * 登录界面
	 */
	public static final String LOGIN_TABLE = "com.example.myxingmeng.Login_table";
	/**
	 * 跳转登录
	 */
	public static final String TO_LOGIN = "com.example.myxingmeng.to_login";
	/**
	 * 注册
	 */
	public static final String REGISTER = "com.example.myxingmeng.register";
	/**
	 * 注册后登录
	 */
	public static final String REGISTER_LOGIN = "com.example.myxingmeng.register_login";
	/**
	 * 通过手机号找回后登录
	 */
	public static final String FINDBYPHONE_LOGIN = "com.example.myxingmeng.findbyphone_login";
	/**
	 * 找回密码
	 */
	public static final String FINDPWD = "com.example.myxingmeng.findpwd";
	/**
	 * 查找好友
	 */
	public static final String REFRESH_FRIEND = "com.example.myxingmeng.refreshFriend";
	/**
	 * 好友详情删除后刷新
	 */
	public static final String FRIENDDETAIL_DEL_REFRESH = "com.example.myxingmeng.FriendDetail_Del_Refresh";
	
	/**
	 * 跳转登录界面同步数据
	 */
	public static final String LOGIN_SYNC = "com.example.myxingmeng.Login_Sync";
	
	/**
	 * 获取随机匿名号个人信息成功
	 */
	public static final String ANONYMOUSSHOTOFFINFO = "com.example.myxingmeng.anonymousshotoff_info";
	/**
	 * 关注好友
	 */
	public static final String FOCUSORCANCELFOCUS = "com.example.myxingmeng.focusorcancelfocus";
	/**
	 * 获取自己的信息
	 */
	public static final String GETMYINFO = "com.example.myxingmeng.getmyinfo";
	
	/**
	 * 获取自己的背影图
	 */
	public static final String CHANGEHEADIMG = "com.example.myxingmeng.changeheadimg";
	/**
	 * 获取成就信息
	 */
	public static final String GETHONOR = "com.example.myxingmeng.gethonorlist";
	/**
	 * 主页自动登录
	 */
	public static final String HOT_START_LOAD = "com.example.myxingmeng.hot_start_load";
	/**
	 * discoveritemscount
	 */
	public static final String GETDISCOVERITEMSCOUNT="com.example.myxingmeng.getdiscoveritemscount";
	
	/**
	 * 获取战绩
	 */
	public static final String GETMYWARHISTORY = "com.example.myxingmeng.getmywarhistory";
	/**
	 * 粉丝 关注 数
	 */
	public static final String FANSORFOCUSCOUNT = "com.example.myxingmeng.fansorfocuscount";
	/**
	 * 粉丝数
	 */
	public static final String FANSCOUNT = "com.example.myxingmeng.fanscount";
	/**
	 * 自动登录
	 */
	public static final String OUTO_LOGIN = "com.example.myxingmeng.outo_login";
	/**
	 * 关注的人
	 */
	public static final String MYFRIENDS = "com.example.myxingmeng.myfriends";
	/**
	 * 我的粉丝
	 */
	public static final String MYFANS = "com.example.myxingmeng.myfans";
	
	/**
	 * 我的关注
	 */
	public static final String MYATTS = "com.example.myxingmeng.myatts";
	/**
	 * PLAYERINFO
	 * playerinfo
	 */
	public static final String PLAYERINFO = "com.example.myxingmeng.playerinfo";
	/**
	 * PLAYERCHANGENICKNAME
	 * 选手改变昵称
	 */
	public static final String PLAYERCHANGENICKNAME = "com.example.myxingmeng.playerchangenickname";
	
	/*
	 * PLAYERISAPPOINTING
	 * 选手是否在约见
	 */
	public static final String PLAYERISAPPOINTING = "com.example.myxingmeng.playerisappointing";
	/*
	 * PLAYERCANCELAPPOINT
	 * 选手取消约见
	 */
	public static final String PLAYERCANCELAPPOINT = "com.example.myxingmeng.playercancelappoint";

	/**
	 * SearchRoom
	 * 查找门店
	 */
	public static final String SEARCHROOM = "com.example.myxingmeng.searchroom";

	/**
	 * RecommendedPlayers
	 * 推荐选手
	 */
	public static final String RECOMMENDEDPLAYERS = "com.example.myxingmeng.recommended_players";
	/**
	 * 所有选手的信息
	 */
	public static final String ALLPLAYERINFO = "com.example.myxingmeng.other_playerinfo";
	/**
	 * ChooseFriends
	 * 选择好友
	 */
	public static final String CHOOSEFRIENDS = "com.example.myxingmeng.choosefriends";
	/**
	 * DelFriend
	 * 删除好友
	 */
	public static final String DEL_FRIEND = "com.example.myxingmeng.del_friend";
	/**
	 * 添加好友监听
	 */
	public static final String ADD_FRIEND_RECIVER = "com.example.myxingmeng.add_friend_reciver";
	
	/**
	 * EQUIPMENT
	 * 装备 
	 */
	public static final String EQUIPMENT = "com.example.myxingmeng.equipment";
	/**
	 * 关闭约见设置
	 */
	public static final String CLOSE_SET = "com.example.myxingmeng.close_set";
	/**
	 * 关闭换台
	 */
	public static final String CLOSECAMERA = "com.example.myxingmeng.closecamera";
	/**
	 * PUSHATTME
	 * 关注我的集合
	 */
	public static final String PUSHATTME = "com.example.myxingmeng.pushattme";
	/**
	 *REFRESH_MSG_MAIN_PAGER 
	 *msgmain界面
	 */
	public static final String REFRESH_MSG_MAIN_PAGER = "com.example.myxingmeng.refresh_msg_main_pager";
	/**
	 *REFRESH_MAIN 
	 *主页界面
	 */
	public static final String REFRESH_MAIN = "com.example.myxingmeng.refresh_main";
	/**
	 *CAMERA 
	 *摄像
	 */
	public static final String CAMERA = "com.example.myxingmeng.camera";
	/**
	 *YJEXREL 
	 *约见比赛互评/交换联系方式的页面
	 */
	public static final String YJEXREL = "com.example.myxingmeng.yjexrel";
	/**
	 *YJRESULT 
	 *约见比赛结果
	 */
	public static final String YJRESULT = "com.example.myxingmeng.yjresult";
	/**
	 *YJOVER 
	 *约见比赛交换评价结果
	 */
	public static final String YJOVER = "com.example.myxingmeng.yjover";
	/**
	 *YJLIST 
	 *约见列表界面
	 */
	public static final String YJLIST = "com.example.myxingmeng.yjlist";
	/**
	 *LEAVEDX 
	 *离开频道发送
	 */
	public static final String LEAVEDX = "com.example.myxingmeng.leavedx";
	/**
	 *SCORECLOSED 
	 *主页界面关闭打分框
	 */
	public static final String SCORECLOSED = "com.example.myxingmeng.scoreclosed";
	/**
	 *NOTIFYUSEABLE 
	 *是否使用台子
	 */
	public static final String NOTIFYUSEABLE = "com.example.myxingmeng.useable";
	/**
	 *MYOPPONENTS 
	 *我的对手列表
	 */
	public static final String MYOPPONENTS = "com.example.myxingmeng.myopponents";
	/**
	 *RANKINFO 
	 *排行榜排位信息
	 */
	public static final String RANKINFO = "com.example.myxingmeng.rankinfo";
	/**
	 *REFRESHAFTERLOGIN 
	 *登录台子后恢复页面
	 */
	public static final String REFRESHAFTERLOGIN = "com.example.myxingmeng.refreshafterlogin";
	/**
	 *ROOMSERVERDOWN 
	 *服务器崩溃
	 */
	public static final String ROOMSERVERDOWN = "com.example.myxingmeng.refreshafterroomservdown";
	/**
	 *REFRESHAFTERLOGINOUT 
	 *退出登录
	 */
	public static final String REFRESHAFTERLOGINOUT = "com.example.myxingmeng.refreshafterloginout";
	/**
	 *REFRESHAFTERREALLOGINOUT 
	 *退出登录
	 */
	public static final String REFRESHAFTERREALLOGINOUT = "com.example.myxingmeng.refreshafterrealloginout";
	/**
	 *PEOPLEMSGCHANGE 
	 *获取个人信息
	 */
	public static final String PeopleMsgChanged = "com.example.myxingmeng.peoplemsgchanged";
	/**
	 *GETACTINFO 
	 *确认获取活动列表
	 */
	public static final String GETACTINFO = "com.example.myxingmeng.getactinfo";
	/**
	 *GETACTLIST 
	 *得到活动列表
	 */
	public static final String GETACTLIST = "com.example.myxingmeng.getactlist";
	/**
	 *GETROOMACTLIST 
	 *房间活动列表
	 */
	public static final String GETROOMACTLIST = "com.example.myxingmeng.getroomactlist";
	/**
	 * 关闭约见页面
	 */
	public static final String CLOSENOPAGE = "com.example.myxingmeng.closenumberpage";
	/**
	 * 个人修改昵称
	 */
	public static final String REFRESHNICKNAME = "com.example.myxingmeng.refreshnickname";
	/**
	 * 关闭编辑昵称页面
	 */
	public static final String CLOSEMYITEMS = "com.example.myxingmeng.closemyitems";
	/**
	 * 跟换城市
	 */
	public static final String CHANGECITY = "com.example.myxingmeng.changecity";
	/**
	 * 跟换住址
	 */
	public static final String CHANGEADDR = "com.example.myxingmeng.changeAddr";
	/**
	 * 关闭注册登录页面
	 */
	public static final String CLOSE_LOGIN_MODE_PAGER = "com.example.myxingmeng.close_login_mode_pager";
	/**
	 * 关闭添加好友选择界面
	 */
	public static final String CLOSE_LOGIN_FINDFRINEDLIST_PAGER = "com.example.myxingmeng.close_login_findfrinedlist_pager";
	/**
	 * 我的约见比赛规则
	 */
	public static final String REFRESHPEOPLEMAINAPPOINT = "com.example.myxingmeng.refreshpeoplemainappoint";
	/**
	 * 我的评论
	 */
	public static final String REFRESHPEOPLEMAINTALKED = "com.example.myxingmeng.refreshpeoplemaintalked";

	/**
	 * 我的信箱
	 */
	public static final String REFRESHQYLT = "com.example.myxingmeng.refreshQylt";
	
	/**
	 * 通知我的信箱
	 */
	public static final String REFRESHDX = "com.example.myxingmeng.refreshDx";
	
	
	/**
	 * 关闭直播交流
	 */
	public static final String CLOSE_DX= "com.example.myxingmeng.close_DX";
	/**
	 * 刷新服务器名单
	 */
	public static final String REFRESHDATELIST = "com.example.myxingmeng.refreshDateList";
	/**
	 * 刷新服务器日期
	 */
	public static final String REFRESHDATE = "com.example.myxingmeng.refreshDate";
	/**
	 * 刷新最新朋友
	 */
	public static final String REFRESHNEWFRIEND = "com.example.myxingmeng.refreshNewFriend";
	/**
	 * 刷新排队
	 */
	public static final String REFRESHLINEUP = "com.example.myxingmeng.refreshLineUp";
	/**
	 * Carries no description of its own. Like the rest, it reaches only receivers registered for
	 * this exact string.
	 */
	public static final String STARTBILL = "com.example.myxingmeng.startbill";
	/**
	 * 删除排队
	 */
	public static final String DELET_LT = "com.example.myxingmeng.deletLT";
	/**
	 * 获取门店奖品信息
	 */
	public static final String GETROOMMATCHAWARDINFO = "com.example.myxingmeng.getroommatchawardinfo";
	/**
	 * 获取门店比赛日程信息
	 */
	public static final String GETROOMMATCHLIST = "com.example.myxingmeng.getroommatchlist";
	/**
	 * 获取门店比赛简介信息
	 */
	public static final String GETROOMMATCHREMARK = "com.example.myxingmeng.getroommatchremark";
	/**
	 * 获取门店比赛基本信息
	 */
	public static final String GETROOMMATCHBASICINFO = "com.example.myxingmeng.getroommatchbasicinfo";
	/**
	 * 获取门店优惠信息
	 */
	public static final String GETROOMCOUPONLIST = "com.example.myxingmeng.getroomcouponlist";
	/**
	 * 获取门店指定玩家战绩信息
	 */
	public static final String GETWARFRIENDSRANK = "com.example.myxingmeng.getwarfriendsrank";
	/**
	 * 获取门店战绩排行榜信息
	 */
	public static final String GETROOMRANK = "com.example.myxingmeng.getroomrank";
	/**
	 * 获取战绩基本信息
	 */
	public static final String GETWARBASICINFO = "com.example.myxingmeng.getwarbasicinfo";
	/**
	 * 投放盘内数
	 */
	public static final String DISKNUMBER = "com.example.myxingmeng.disk_number";
	
	/**
	 * 选项多的台子弹出插件
	 */
	public static final String DISSDIALOG = "com.example.myxingmeng.dissDialog";
	/**
	 * fullVideo任务广播
	 */
	public static final String TASKBROAD = "com.example.fullvideo.taskbroad";

	/**
	 * fullVideo下载进度刷新广播
	 */
	public static final String REFRESHDOWNLOAD = "com.example.fullvideo.refreshdownload";
	
	/**
	 * fullVideo续传完成后刷新广播
	 */
	public static final String REFRESHSETLIST = "com.example.fullvideo.refreshsetlist";
	
	/**
	 * 暂停下载的广播
	 */
	public static final String PAUSEREFRESH = "com.example.fullvideo.pauserefresh";
	
	/**
	 * 开启下载的广播
	 */
	public static final String STARTORPAUSEDL = "com.example.fullvideo.startorpause";
	
	/**
	 * 下载完成
	 */
	public static final String DOWNLOADACTION = "com.example.fullvideo.downloadaction";

	/**
	 * Signature permission that a sender of the download actions must hold before API 33, where
	 * RECEIVER_NOT_EXPORTED does not exist
	 */
	public static final String DOWNLOADPERMISSION = "com.example.hitpool.permission.DOWNLOAD_BROADCAST";
	
	/**
	 * Uses the fullvideo prefix like the download actions around it, although its name refers to
	 * rooms rather than downloads.
	 */
	public static final String ROOMASSISTS = "com.example.fullvideo.roomassists";
	
	/**
	 * 优惠券列表
	 */
	public static final String GETCOUPONLIST = "com.example.myxingmeng.getcouponlist";
	
	/**
	 * 优惠券信息
	 */
	public static final String GETCOUPONINFO = "com.example.myxingmeng.getcouponinfo";
	
	/**
	 * 领取优惠券
	 */
	public static final String GETCOUPON = "com.example.myxingmeng.getcoupon";
	
	/**
	 * 使用优惠券
	 */
	public static final String USECOUPON = "com.example.myxingmeng.usecoupon";
	
	/**
	 * 刷新优惠
	 */
	public static final String REFRESHDISCOUNT = "com.example.myxingmeng.refreshdiscount";
	
	/**
	 * 我的优惠券
	 */
	public static final String GETMYCOUPONLIST = "com.example.myxingmeng.getmycouponlist";
	
	/**
	 * 获取比赛列表数据
	 */
	public static final String GETMATCHLIST = "com.example.myxingmeng.getmatchlist";
	
	/**
	 * 获取句柄与坐满房间信息
	 */
	public static final String GETJOINEDROOMS = "com.example.myxingmeng.getjoinedrooms";
	
	/**
	 * 广播开启互动聊天
	 */
	public static final String AnonymousLoginTable = "com.example.myxingmeng.anonymouslogin_table";
	
	/**
	 * 广播发送位置信息
	 */
	public static final String SENDLOCATION = "com.example.myxingmeng.sendlocationfeedback";
	
	/**
	 * 广播发送验证码
	 */
	public static final String SENDVERIFYCODE = "com.example.myxingmeng.sendverifycode";
	
	/**
	 * 广播发送校验手机号
	 */
	public static final String SENDVERIFYACCOUNTRES = "com.example.myxingmeng.sendverifyaccountresult";
	
	/**
	 * 广播校验验证码
	 */
	public static final String VERIFYSENDCODE = "com.example.myxingmeng.verifysendcode";
	
	/**
	 * 广播发送热度信息
	 */
	public static final String SENDTIP = "com.example.myxingmeng.sendtip";
	
	/**
	 * 广播修改新密码
	 */
	public static final String MODIFYPWD = "com.example.myxingmeng.modifypwd";
	
	/**
	 * 广播指定玩家战绩
	 */
	public static final String SENDWARHISTORY = "com.example.myxingmeng.sendwarhistory";
	
	/**
	 * 广播场内数
	 */
	public static final String DISKRESULT = "com.example.myxingmeng.disk_result";
	
	/**
	 * 广播模式暂停
	 */
	public static final String STOPPLAYTIME = "com.example.myxingmeng.stop_play_time";
	
	/**
	 * 广播模式恢复
	 */
	public static final String STOPCURRENTTIME = "com.example.myxingmeng.stop_current_time";
	
	/**
	 * 加载新闻首页的4个图
	 */
	public static final String DYNAMIC_REFRESH_IMG = "com.example.myxingmeng.dynamic_refresh_img";
	
	/**
	 * ts长连接
	 */
	public static final String NETSOCKETINFO = "com.example.net.socket.info";
	/**
	 * trs长连接
	 */
	public static final String TRSNETSOCKETINFO = "com.example.net.trssocket.info";
	/**
	 * trs发包长连接
	 */
	public static final String TRSSNDNETSOCKETINFO = "com.example.net.trssndsocket.info";
	/**
	 * ts发包长连接
	 */
	public static final String APPSNDNETSOCKETINFO = "com.example.net.appsndsocket.info";
	
}
