/*
 * Builds each server endpoint URL as a string constant: a shared base address, then a module
 * prefix, then an action name. Every constant except QUERY_SHAES derives from the base address, so
 * changing the base moves all of them. Changing a module prefix moves every endpoint built on that
 * prefix. The constants hold no state and need no call order; callers read the public fields
 * directly. The last four constants are not URLs: two field names and two integer codes, 0 and 1,
 * named for success and failure.
 */
package com.talvalio.api;

public class MyApi {
    /**
     * Root of every address below. It ends with a slash, so each prefix appends its own segment
     * without adding a separator. Every field here is a static final String built only from
     * literals and other such constants, which makes each one a compile-time constant. Java
     * inlines such constants into the classes that use them, so a change here takes effect there
     * only after those classes are recompiled.
     */
    private static final String IP = "http://www.app-server.example:8902/";

    /**
     * Application root. Only SYSTEM_HOST is built from this one. The module prefixes below each
     * repeat the root segment themselves, so renaming the root means editing every prefix line.
     */
    private static final String HOST = IP + "beauty/";
    private static final String MALL_HOST = IP + "beauty/mall/";
    private static final String INFO_HOST = IP + "beauty/info/";
    private static final String USER_HOST = IP + "beauty/user/";
    private static final String BBS_HOST = IP + "beauty/bbs/";
    private static final String INVEST_ADVISER_HOST = IP + "beauty/investAdviser/";
    private static final String HOME_HOST = IP + "beauty/home/";
    private static final String CHATROMM_HOST = IP + "beauty/chatRoom/";
    private static final String ABOUT_HOST = IP + "beauty/about/";


    /**
     * The base address unchanged. Appending a path without a leading slash gives a well-formed
     * URL; a path with a leading slash would produce a double slash after the port.
     */
    public static final String IMAGE = IP;  //图片存放地址
    /**
     * The only address not derived from IP. It points at a separate external service and is
     * unaffected by changes to the base.
     */
    public static final String QUERY_SHAES= "http://apis.baidu.com/apistore/stockservice/stock";
    /**
     * The one module prefix built from HOST rather than straight from IP. It resolves to the root
     * segment followed by system/.
     */
    private static final String SYSTEM_HOST = HOST + "system/";
    public static final String LOGIN = SYSTEM_HOST + "login";                   //登录
    public static final String REGISTER = SYSTEM_HOST + "register";             //注册
    public static final String SEND_VERIFY_CODE = SYSTEM_HOST + "sendVerifyCode"; //发送验证码
    public static final String UPLOAD_TMP_IMG = SYSTEM_HOST + "uploadTmpImg";       //上传临时图片
    public static final String ADVERTISEMENT = SYSTEM_HOST + "advertisement";       //首页广告
    public static final String RESET_PASSWORD = SYSTEM_HOST + "resetPassword";       //忘记密码
    /**
     * Lower-camel names like this are ordinary constants. The naming style changes nothing about
     * how they are built or used.
     */
    public static final String loginOut = SYSTEM_HOST + "loginOut";       //注销登陆
    public static final String uploadUserAvatar = SYSTEM_HOST + "uploadUserAvatar";       //上传头像
    public static final String updateUserAvatar = SYSTEM_HOST + "updateUserAvatar";       //更新头像
    public static final String CHECK_TOKEN = SYSTEM_HOST + "checkToken";       //验证token
    public static final String uploadTmpImgFile = SYSTEM_HOST + "uploadTmpImgFile";       //上传文件
    public static final String REG_CHANNEL_ID = SYSTEM_HOST + "regChannelId";       //注册推送ID
    /**
     * Listed among the system endpoints but built from USER_HOST, so it resolves under the user
     * module path, not the system one.
     */
    public static final String PUSH_MSG = USER_HOST + "pushMsg";       //推送消息
    public static final String SAVE_ORDER = SYSTEM_HOST + "saveOrder";       //支付宝支付那边反回回调接口

