/*
 * Holds process-wide settings in static fields: a server list URL, session values, module ids,
 * web-shop URL prefixes and action names, client and device fields, paging sizes and user-facing
 * message texts. None of the fields is final, so any code can reassign one and every reader then
 * sees the new value. Nothing here guards concurrent writes.
 */
package com.sylarix.nb25.bean;

public class Constants {
	/**
	 * A complete URL on its own; unlike the prefixes below, it does not end in an open query key.
	 */
	public static String MOBILE_SERVERS_URL = "http://mserver.serverlist.example/servers.do";

	/**
	 * serverAdd, serverVersion and sessionKey start empty and keep whatever value is assigned to
	 * them later.
	 */
	public static String serverAdd = "";

	public static String serverVersion = "";
	public static String sessionKey = "";

	public static String clientLogoPath = "";

	public static String headpic = "";

	/**
	 * Module identifiers are strings. Home is "0", and the more, setting and about entries are
	 * "-1" to "-3", so compare them with equals rather than as numbers.
	 */
	public static String HOME_MODULE = "0";
	public static String MORE_MODULE = "-1";
	public static String SETTING_MODULE = "-2";
	public static String ABOUT_MODULE = "-3";

	public static String ADDRESSBOOK_MODULE = "6";

	/**
	 * createworkflow starts at 0. version_code is the integer 100, and version_name is a separate
	 * Chinese label meaning "current version: V2.0"; nothing here keeps the two in step.
	 */
	public static int createworkflow = 0;
	public static int version_code = 100;
	public static String version_name = "当前版本号：V2.0";

	/**
	 * The two flags start with opposite values: ifnoticenewversion is true and ifreloadindex is
	 * false.
	 */
	public static boolean ifnoticenewversion = true;
	public static boolean ifreloadindex = false;



	public static String imageurlfirst = "http://imgs.webstore.example/";

	/**
	 * The prefix ends in "?a=" with no value, so it needs an action name appended. For example,
	 * appending alllogininfopostpara gives "...apius.php?a=getAdLogin".
	 */
	public static String loginurlfirst = "http://www.webstore.example/shop/apius.php?a=";

	public static String alllogininfopostpara = "getAdLogin";
	public static String alllogininfopostpara_session = "getLoginInfo";
	public static String orderinfo_all = "getAllOrderByUser";
	public static String orderinfo_type = "getUserOrderInfoByType";

	public static String checkUserMobile = "checkUserMobile";
	public static String askMobileCode = "get_sms";

	public static String register = "register";
	public static String checkcapt = "checkcapt";
	/**
	 * resetpassfirst and photouploadfirst use different script names from loginurlfirst but end in
	 * the same open "?a=" form.
	 */
	public static String resetpassfirst = "http://www.webstore.example/shop/apied.php?a=";
	public static String resetpass = "resetPwd";
	public static String myaccount = "updateMbInfo";
	public static String photouploadfirst = "http://www.webstore.example/shop/apiupload.php?a=";
	/**
	 * This value carries a second parameter. Appended to photouploadfirst, it gives
	 * "...apiupload.php?a=upavatar&filename=avatar".
	 */
	public static String headphotoupload = "upavatar&filename=avatar";

	public static String commonUrlFirst = "http://www.webstore.example/shop/api.php?a=";

	public static String getHomePageImg = "getHomePageImg";
	public static String recStore = "recStore";
	public static String storeFactor = "storeFactor";
	public static String getListBySelname = "getListBySelname";
	public static String versionInfo = "versionInfo";
	public static String accessRenewal = "accessRenewal";
	public static String catachildPara = "topChild";
	public static String productionlistPara = "getProBytype";
	public static String goodinfoPara = "getProInfo";
	public static String goodinfoByCommonArrPara = "getGoodidByCommonArr";
	public static String goodEvlPara = "getEvlByGoodId";
	public static String shopcommentscore = "getStoreScore";
	public static String cartinfo = "getCart";
	public static String addcart = "addcart";
	public static String updatecart = "updatecart";
	public static String remvcartbyids = "remvcartbyids";
	public static String buygoods = "buygoods";
	public static String checkgoods = "checkgoods";
	public static String change_addr = "change_addr";
	public static String addOrder = "addOrder";
	public static String cancelOrder = "cancelOrder";
	public static String receiveOrder = "receiveOrder";

	public static String getSelectList = "getSelectList";

	public static String evaluation = "evaluation";

	public static String getLogistics = "getLogistics";

	/**
	 * Already a full URL with its action fixed to getsignature, so it needs nothing appended.
	 */
	public static String apipaygetsignature = "http://www.webstore.example/shop/apipay.php?a=getsignature";

	public static String getHistory = "getHistory";

	public static String addfeedback = "addfeedback";

	public static String getUserAddressls = "getUserAddressls";

	public static String setAddressdf = "setAddressdf";
	public static String getAreaKv = "getAreaKv";
	public static String addAddress = "addAddress";
	public static String rmAddress = "rmAddress";
	public static String getAddressinfo = "getAddressinfo";
	public static String editAddress = "editAddress";
	public static String getCollect = "getCollect";
	public static String deltCollectGood = "deltCollectGood";
	public static String deltCollectAllGood = "deltCollectAllGood";
	public static String addCollectGood = "addCollectGood";
	public static String isCollect = "isCollect";
	public static String getInvInfo = "getInvInfo";
	public static String addinv = "addinv";

	/**
	 * clientVersion is the string "1" and is separate from the integer version_code of 100.
	 */
	public static String clientVersion = "1";

	/**
	 * The device, token, OS, language, country, user and pass fields all start as empty strings
	 * until assigned.
	 */
	public static String deviceid = "";

	public static String token = "";

	public static String clientOs = "";

	public static String clientOsVer = "";

	public static String language = "";

	public static String country = "";

	public static String user = "";

	public static String pass = "";
	/**
	 * The page size and the search-history limit are numeric strings, "10" and "15", so numeric
	 * use needs parsing first.
	 */
	public static String pagesize = "10";
	public static String searchhistorynum = "15";

	/**
	 * Chinese texts: a network request error that may be a timeout, labels for the error code and
	 * the error message, and progress prompts for loading data and for submitting.
	 */
	public static String weberrordes = "网络数据请求错误，可能是网络超时。";

	public static String weberrorcode = "错误代码：";

	public static String weberrormsg = "错误信息：";

	public static String ProgressStr1 = "正在加载数据，请稍后";

	public static String ProgressStr2 = "正在提交，请稍后";

}
