/*
 * Carries the factory settings for photo capture, filtering, the averaging window, the C-line
 * threshold and debug mode as private strings behind plain getters and setters, and is
 * Serializable so an instance can be written out as a whole.
 */
package com.dradera.elisa.view.d.bean;

import java.io.Serializable;

/**
 * 出厂设置
 */
public class FactorySetBean implements Serializable {

    /**
     * Every value, including counts and the debug flag, is kept as unparsed text; no range or
     * format check happens here, so converting and validating is left to the code that reads it.
     */
    private String paizhao_times;  //拍照次数
    private String paizhao_yanchi;  //拍照延时
    private String paizhao_jiange;  //拍照间隔
    private String lvbo_jieci;  //滤波阶次
    private String window_step;  //窗口步长
    private String pianyi_value;  //窗口平均偏移值
    private String c_xian_yuzhi;  //c线阈值
    private String is_debug; //调试模式

    public String getPaizhao_times() {
        return paizhao_times;
    }

    public void setPaizhao_times(String paizhao_times) {
        this.paizhao_times = paizhao_times;
    }

    public String getPaizhao_yanchi() {
        return paizhao_yanchi;
    }

    public void setPaizhao_yanchi(String paizhao_yanchi) {
        this.paizhao_yanchi = paizhao_yanchi;
    }

    public String getPaizhao_jiange() {
        return paizhao_jiange;
    }

    public void setPaizhao_jiange(String paizhao_jiange) {
        this.paizhao_jiange = paizhao_jiange;
    }

    public String getLvbo_jieci() {
        return lvbo_jieci;
    }

    public void setLvbo_jieci(String lvbo_jieci) {
        this.lvbo_jieci = lvbo_jieci;
    }

    public String getWindow_step() {
        return window_step;
    }

    public void setWindow_step(String window_step) {
        this.window_step = window_step;
    }

    public String getPianyi_value() {
        return pianyi_value;
    }

    public void setPianyi_value(String pianyi_value) {
        this.pianyi_value = pianyi_value;
    }

    public String getC_xian_yuzhi() {
        return c_xian_yuzhi;
    }

    public void setC_xian_yuzhi(String c_xian_yuzhi) {
        this.c_xian_yuzhi = c_xian_yuzhi;
    }

    public String getIs_debug() {
        return is_debug;
    }

    /**
     * Any string is accepted, so what the debug flag's text means is decided by whoever reads it.
     */
    public void setIs_debug(String is_debug) {
        this.is_debug = is_debug;
    }
}