    //主页
    public static final String INDEX = HOME_HOST + "index";       //首页
    /**
     * The numeric suffixes only keep the names distinct. SEARCH, SEARCH2, SEARCH3 and SEARCH4
     * point at the search actions of the mall, bbs, info and home modules in that order; SEARCH3's
     * action is spelled infoSearch.
     */
    public static final String SEARCH4 = HOME_HOST + "search";       //全局搜索
    public static final String SEARCH_STORE = HOME_HOST + "searchStore";       //搜索线下门店
    public static final String SEARCH_TEACHER = HOME_HOST + "searchTeacher";       //搜索老师
    public static final String SEARCH_COURSE = HOME_HOST + "searchCourse";       //搜索线上课程
    public static final String SEARCH_TOPIC = HOME_HOST + "searchTopic";       //搜索话题
    /**
     * Shares the action name searchUser with SEARCH_USER, but this one resolves under the home
     * prefix and that one under the user prefix, so they reach different server actions.
     */
    public static final String SEARCH_USER2 = HOME_HOST + "searchUser";       //搜索用户
    public static final String SEARCH_INFOMATION = HOME_HOST + "searchInfomation";       //搜索资讯
    public static final String ATTENTION_USER = HOME_HOST + "attentionUser";       //关注用户(美咖、导师)
    public static final String UN_ATTENTION_USER = HOME_HOST + "unAttentionUser";       //取消关注用户(美咖、导师)

    //资讯
    public static final String INFO_INVEST = USER_HOST + "infoInvest";                          //投资导师列表
    /**
     * The investor and signing endpoints in this group are built from USER_HOST, not INFO_HOST, so
     * they resolve under the user module. INFO_INVEST and infoInvest produce identical strings, as
     * do INFO_INVEST_ORDER_DETAIL and infoInvestOrderDetail.
     */
    public static final String INFO_INVEST_ORDER_DETAIL = USER_HOST + "infoInvestOrderDetail";       //投资导师订单详情
    /**
     * Uses the info prefix, while its list counterpart on the next line uses the user prefix, so
     * the two collection endpoints sit in different modules.
     */
    public static final String courseCollection = INFO_HOST + "courseCollection";       //线上课程收藏
    public static final String COURSE_COLLECTION_LIST = USER_HOST + "courseCollectionList";       //线上课程收藏列表
    public static final String SIGN_TEACHER = USER_HOST + "signTeacher";       //签约美时导师
    public static final String SIGN_ORDER_DETAIL = USER_HOST + "signOrderDetail";       //签约导师订单详情
    public static final String COURSE_HDETAIL = INFO_HOST + "courseHdetail";       //线上课程横版详情
    public static final String RECOMMEND_LIST = INFO_HOST + "recommendList";       //资讯推荐
    public static final String INFO_LIST = INFO_HOST + "infoList";       //资讯
    public static final String INFO_TYPE = INFO_HOST + "infoType";       //资讯分类
    /**
     * The path segment is infoHdetil, which does not match the constant name's spelling. Callers
     * get exactly that segment.
     */
    public static final String INFO_HDETAIL = INFO_HOST + "infoHdetil";       //资讯横版详情
    public static final String infoCollection = INFO_HOST + "infoCollection";       //资讯收藏
    public static final String INFO_COLLECTION_LIST = USER_HOST + "infoCollectionList";       //资讯收藏列表
    public static final String COURSE_DETAIL = INFO_HOST + "courseDetail";       //课程详情
    public static final String COURSE_LIST = INFO_HOST + "courseList";       //课程推荐分类
    public static final String infoPraise = INFO_HOST + "infoPraise";       //点赞
    /**
     * commentInfo, COMMENT_INFO and COMMENT_INFO2 all evaluate to the same info/commentInfo
     * address, so any of them reaches the same action.
     */
    public static final String commentInfo = INFO_HOST + "commentInfo";       //资讯评论
    public static final String COMMENT_INFO = INFO_HOST + "commentInfo";       //资讯评论
    public static final String INFO_COMMENT_LIST = INFO_HOST + "infoCommentList";       //资讯评论列表
    public static final String SEARCH3 = INFO_HOST + "infoSearch";       //搜索资讯
    public static final String INFO_DETAIL = INFO_HOST + "infoDetail";       //资讯详情


