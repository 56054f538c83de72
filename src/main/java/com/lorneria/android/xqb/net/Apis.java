package com.lorneria.android.xqb.net;

public class Apis {

    public static String gold = "http://app.shop.example//business/v4/gold";//签到
    public static String getUserFundInfo = "http://app.shop.example//member/v3/getUserFundInfo";//查看用户的所有可支取的有效收益
    public static String getUserOrderInfo = "http://app.shop.example//order/v3/getUserOrderInfo";//过往订单查询
    public static String getMessageList = "http://app.shop.example//msg/v3/getMessageList";//消息接口
    public static String getAllWebsite = "http://app.shop.example//member/v4/getAllWebsite";//根据用户的手机信息，如操作系统、网络状况、APP版本等返回webview加载地址
    public static String analysisClipBoardV4 = "http://app.shop.example//product/v4/analyClipBoard";//分析商品口令 V4
    public static String getGoodDetail = "http://app.shop.example//product/v4/getGoodDetail";//商品详情
    public static String getUserShareCount = "http://app.shop.example//business/v4/getUserShareCount";//获取已分享次数
    public static String superSearch = "http://app.shop.example//product/v4/superSearch";//超级搜索
    public static String getGoldExchangeInfo = "http://app.shop.example//business/v3/gold/getGoldExchangeInfo";//获取金币转入余额列表
    public static String getZeroActivityList = "http://app.shop.example//business/v3/zero/getZeroActivityList";//0元购商品
    public static String getGoldDetailInfo = "http://app.shop.example//business/v3/gold/getGoldDetailInfo";//查询金币明细
    public static String goldExchange = "http://app.shop.example//business/v3/gold/goldExchange";//金币兑换余额
    public static String getProductList = "http://app.shop.example//product/v4/getProductList";//商品列表接口
    public static String getBannerInfo = "http://app.shop.example//business/v3/exlxs/getBannerInfo";//查询给渠道配置的轮播图
    public static String getTipsInfo = "http://app.shop.example//member/v4/getInformationFlow";//获取小贴士和新手教程，或一些不重要的通知
    public static String getTaskCenterInfo = "http://app.shop.example//business/v3/getTaskCenterInfo";//获取任务中心数据
    public static String getTaskCenterInfoV4 = "http://app.shop.example//business/v4/getTaskCenterInfo";//获取任务中心数据 V4
    public static String getUploadOrderList = "http://app.shop.example//order/v3/accountInfoInOrderLog";//请求手动上传记录
    public static String getVerifyCode = "http://app.shop.example//login/v3/getVerifyCode";//获取验证码
    public static String getWithdrawalRecord = "http://app.shop.example//member/v3/getWithdrawalRecord";//获取提现列表
    public static String getClassifyInfo = "http://app.shop.example//product/v4/getClassifyInfo";//获取商品搜索分类
    public static String getNewAppVersion = "http://app.shop.example//version/v3/getNewAppVersion";//获取版本号
    public static String getInviteList = "http://app.shop.example//member/v3/getWXuserFriend";//微信用户好友
    public static String getAccountInfo = "http://app.shop.example//member/v3/getAccountInfo";//微信与支付宝账号
    public static String getHomeAdvert = "http://app.shop.example//business/v3/exlxs/getuserAdvart";//获取首页推广信息
    public static String getWxUser = "http://app.shop.example//member/v4/getWxuser";//获取微信信息
    public static String getRegistrationId = "http://app.shop.example//msg/v3/getRegistrationId";//消息推送绑定极光推送

    public static String itemConvertV4 = "http://app.shop.example//member/v4/itemConvert";//金币转入余额 V4
    public static String analyClipBoard = "http://app.shop.example//product/v3/analyClipBoard";//分析商品口令
    public static String sendVerificationCode = "http://app.shop.example//login/v3/sendVerificationCode";//发送验证码
    public static String signIn = "http://app.shop.example//business/v3/gold/signIn";//金币签到
    public static String uploadOrder = "http://app.shop.example//order/v3/accountInfoInOrder";//手动回传订单
    public static String tbLogin = "http://app.shop.example//jxtapi/tbLogin";//同步code
    public static String shareResult = "http://app.shop.example//member/v3/shareResult";
    public static String loginByPhone = "http://app.shop.example//login/v3/loginByPhone";//验证码登陆
    public static String applyForWithdraw = "http://app.shop.example//member/v3/applyForWithdraw";//申请提现
    public static String verifyPhone = "http://app.shop.example//login/v3/verifyMobile";//校验手机是否绑定
    public static String loginByWx = "http://app.shop.example//login/v3/loginByWx";//微信登陆
    public static String bindTaobao = "http://app.shop.example//member/v3/bindTaobao";//绑定ali
    public static String bindZfb = "http://app.shop.example//member/v3/bindZfb";//绑定支付宝账号
    public static String bindPhone = "http://app.shop.example//member/v3/modifyMobile";//绑定手机号
    public static String sharePromotion = "http://app.shop.example//product/v4/sharePromotion";//分享图文转换链接接口


}
