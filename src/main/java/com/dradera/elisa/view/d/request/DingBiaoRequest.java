/*
 * Flattens a DbData calibration bean into the flat string fields of a request to new_dingbiao_qr.
 * The constructor does all the work: it joins the sample items and the concentration and
 * coefficient lists into delimited strings, and copies scalar values straight across. When the
 * bean's product type or parameter data says a group of fields does not apply, it blanks that
 * whole group with empty strings. getUrl only returns the endpoint path.
 */
package com.dradera.elisa.view.d.request;

import com.dradera.elisa.net.base.BaseRequest;
import com.dradera.elisa.net.base.FieldName;
import com.dradera.elisa.view.d.bean.DbData;

public class DingBiaoRequest extends BaseRequest {

    @FieldName("jiaozhun_data")
    String jiaozhun_data;//　检量数据（曲线／拟合曲线）
    @FieldName("jiaozhun_nongdu")
    String jiaozhun_nongdu;// 检量浓度
    @FieldName("jiaozhun_piancha")
    String jiaozhun_piancha;// 检量偏差
    @FieldName("nongdu_down")
    String nongdu_down;//　最小浓度
    @FieldName("nongdu_up")
    String nongdu_up;//　最大浓度
    @FieldName("sampletype_name")
    String sampletype_name;// 样本类型,名字,最小吸光度,
    @FieldName("name")
    String name;//　定标名称
    @FieldName("batch")
    String batch;//　定标批号
    @FieldName("unit")
    String unit;//　 单位
    @FieldName("c_centre")
    String c_centre;// 购买C的产品名称
    @FieldName("t_centre")
    String t_centre;// 购买T产品的名称
    @FieldName("nongdu")
    String nongdu;// 浓度
    @FieldName("xishu")
    String xishu;// 系数（吸光度）
    @FieldName("c_search_radius")
    String c_search_radius;// C线查找半径
    @FieldName("t_search_radius")
    String t_search_radius;//　T线查找半径
    @FieldName("c_count_radius")
    String c_count_radius;//　C线计数半径
    @FieldName("t_count_radius")
    String t_count_radius;//　T线计数半径
    @FieldName("jidian1")
    String jidian1;// 斜率１
    @FieldName("jidian2")
    String jidian2;// 斜率２
    @FieldName("jidian3")
    String jidian3;// 偏移量1
    @FieldName("jidian4")
    String jidian4;// 偏移量
    @FieldName("chanpin_typeid")
    String chanpin_typeid;//　参数类型，0:浓度/系数
    @FieldName("count")
    String count;//　拟合方程类型：线性，对数，指数,多项式....
    @FieldName("c_value")
    String c_value;//　线性数据
    @FieldName("t_value")
    String t_value;//线型数据
    @FieldName("count_value")
    String count_value;//线性数据
    @FieldName("nongdu2")
    String nongdu2; //参数浓度
    @FieldName("xishu2")
    String xishu2;//　参数吸光度
    @FieldName("count2")
    String count2;// 参数拟合类型
    @FieldName("c_value2")
    String c_value2; // 参数c线数据
    @FieldName("t_value2")
    String t_value2;//　参数t线数据
    @FieldName("count_value2")
    String count_value2;// 参数差值数据
    @FieldName("nihe_fangfa")
    String nihe_fangfa;//拟合方法
    @FieldName("canshu")
    String canshu;
    @FieldName("dx_yinxin_linjiezhi")
    String dx_yinxin_linjiezhi;//　阴性临界值
    @FieldName("dx_yangxing_linjiezhi")
    String dx_yangxing_linjiezhi;//　阳性临界值

