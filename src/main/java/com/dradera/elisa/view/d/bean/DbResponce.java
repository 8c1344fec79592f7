/*
 * Receives one calibration record in the server's field layout and converts it, through toDbData,
 * into the DbData the rest of the app uses. The conversion renames fields, parses sampletype_name
 * into SampleItemBean entries, and joins the ten fit parameters into one comma-separated string;
 * id is not carried over, and DbData fields with no source here stay null.
 */
package com.dradera.elisa.view.d.bean;

import java.util.ArrayList;

/**
 * 数据库
 */

public class DbResponce {

    public int id;
    public String sampletype_name;
    public String name;
    public String batch;
    public String tezhengtou;
    public String unit;
    public String c_centre;
    public String c_search_radius;
    public String t_centre;
    public String t_search_radius;
    public String c_count_radius;
    public String t_count_radius;

    public String jidian1;// 阴阳性判定系数1-4
    public String jidian2;
    public String jidian3;
    public String jidian4;
    // 产品类型
    public String chanpin_type;
    // 计数模式
    public String count_mode;
    // 拟合方法
    public String nihe_fangfa;
    // 曲线方程参数
    public String canshu1;
    public String canshu2;
    public String canshu3;
    public String canshu4;
    public String canshu5;
    public String canshu6;
    public String canshu7;
    public String canshu8;
    public String canshu9;
    public String canshu10;
    // 校准浓度
    public String jiaozhun_nongdu;
    // 校准品
    public String jiaozhun_data;
    // 校准偏差
    public String jiaozhun_piancha;
    // 浓度上下限
    public String nongdu_up;
    public String nongdu_down;
    // 吸光度 阴阳性临界值
    public String dx_yinxin_linjiezhi;
    public String dx_yangxing_linjiezhi;

    public DbData toDbData() {
        DbData dbData = new DbData();
        dbData.tezhengtou = tezhengtou;
        dbData.name = name;
        dbData.sampleItems = new ArrayList<>();
        // Segments are separated by '@' and the parts of a segment by commas; text with no '@' is
        // kept as one segment, and a null name leaves a single null segment that the loop skips,
        // giving an empty list.
        String[] split = {sampletype_name};
        if (sampletype_name != null && sampletype_name.contains("@")) {
            split = sampletype_name.split("@");
        }
        for (int i = 0; i < split.length; i++) {
            // Segments without a comma are dropped. Example: 'A,1,5@B,2@C' gives A with value 1
            // and back value 5, then B with value 2 and back value 0, and no entry for C.
            if (split[i] != null && split[i].contains(",")) {
                SampleItemBean sampleItemBean = new SampleItemBean();
                String[] str = split[i].split(",");
                if (str.length >= 1) {
                    sampleItemBean.name = str[0];
                }
                if (str.length >= 2) {
                    sampleItemBean.value = str[1];
                }
                if (str.length >= 3) {
                    sampleItemBean.backValue = str[2];
                } else {
                    sampleItemBean.backValue = "0";
                }
                dbData.sampleItems.add(sampleItemBean);
            }
        }

        dbData.batch = batch;
        dbData.unit = unit;
        dbData.c_center = c_centre;
        dbData.t_center = t_centre;
        dbData.c_search_radius = c_search_radius;
        dbData.t_search_radius = t_search_radius;
        dbData.c_count_radius = c_count_radius;
        dbData.t_count_radius = t_count_radius;

        dbData.jidian1 = jidian1;
        dbData.jidian2 = jidian2;
        dbData.jidian3 = jidian3;
        dbData.jidian4 = jidian4;
        dbData.cpType = chanpin_type;
        dbData.iType = count_mode;
        dbData.niheType = nihe_fangfa;
        // String concatenation turns a null parameter into the text null, so the result always
        // holds ten comma-separated entries, for example '1.5,null,...' when canshu2 is missing.
        String canshu = canshu1 + "," + canshu2 + "," + canshu3 + "," + canshu4 + "," + canshu5 +
                "," + canshu6 + "," + canshu7 + "," + canshu8 + "," + canshu9 + "," + canshu10;
        dbData.niheData = canshu;
        dbData.ndNum = jiaozhun_nongdu;
        dbData.jiaozhunData = jiaozhun_data;
        dbData.jiaozhunPc = jiaozhun_piancha;
        dbData.ndDown = nongdu_down;
        dbData.ndTop = nongdu_up;
        dbData.yinData = dx_yinxin_linjiezhi;
        dbData.yangData = dx_yangxing_linjiezhi;
        return dbData;
    }

}
