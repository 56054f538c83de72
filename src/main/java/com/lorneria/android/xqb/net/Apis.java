/*
 * Holds the server endpoint URLs used by the network layer as public static strings, one per
 * request, all on the same host. The fields are not final, so any code can replace a URL at
 * runtime and later readers see the new value. Several features have both a v3 and a v4 path, such
 * as the task center and clipboard analysis, each in its own field.
 */
package com.lorneria.android.xqb.net;

public class Apis {

    public static String gold = "https://app.shop.example//business/v4/gold";//签到
    public static String getUserFundInfo = "https://app.shop.example//member/v3/getUserFundInfo";//查看用户的所有可支取的有效收益
    public static String getUserOrderInfo = "https://app.shop.example//order/v3/getUserOrderInfo";//过往订单查询
    public static String getMessageList = "https://app.shop.example//msg/v3/getMessageList";//消息接口
    public static String getAllWebsite = "https://app.shop.example//member/v4/getAllWebsite";//根据用户的手机信息，如操作系统、网络状况、APP版本等返回webview加载地址
    /**
     * The field says analysis while the path says analy; the v3 counterpart is analyClipBoard
     * below.
     */
    public static String analysisClipBoardV4 = "https://app.shop.example//product/v4/analyClipBoard";//分析商品口令 V4
    public static String getGoodDetail = "https://app.shop.example//product/v4/getGoodDetail";//商品详情
    public static String getUserShareCount = "https://app.shop.example//business/v4/getUserShareCount";//获取已分享次数
    public static String superSearch = "https://app.shop.example//product/v4/superSearch";//超级搜索
    public static String getGoldExchangeInfo = "https://app.shop.example//business/v3/gold/getGoldExchangeInfo";//获取金币转入余额列表
    public static String getZeroActivityList = "https://app.shop.example//business/v3/zero/getZeroActivityList";//0元购商品
    public static String getGoldDetailInfo = "https://app.shop.example//business/v3/gold/getGoldDetailInfo";//查询金币明细
    public static String goldExchange = "https://app.shop.example//business/v3/gold/goldExchange";//金币兑换余额
    public static String getProductList = "https://app.shop.example//product/v4/getProductList";//商品列表接口
    public static String getBannerInfo = "https://app.shop.example//business/v3/exlxs/getBannerInfo";//查询给渠道配置的轮播图
    /**
     * The field name does not match the path, which ends in getInformationFlow, so search by path
     * when matching server logs.
     */
    public static String getTipsInfo = "https://app.shop.example//member/v4/getInformationFlow";//获取小贴士和新手教程，或一些不重要的通知
    public static String getTaskCenterInfo = "https://app.shop.example//business/v3/getTaskCenterInfo";//获取任务中心数据
    /**
     * The v4 path of getTaskCenterInfo above; both fields remain, so each caller picks the version
     * by the field it reads.
     */
    public static String getTaskCenterInfoV4 = "https://app.shop.example//business/v4/getTaskCenterInfo";//获取任务中心数据 V4
    /**
     * Named for an upload list, but the path is accountInfoInOrderLog, the log variant of the
     * uploadOrder path.
     */
    public static String getUploadOrderList = "https://app.shop.example//order/v3/accountInfoInOrderLog";//请求手动上传记录
    public static String getVerifyCode = "https://app.shop.example//login/v3/getVerifyCode";//获取验证码
    public static String getWithdrawalRecord = "https://app.shop.example//member/v3/getWithdrawalRecord";//获取提现列表
    public static String getClassifyInfo = "https://app.shop.example//product/v4/getClassifyInfo";//获取商品搜索分类
    public static String getNewAppVersion = "https://app.shop.example//version/v3/getNewAppVersion";//获取版本号
    /**
     * The path ends in getWXuserFriend, not in the field's name.
     */
    public static String getInviteList = "https://app.shop.example//member/v3/getWXuserFriend";//微信用户好友
    public static String getAccountInfo = "https://app.shop.example//member/v3/getAccountInfo";//微信与支付宝账号
    /**
     * The path uses exlxs and getuserAdvart, which differ from the field name.
     */
    public static String getHomeAdvert = "https://app.shop.example//business/v3/exlxs/getuserAdvart";//获取首页推广信息
    public static String getWxUser = "https://app.shop.example//member/v4/getWxuser";//获取微信信息
    public static String getRegistrationId = "https://app.shop.example//msg/v3/getRegistrationId";//消息推送绑定极光推送

    /**
     * The v4 counterpart of goldExchange by their comments, though its path sits under member and
     * ends in itemConvert.
     */
    public static String itemConvertV4 = "https://app.shop.example//member/v4/itemConvert";//金币转入余额 V4
    public static String analyClipBoard = "https://app.shop.example//product/v3/analyClipBoard";//分析商品口令
    public static String sendVerificationCode = "https://app.shop.example//login/v3/sendVerificationCode";//发送验证码
    public static String signIn = "https://app.shop.example//business/v3/gold/signIn";//金币签到
    public static String uploadOrder = "https://app.shop.example//order/v3/accountInfoInOrder";//手动回传订单
    public static String tbLogin = "https://app.shop.example//jxtapi/tbLogin";//同步code
    public static String shareResult = "https://app.shop.example//member/v3/shareResult";
    public static String loginByPhone = "https://app.shop.example//login/v3/loginByPhone";//验证码登陆
    public static String applyForWithdraw = "https://app.shop.example//member/v3/applyForWithdraw";//申请提现
    /**
     * The path ends in verifyMobile.
     */
    public static String verifyPhone = "https://app.shop.example//login/v3/verifyMobile";//校验手机是否绑定
    public static String loginByWx = "https://app.shop.example//login/v3/loginByWx";//微信登陆
    public static String bindTaobao = "https://app.shop.example//member/v3/bindTaobao";//绑定ali
    public static String bindZfb = "https://app.shop.example//member/v3/bindZfb";//绑定支付宝账号
    /**
     * The path ends in modifyMobile, not in the field's name.
     */
    public static String bindPhone = "https://app.shop.example//member/v3/modifyMobile";//绑定手机号
    public static String sharePromotion = "https://app.shop.example//product/v4/sharePromotion";//分享图文转换链接接口


}