    public DingBiaoRequest(DbData bean) {
        // Sample items are joined as name,value,backValue per item, with "@" between items, so
        // items A(1,2) and B(3,4) give "A,1,2@B,3,4". Item 0 is read before the loop, so
        // sampleItems must hold at least one element or get(0) throws.
        StringBuilder builder = new StringBuilder();
        builder.append(bean.sampleItems.get(0).name).append(",").append(bean.sampleItems.get(0).value).append(",").append(bean.sampleItems.get(0).backValue);
        for (int i = 1; i < bean.sampleItems.size(); i++) {
            builder.append("@").append(bean.sampleItems.get(i).name).append(",").append(bean.sampleItems.get(i).value).append(",").append( bean.sampleItems.get(i).backValue);
        }
        this.sampletype_name = builder.toString();
        this.name = bean.name;
        this.batch = bean.batch;
        this.unit = bean.unit;
        this.c_centre = bean.c_center;
        this.t_centre = bean.t_center;
        // Only product type "0" sends the concentration and coefficient lists; any other type,
        // including null, sends empty strings for both.
        if ("0".equals(bean.cpType)){
            // A fresh builder is needed here because the previous one still holds the sample
            // string. Values are comma-joined, e.g. [1, 5, 10] gives "1,5,10"; like the sample
            // list, mNongdu and mXiShu must be non-empty.
            builder = new StringBuilder();
            builder.append(bean.mNongdu.get(0));
            for (int i = 1; i < bean.mNongdu.size(); i++) {
                builder.append(",").append(bean.mNongdu.get(i));
            }
            this.nongdu = builder.toString();

            builder = new StringBuilder();
            builder.append(bean.mXiShu.get(0));
            for (int i = 1; i < bean.mXiShu.size(); i++) {
                builder.append(",").append(bean.mXiShu.get(i));
            }
            this.xishu = builder.toString();
        }else {
            this.nongdu = "";
            this.xishu = "";
        }

        this.c_search_radius = bean.c_search_radius;
        this.t_search_radius = bean.t_search_radius;
        this.c_count_radius = bean.c_count_radius;
        this.t_count_radius = bean.t_count_radius;
        this.jidian1 = bean.jidian1;
        this.jidian2 = bean.jidian2;
        this.jidian3 = bean.jidian3;
        this.jidian4 = bean.jidian4;
        // chanpin_typeid carries the same cpType that chose the branch above.
        this.chanpin_typeid = bean.cpType;
        this.count = bean.iType;
        this.c_value = bean.cData;
        this.t_value = bean.tData;
        this.count_value = bean.ysData;

        // A null cDataPar alone decides whether the second, parameter set of fields is sent; when
        // it is null all six go as empty strings, and mNongduPar, mXiShuPar, tDataPar and
        // ysDataPar are not read.
        if (bean.cDataPar == null){
            this.nongdu2 = "";
            this.xishu2 = "";
            this.count2 = "";
            this.c_value2 = "";
            this.t_value2 ="";
            this.count_value2 = "";
        }else {
            // Same comma join as the first lists; mNongduPar and mXiShuPar must each hold at least
            // one value once cDataPar is non-null.
            builder = new StringBuilder();
            builder.append(bean.mNongduPar.get(0));
            for (int i = 1; i < bean.mNongduPar.size(); i++) {
                builder.append(",").append(bean.mNongduPar.get(i));
            }
            this.nongdu2 = builder.toString();

            builder = new StringBuilder();
            builder.append(bean.mXiShuPar.get(0));
            for (int i = 1; i < bean.mXiShuPar.size(); i++) {
                builder.append(",").append(bean.mXiShuPar.get(i));
            }
            this.xishu2 = builder.toString();
            // count2 reuses iType, the same value already sent as count.
            this.count2 = bean.iType;
            this.c_value2 = bean.cDataPar;
            this.t_value2 = bean.tDataPar;
            this.count_value2 = bean.ysDataPar;
        }
        // The fitting method, its parameters, the negative and positive cutoffs and the
        // calibration curve, concentration, deviation and range values are copied as given, with
        // no check for null.
        this.nihe_fangfa = bean.niheType;
        this.canshu = bean.niheData;
        this. dx_yinxin_linjiezhi = bean.yinData;
        this.dx_yangxing_linjiezhi = bean.yangData;
        this.jiaozhun_data = bean.jiaozhunData;
        this.jiaozhun_nongdu = bean.ndNum;
        this.jiaozhun_piancha = bean.jiaozhunPc;
        this.nongdu_down = bean.ndDown;
        this.nongdu_up = bean.ndTop;


    }

    @Override
    public String getUrl() {
        return "api/Login/new_dingbiao_qr";
    }
}
