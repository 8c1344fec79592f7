/*
 * Keeps a record's Nd and Ys values as both text and float, with each setter updating its partner
 * field; T, C and Xs values stay plain strings.
 */
package com.dradera.elisa.view.d.bean;

/**
 * 记录数据bean
 */
public class RecordInfo {


    public String valueT;
    private String valueNd;
    private String valueYs;
    private float floatNd;
    private float floatYs;

    public String valueC;
    public String valueXs;

    public RecordInfo() {

    }


    public String getValueNd() {
        return valueNd;
    }

    public void setValueNd(String valueNd) {
        this.valueNd = valueNd;
        // Float.parseFloat throws on text that is not a number, after valueNd has already been
        // changed but before floatNd is updated.
        floatNd = Float.parseFloat(valueNd);
    }

    public String getValueYs() {
        return valueYs;
    }

    public void setValueYs(String valueYs) {
        this.valueYs = valueYs;
        floatYs = Float.parseFloat(valueYs);
    }

    public float getFloatNd() {
        return floatNd;
    }

    public void setFloatNd(float floatNd) {
        this.floatNd = floatNd;
        // Rounds the text to three decimals, for example 1.23456f becomes '1.235'.
        this.valueNd = String.format("%.3f", floatNd);
    }

    public float getFloatYs() {
        return floatYs;
    }

    public void setFloatYs(float floatYs) {
        this.floatYs = floatYs;
        this.valueYs = String.format("%.3f", floatYs);
    }

}