    //商城
    public static final String MALL_HOST_INDEX = MALL_HOST + "index";       //商城主页
    public static final String SEARCH = MALL_HOST +"search";                  //搜索产品
    public static final String CATEGORY_PRODUCT_LIST = MALL_HOST + "categoryProductList";       //分类产品列表
    public static final String CATEGORY_HOME = MALL_HOST + "categoryHome";       //分类主页
    public static final String BUY_DETAIL = MALL_HOST + "buyDetail";       //产品购买说明
    public static final String SAFEGUARD_DETAIL = MALL_HOST + "safeguardDetail";       //售后保障
    public static final String MALL_PRODUCT_COLLECTION = MALL_HOST + "mallProductCollection";       //产品收藏
    public static final String MALL_PRODUCT_INFO = MALL_HOST + "mallProductInfo";       //产品预览
    /**
     * The mall module's home action, separate from INDEX, which resolves under the home module
     * prefix.
     */
    public static final String HOME = MALL_HOST + "home";       //主页
    public static final String PRODUCT_INTRODUCE = MALL_HOST + "productIntroduce";      //产品介绍
    public static final String PRODUCT_DETAIL = MALL_HOST + "productDetail";      //产品详情

    //用户
    public static final String applicationInvitationCode = USER_HOST + "applicationInvitationCode";       //申请邀请码
    /**
     * signTeacher and signOrderDetail match SIGN_TEACHER and SIGN_ORDER_DETAIL character for
     * character.
     */
    public static final String signTeacher = USER_HOST + "signTeacher";       //申请签约老师
    public static final String signOrderDetail = USER_HOST + "signOrderDetail";       //申请老师订单详情
    public static final String FRIEND_AUDIT_MSG = USER_HOST + "friendAuditMsg";       //好友审批信息
    public static final String AUDIT_FRIEND_APPLY = USER_HOST + "auditFriendApply";       //同意/拒绝好友申请
    public static final String SEARCH_USER = USER_HOST + "searchUser";       //搜索用户
    /**
     * ADD_FRIEND has no trailing slash, but addFriend further down does, so the two strings differ
     * for the same action. Appending an extra path segment to ADD_FRIEND needs the caller to add
     * the slash.
     */
    public static final String ADD_FRIEND = USER_HOST + "addFriend";       //添加好友
    public static final String FRIEND_LIST = USER_HOST + "friendList";       //好友列表
    public static final String DELETE_FRIEND = USER_HOST + "deleteFriend";       //删除好友
    public static final String CONTACT_BEAUTY = USER_HOST + "contactBeauty";       //联系美时通
    /**
     * MY_LEVEL and USER_DEGREE carry the same label but call different actions: myLevel and
     * userDegree.
     */
    public static final String MY_LEVEL = USER_HOST + "myLevel";                     //我的等级
    public static final String myInvitationCode = USER_HOST + "myInvitationCode";                     //我的邀请码
    public static final String BEAUTY_PUSH = USER_HOST + "beautyPush";              //美时推荐
    public static final String BEAUTY_PUSH_DETAIL = USER_HOST + "beautyPushDetail"; //美时推荐详情
    public static final String DEL_BEAUTY_PUSH = USER_HOST + "delBeautyPush";       //删除美时推荐
    public static final String BEAUTY_TICKET = USER_HOST + "beautyTicket";          //领取美时券
    public static final String UPDATE_PASSWORD = USER_HOST + "updatePassword";          //设置密码
    public static final String SET_USER_INFO = USER_HOST + "setUserInfo";           //设置用户信息
    public static final String SIGN_IN = USER_HOST + "signIn";                      //签到
    public static final String USER_DEGREE = USER_HOST + "userDegree";              //我的等级
    public static final String USER_DETAIL = USER_HOST + "userDetail";              //用户详情
    /**
     * MALL_ORDER and MALL_ORDER_DETAIL equal mallOrder and mallOrderDetail defined near the end of
     * the class.
     */
    public static final String MALL_ORDER = USER_HOST + "mallOrder";                //商城订单
    public static final String MALL_ORDER_DETAIL = USER_HOST + "mallOrderDetail";   //商城详情
    public static final String MALL_COLLECTION_LIST = USER_HOST + "mallCollectionList"; //商城收藏列表
    public static final String POST_COLLECTION_LIST = USER_HOST + "postCollectionList"; //帖子收藏列表
    /**
     * Sits in the user group but is built from INVEST_ADVISER_HOST. USER_EVALUATE2 holds the
     * identical string.
     */
    public static final String USER_EVALUATE = INVEST_ADVISER_HOST + "userEvaluate";          //用户点评
    public static final String MY_INVESTER = USER_HOST + "myInvester";              //我的导师
    public static final String USER_MSG_LIST = USER_HOST + "userMsgList";               //用户消息
    public static final String USER_MSG_SESSION_LIST = USER_HOST + "userMsgSessionList";               //用户会话消息
    public static final String DEL_USER_MSG_SESSION_LIST = USER_HOST + "delUserMsgSessionList";               //删除用户会话消息
    public static final String MY_POST_LIST = USER_HOST + "myPostList";               //我的帖子列表
    /**
     * Built from BBS_HOST even though it sits among the user constants, so it resolves under the
     * bbs segment.
     */
    public static final String DEL_USER_POST_LIST = BBS_HOST + "delUserPostList";               //删除帖子列表




