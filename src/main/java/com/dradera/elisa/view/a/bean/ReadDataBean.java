/*
 * Holds one stored record as public fields such as tongdao, xiangmu_name, batch, result, c_value
 * and t_value, along with id, uid, createtime and createtimes. APresenter.getResultData, when
 * given an IReadDataViewer, names this class as the response type and hands the viewer a List of
 * these. It implements Serializable, and only some of its fields have getters and setters.
 */
package com.dradera.elisa.view.a.bean;

import java.io.Serializable;

public class ReadDataBean implements Serializable {
    public int id;
    public String uid;
    public String tongdao;
    public String xiangmu_name;
    public String batch;
    public String yangben_name;
    public String xishi_beishu;
    /**
     * result, c_value, t_value and suanfa_value are all Strings, so any numeric use needs parsing
     * by the caller.
     */
    public String result;
    public String c_value;
    public String t_value;
    public String suanfa;
    public String suanfa_value;
    public String canshu;
    public String image;
    /**
     * shuju_image has no getter or setter, unlike image, so it is reached only through the public
     * field.
     */
    public String shuju_image;
    public String shuju_dian;
    public String jidian;
    /**
     * createtime is a String and createtimes a long. Only createtimes has a getter and setter, so
     * createtime is read and written directly.
     */
    public String createtime;
    public long createtimes;
    /**
     * isLocal has no accessor and stays false unless it is set through the public field.
     */
    public boolean isLocal;

    /**
     * Every accessor here just reads or writes its field with no checks, so null and empty strings
     * pass through unchanged.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getCreatetimes() {
        return createtimes;
    }

    public void setCreatetimes(long createtimes) {
        this.createtimes = createtimes;
    }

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
