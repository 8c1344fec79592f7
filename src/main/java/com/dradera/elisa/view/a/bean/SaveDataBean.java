/*
 * Carries the same String fields as ReadDataBean from tongdao to jidian, minus id, uid,
 * createtime, createtimes, shuju_image and isLocal. Unlike ReadDataBean, its fields are private
 * and reachable only through the getters and setters, and it does not implement Serializable.
 */
package com.dradera.elisa.view.a.bean;

public class SaveDataBean {
    /**
     * All fields are Strings, including result, c_value and t_value, so numeric values must be
     * turned into text before they are set.
     */
    private String tongdao;
    private String xiangmu_name;
    private String batch;
    private String yangben_name;
    private String xishi_beishu;
    private String result;
    private String c_value;
    private String t_value;
    private String suanfa;
    private String suanfa_value;
    private String canshu;
    /**
     * image is kept but shuju_image is not, so a ReadDataBean copied field by field into this bean
     * loses shuju_image.
     */
    private String image;
    private String shuju_dian;
    private String jidian;

    /**
     * Accessors only read or write the field. Nothing is validated, so null stays null.
     */
    public String getTongdao() {
        return tongdao;
    }

    public void setTongdao(String tongdao) {
        this.tongdao = tongdao;
    }

    public String getXiangmu_name() {
        return xiangmu_name;
    }

    public void setXiangmu_name(String xiangmu_name) {
        this.xiangmu_name = xiangmu_name;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getYangben_name() {
        return yangben_name;
    }

    public void setYangben_name(String yangben_name) {
        this.yangben_name = yangben_name;
    }

    public String getXishi_beishu() {
        return xishi_beishu;
    }

    public void setXishi_beishu(String xishi_beishu) {
        this.xishi_beishu = xishi_beishu;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getC_value() {
        return c_value;
    }

    public void setC_value(String c_value) {
        this.c_value = c_value;
    }

    public String getT_value() {
        return t_value;
    }

    public void setT_value(String t_value) {
        this.t_value = t_value;
    }

    public String getSuanfa() {
        return suanfa;
    }

    public void setSuanfa(String suanfa) {
        this.suanfa = suanfa;
    }

    public String getSuanfa_value() {
        return suanfa_value;
    }

    public void setSuanfa_value(String suanfa_value) {
        this.suanfa_value = suanfa_value;
    }

    public String getCanshu() {
        return canshu;
    }

    public void setCanshu(String canshu) {
        this.canshu = canshu;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShuju_dian() {
        return shuju_dian;
    }

    public void setShuju_dian(String shuju_dian) {
        this.shuju_dian = shuju_dian;
    }

    public String getJidian() {
        return jidian;
    }

    public void setJidian(String jidian) {
        this.jidian = jidian;
    }
}