    //社区
    public static final  String pushPost = BBS_HOST + "pushPost";        //发帖
    /**
     * Every constant in this group is built from BBS_HOST and resolves under the bbs segment.
     */
    public static final  String SECTION = BBS_HOST + "section";        //社区
    public static final  String sectionAttention = BBS_HOST + "sectionAttention";        //标签、机构、话题关注
    public static final  String COMMENT_LIST = BBS_HOST + "commentList";        //评论列表
    public static final String ATTENTION_LIST = BBS_HOST + "attentionList";             //关注列表
    public static final String FANS_LIST = BBS_HOST + "fansList";                   //粉丝列表
    public static final String FRIEND_DYNAMIC_LIST = BBS_HOST + "friendDynamicList"; //美咖动态列表
    public static final String RECOMMEND_POST_LIST = BBS_HOST + "recommendPostList";//推荐美咖列表
    public static final String attentionPost = BBS_HOST + "attentionPost";        //关注美咖
    /**
     * PARISEPOSTCOMMNET is spelled differently from its path segment, parisePostComment.
     * PARISE_POST_COMMENT has the same action name but lives under the adviser prefix, so the two
     * are not interchangeable.
     */
    public static final String parisePost = BBS_HOST + "parisePost";                //点赞
    public static final String PARISEPOSTCOMMNET = BBS_HOST + "parisePostComment";                //点赞评论
    public static final String commentPost = BBS_HOST + "commentPost";            //评论
    /**
     * COMMENT and COMMENT_LIST carry the same label but are distinct actions: comment and
     * commentList.
     */
    public static final String COMMENT = BBS_HOST + "comment";            //评论列表
    public static final String delPostComment = BBS_HOST + "delPostComment";            //删除评论
    public static final String WHISTLE_BLOWING = BBS_HOST + "whistleBlowing";       //社区举报
    public static final String COLLECTIONPOST = BBS_HOST + "collectionPost";       //收藏帖子
    public static final String POST_LIST = BBS_HOST + "postList";       //帖子列表
    public static final String POST_DETAIL = BBS_HOST + "postDetail";       //帖子详情
    /**
     * Same action name as USER_DETAIL but under the bbs prefix, so the two reach different
     * modules.
     */
    public static final String USER_DETAIL2 = BBS_HOST + "userDetail";       //用户详情
    public static final String SEARCH2 = BBS_HOST + "search";       //全局搜索
    public static final String SECTION_DETAIL = BBS_HOST + "sectionDetail";       //社区详情
    public static final String SECTION_POST_LIST = BBS_HOST + "sectionPostList";       //社区帖子列表

