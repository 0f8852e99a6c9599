/*
 * Holds the app's shared static state: the update file location, server endpoint URLs, and mutable
 * session data such as the login flags, token and the delivery address fields. Each endpoint is
 * the base SeverUrl plus a relative path, and is concatenated once when the class initializes, so
 * later assignments to SeverUrl do not change the endpoint fields.
 */
package com.cn.talbevo.util;

import com.cn.teltalio.Entity.GoodsEntity;

public class AllConfig {
	public static float serverVersion=0;
	public static String  localVersion;
	/**
	 * Computed once at class load from Tools.getSDPath(), so saveFileName resolves to that path
	 * followed by talbevo/talbevo.apk.
	 */
	public static final String savePath =Tools.getSDPath()+"/talbevo/";
    public static final String saveFileName = savePath
            + "talbevo.apk";
    public static String appUpadateUrl;
    /*---------服务地址--------------*/
    public static String SeverUrl=System.getProperty("privilor.server", "https://app.freight-api.example/api/");//服务器地址
    /**
     * Plain concatenation adds no separator, so the base must end with a slash: a base ending in
     * api/ gives api/sys/get_version.php.
     */
    public static String updateUrl=SeverUrl+"sys/get_version.php";//升级
    public static String ifRegister=SeverUrl+"user/has_phone.php";//判断是否注册过
    /*点击获取短信验证码地址(注册获取)*/
    public static String smscode_getUrl=SeverUrl+"user/smscode_get.php";
    public static String registUrl=SeverUrl+"user/regist.php";//注册地址
    public static String loginUrl=SeverUrl+"user/login.php";//登陆地址
    public static String queryUrl=SeverUrl+"msg/query.php";//查询物流系统消息
    public static String pload_imgUrL=SeverUrl+"sys/upload_img.php";//上传图片
    public static String vehicle_first_getUrL=SeverUrl+"user/vehicle_first_get.php";//车主审核信息接口
    public static String vehicle_first_updateUrL=SeverUrl+"user/vehicle_first_update.php";//车主提交审核信息
    public static String userinfo_getUrL=SeverUrl+"user/userinfo_get.php";//用户信息接口
    public static String userinfo_updateUrL=SeverUrl+"user/userinfo_update.php";//用户信息修改
    public static String changepwdUrL=SeverUrl+"user/changepwd.php";//重置密码
    public static String changepwd_validcodeUrL=SeverUrl+"user/changepwd_validcode.php";//重置密码验证码
    public static String feedbackUrL=SeverUrl+"sys/feedback.php";//意见反馈接口
    public static String uploadLogUrL=SeverUrl+"sys/log_crash.php";//崩溃日志上传接口地址
    public static String sliderUrL=SeverUrl+"sys/slider.php";//幻灯片接口地址
    public static String fuel_fillUrL=SeverUrl+"map/fuel_fill.php";//监管油箱接口
    public static String getoilmapUrl=SeverUrl+"map/place_search.php";//获取地图上油站信息接口
    public static String getoillisturl=SeverUrl+"map/place_top.php";//获取油站列表接口
    public static String card_applyurl=SeverUrl+"fuel/card_apply.php";//申请油卡接口
    public static String card_apply_getUrl=SeverUrl+"fuel/card_apply_get.php";//申请油卡进度接口
    public static String getpositionUrl=SeverUrl+"location/getposition.php";//取实时定位信息
    public static String gettrackUrl=SeverUrl+"location/gettrack.php";//取历史轨迹
    public static String getalarmUrl=SeverUrl+"location/getalarm.php";//取报警位置
    public static String getmileageUrl=SeverUrl+"location/getmileage.php";//取里程时长
    public static String pay_offlineUrL=SeverUrl+"finance/pay_offline.php";//线下缴费接口地址
    public static String get_feerecord=SeverUrl+"finance/get_record.php";//费用支出记录查询接口地址
    public static String push_regUrl=SeverUrl+"user/push_reg.php";//推送注册接口
    public static String address_getlistUrl=SeverUrl+"address/address_getlist.php";//取地址信息接口
    public static String address_addUrl=SeverUrl+"address/address_add.php";//添加地址信息接口
    public static String address_updateUrl=SeverUrl+"address/address_update.php";//修改地址信息
    public static String address_deleteUrl=SeverUrl+"address/address_delete.php";//删除地址信息
    /*--------------项目固定数据-----------------*/
    public static String token,cityCode,proviceCode,userName,OilCardID,id;//用户名，token
    
    public static String searchString;//搜索关键字
    /**
     * Session flags start false on each process start and are changed only by assignment
     * elsewhere.
     */
    public static boolean isLogin=false;
    public static boolean ifLog=false; //判断是否记住密码
    public static String img_head="";
    public static String fromPalace;
    public static String post_name;//收货地址的名字
    public static String post_phone;//收货地址的电话
    public static String post_address;//收货地址的具体地址
    public static String post_area;//收货地址的区域地址
    public static String post_number;//收货地址的编号
    /**
     * A boxed Boolean initialized to false, so unboxing it only fails if it is later set to null.
     */
    public static Boolean county=false;
    /**
     * Null until a caller stores the current goods.
     */
    public static GoodsEntity goodsEntity;  //货物信息保存
}
