package com.dradera.elisa.view.a.bean;

import com.dradera.elisa.view.d.bean.DbData;

import java.io.Serializable;

/**
 * Per-channel test state. Serializable so it can be passed between screens; dbData must also be
 * serializable for that to work.
 */
public class CeShiTongDaoBean implements Serializable {
    public String tongDaoName;
    public int tongDaoPosition;
    public String sampletype_name;//样本类型
    public String sample_old_name;//样本名称
    public String sample_xs;//稀释倍数
    public String sample_bv;//单位
    public String project;//项目名称
    public String batch;//批次
    public String xsNum;//吸收率
    public String cpType;//产品类型
    public double zz;//样本值
    public DbData dbData;//标定数据
    /**
     * Defaults to 1.0 so an unset factor leaves the value unchanged.
     */
    public float calibrationFactor = 1.0f;//标定因子值

    /**
     * Copies every field except tongDaoName and tongDaoPosition, so the target keeps its own
     * channel identity. dbData is deep-copied: the result screens write each channel's readings
     * into its own dbData.
     */
    public void copy(CeShiTongDaoBean old) {
        sampletype_name = old.sampletype_name;
        sample_old_name = old.sample_old_name;
        sample_xs = old.sample_xs;
        sample_bv = old.sample_bv;
        project = old.project;
        batch = old.batch;//批次
        xsNum = old.xsNum;//吸收率
        cpType = old.cpType;//产品类型
        dbData = old.dbData.copy();//标定数据
        zz = old.zz;//样本值
        calibrationFactor = old.calibrationFactor;//标定因子值
    }
}