    //请求顶尖投资人列表
    public static final String LIST = INVEST_ADVISER_HOST + "list"; //请求顶尖投资人
    /**
     * Built from INVEST_ADVISER_HOST. POST_DETAIL2, COMMENT_POST, PRAISE_POST and
     * PARISE_POST_COMMENT share action names with bbs constants but resolve under this module.
     */
    public static final String INVESTER_DETAIL = INVEST_ADVISER_HOST + "investerDetail"; //顶尖投资人详情
    public static final String ATTENTION = INVEST_ADVISER_HOST + "attention"; //付费关注老师
    public static final String UN_ATTENTION = INVEST_ADVISER_HOST + "unAttention"; //取消关注老师
    public static final String HOT_POST = INVEST_ADVISER_HOST + "hotPost"; //热门帖子
    public static final String VIEW_POINT_LIST = INVEST_ADVISER_HOST + "viewPointList"; //看点列表
    public static final String INVEST_RECOMMEND = INVEST_ADVISER_HOST + "investRecommend"; //个股推荐
    public static final String POST_DETAIL2 = INVEST_ADVISER_HOST + "postDetail"; //帖子详情
    public static final String EVALUATE_TAGS = INVEST_ADVISER_HOST + "evaluateTags"; //评价优点标签
    public static final String USER_EVALUATE2 = INVEST_ADVISER_HOST + "userEvaluate"; //用户点评
    public static final String POST_COMMENT_LIST = INVEST_ADVISER_HOST + "postCommentList"; //帖子评论列表
    public static final String POST_COMMENT_REPLY_LIST = INVEST_ADVISER_HOST + "postCommentReplyList"; //评论回复列表
    public static final String PARISE_USER_EVALUATE = INVEST_ADVISER_HOST + "pariseUserEvaluate"; //用户评价点赞
    public static final String COMMENT_POST = INVEST_ADVISER_HOST + "commentPost"; //评论/回复
    public static final String PRAISE_POST = INVEST_ADVISER_HOST + "parisePost"; //（取消）点赞/踩
    public static final String PARISE_POST_COMMENT = INVEST_ADVISER_HOST + "parisePostComment"; //评论点赞
    public static final String INVEST_LECTURE_LIST = INVEST_ADVISER_HOST + "investLectureList"; //导师讲堂列表
    public static final String VIDEO_LIVE_LIST = INVEST_ADVISER_HOST + "videoLiveList"; //视频直播列表
    public static final String VIDEO_LIVE_INFO = INVEST_ADVISER_HOST + "videoLiveInfo"; //视频直播/回放信息
    /**
     * The name splits OUT_LINE, but the action segment is outlineLiveInfo, written as one word.
     */
    public static final String OUT_LINE_LIVE_INFO = INVEST_ADVISER_HOST + "outlineLiveInfo"; //视频直播(线下)
    public static final String PROMOTE_LIVE_LIST = INVEST_ADVISER_HOST + "promoteLiveList"; //促销活动列表
    public static final String LIVING_LIST = INVEST_ADVISER_HOST + "livingList"; //正在直播列表
    public static final String LIVING_DETAIL = INVEST_ADVISER_HOST + "livingDetail"; //正在直播详情
    public static final String LIVING = INVEST_ADVISER_HOST + "living"; //正在直播
    public static final String IMAGE_LIVE_LIST = INVEST_ADVISER_HOST + "imageLiveList"; //图文直播列表
    public static final String PARISE_LIVE_MESSAGE = INVEST_ADVISER_HOST + "pariseLiveMessage"; //点赞直播信息
    public static final String INSERT_INVESTER_REWARD = INVEST_ADVISER_HOST + "insertInvesterReward"; //打赏导师
    public static final String INSERT_LIVE_PRAISE = INVEST_ADVISER_HOST + "insertLivePraise"; //直播点赞
    public static final String DELETE_LIVE_PRAISE = INVEST_ADVISER_HOST + "deleteLivePraise"; //取消直播点赞
    public static final String EVALUATE_INVEST = INVEST_ADVISER_HOST + "evaluateInvest"; //点评投资导师
    /**
     * Built from INFO_HOST, not the adviser prefix, despite its place in this group.
     */
    public static final String COMMENT_INFO2 = INFO_HOST + "commentInfo"; //资讯评论
    /**
     * The chat room constants all use CHATROMM_HOST and resolve under the chatRoom segment.
     */
    public static final String CHATROMM_CHECKLINK = CHATROMM_HOST + "checkLink"; //验证房间版本
    public static final String CHATROMM_CHATLIST = CHATROMM_HOST + "chatList"; //聊天记录
    public static final String CHATROMM_LIVEUSERLIST = CHATROMM_HOST + "liveUserList"; //直播用户列表
    public static final String CHATROMM_SENDCHAT = CHATROMM_HOST + "sendChat"; //发送消息
    public static final String CHATROMM_OUTORINCHAT = CHATROMM_HOST + "outOrInChat"; //用户进出直播间消息提醒
    /**
     * The About_ constants and Check_Version use ABOUT_HOST. About_CheckVer and Check_Version call
     * different actions: checkNewVersion and checkVersion.
     */
    public static final String About_FeedBack = ABOUT_HOST + "addSystemFeedback";  //帮助与反馈
    public static final String About_App = ABOUT_HOST + "aboutApplication";  //关于美时通
    public static final String About_SystemNoti = ABOUT_HOST + "systemNotification"; //系统通知
    public static final String About_DeleSytemNoti = ABOUT_HOST + "delSystemNotification";  //删除通知
    public static final String About_SystemData = ABOUT_HOST + "systemNotificationDetail";  //系统通知详情
    public static final String About_CheckVer = ABOUT_HOST + "checkNewVersion";  //检测新的版本
    public static final String Check_Version = ABOUT_HOST + "checkVersion";  //检查版本
    /**
     * This and several constants below end with a slash, so a caller can append an identifier and
     * it becomes a new path segment. Constants without the slash would run the two together.
     */
    public static final String getMyRechargeDetail = USER_HOST + "getMyRechargeDetail/";          //我的充值详情
    public static final String getMyRechargeList = USER_HOST + "getMyRechargeList/";            //我的充值列表
    public static final String getInviteAbout = USER_HOST + "getInviteAbout";                  //邀请说明
    public static final String updateUserBackground = USER_HOST + "updateUserBackground";     //更改美时通背景
    public static final String setMyNickName = USER_HOST + "setMyNickName/";                   //设置昵称
    /**
     * This and the next three repeat INFO_INVEST_ORDER_DETAIL, INFO_INVEST, MALL_ORDER and
     * MALL_ORDER_DETAIL with identical strings.
     */
    public static final String infoInvestOrderDetail = USER_HOST + "infoInvestOrderDetail";                  //投资导师详情
    public static final String infoInvest = USER_HOST + "infoInvest";                          //导师列表
    public static final String mallOrder = USER_HOST + "mallOrder";                            //商城订单
    public static final String mallOrderDetail = USER_HOST + "mallOrderDetail";                //商城订单详情
    /**
     * Unlike ADD_FRIEND and DELETE_FRIEND, this and deleteFriend end with a slash. They give
     * different URLs once a segment is appended.
     */
    public static final String addFriend = USER_HOST + "addFriend/";                          //添加好友
    public static final String deleteFriend = USER_HOST + "deleteFriend/";                    //取消关注好友
    public static final String delMallProduct = USER_HOST + "delMallProduct/";                           //删除商品
    /**
     * Uses the adviser prefix and a trailing slash, unlike the user-module constants around it.
     */
    public static final String investSignAbout = INVEST_ADVISER_HOST + "investSignAbout/";                           //投资签约说明

    /**
     * Resolves to the same address that ShareApi.shareurl spells out in full. ShareApi does not
     * build it from this class, so changing IP here leaves that field unchanged.
     */
    public static final String getH5Detail = SYSTEM_HOST + "getH5Detail/";                //H5详情

    /**
     * Plain names, not URLs, and not built from any prefix: a status field name and a data field
     * name.
     */
    public static final String CODECODENAME = "code";
    public static final String CODEDATANAME = "data";
    /**
     * Status codes 0 and 1, named for success and failure. Any other value matches neither
     * constant.
     */
    public static final int CODESUCCESS = 0;
    public static final int CODEFAIL = 1;
}
