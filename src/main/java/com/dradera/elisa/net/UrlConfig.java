/*
 * Holds the server address and the endpoint paths the network layer sends requests to. Endpoint
 * paths are relative: RequestManager and BaseRequest.toString put BASE_URL in front of any path
 * that does not start with "http". The page and guide addresses are already absolute because
 * BASE_URL is built into them.
 */
package com.dradera.elisa.net;

public class UrlConfig {
    /**
     * Read once, when the class loads, from the system property elisa.server, else from a built-in
     * default. It must end with "/" because paths are appended to it with no separator, as in
     * BASE_URL + "yinsi.html".
     */
    public  static final String BASE_URL = System.getProperty("elisa.server", "http://203.0.113.10/");
    public  static final String LOGIN_ACCOUNT = "api/Login/sign";//登录
    public  static final String PRIVACY_POLICY = BASE_URL + "yinsi.html";//隐私政策
    public  static final String SERVICE_POLICY = BASE_URL + "xieyi.html";//服务政策
    /**
     * The file name is already percent-encoded, so the string is used in the URL as it is.
     */
    public  static final String USERINGHELP = BASE_URL + "%E4%BA%91E%E6%B5%8B%20APP%20%E6%99%BA%E8%83%BD%E5%88%86%E6%9E%90%E8%BD%AF%E4%BB%B6%E4%BD%BF%E7%94%A8%E6%8C%87%E5%8D%97.pdf";//使用流程
    public  static final String MY_VERSION = "api/Login/banben";//获取最新版本
    public  static final String READ_DATA = "api/Login/chaxun_details"; //查询
    public  static final String XIANG_MU = "api/Login/chaxun_xiangmu"; //查询项目
    public  static final String SYNC_DATA = "api/Login/get_time_data"; //同步数据
    public  static final String CESHI_SAVE = "api/Login/user_ceshi_save";//测试数据保存
    public  static final String MAINTAIN_DELETE = "api/Login/data_del";//试剂维护管理删除
    public  static final String IS_DING_BIAO = "api/Login/is_dingbiao_name"; //判断试剂标准品是否存在
    public  static final String DING_BIAO = "api/Login/new_dingbiao_qr"; //新建/更新 试剂或标准品
    public  static final String GET_DING_BIAO = "api/Login/get_data"; //获取试剂或标准品
    public  static final String DELETE_DATA  = "api/Login/user_ceshi_del"; //删除数据
    public  static final String DAO_CHU  = "api/Login/get_word"; //导出
    public  static final String SEARCH_DATA  = "api/Login/chaxun"; //查询
    public  static final String USER_LIST  = "api/Login/user_lst"; //用户列表
    public  static final String EDIT_ADDUSER_SAVE  = "api/Login/user_add"; //添加用户
    public  static final String EDIT_USER_SAVE  = "api/Login/user_upd"; //修改用户
    public  static final String EDIT_DELETE_USER  = "api/Login/user_del"; //删除用户
}
