/*
 * Holds one calibration record: test parameters, thresholds, fit settings and sample types, all as
 * public fields with no checks. DbResponce.toDbData fills part of it from server data,
 * DPresenter.dingBiao hands a whole instance to its save request, and copy makes an independent
 * duplicate through serialization.
 */
package com.dradera.elisa.view.d.bean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库数据Bean
 */

public class DbData implements Serializable {

    public String name;// 名称
    public String tezhengtou;// 特征头
    public boolean isOkResult;// 是否测试长度正常的图像（C点+T1T2T3）
    public String result;// 结果

    public String cDataPar;// C线偏差
    public String tDataPar;// T线偏差
    public String yinData;// 阴性临界值
    public String yangData;// 阳性临界值
    public String cData;// C线吸光度
    public String tData;// T线吸光度
    public String ysData;// 阴阳判定
    public String ysDataPar;// 阴阳吸光度
    public String jiaozhunData;// 标定时 对照吸光度
    public String jiaozhunPc;// 标定时 校准品偏差
    public String niheData;// 浓度算法
    public String niheDataTemp;// 浓度算法参数值

    public String c_count_radius;//c线计算半径
    public String t_count_radius;//t线计算半径

    public String c_center;// C中心
    public String c_search_radius;// C点搜索半径
    public String cpType;// 产品类型
    public String t_center;// T中心
    public String t_search_radius;// T点搜索半径
    public String iType;// 计数模式

    public String niheType;// 拟合方法

    public String unit;// 单位

    public List<String> cList;// C吸光度算法
    public List<String> tList;// T吸光度算法
    public List<String> mNongdu;// 浓度算法
    public String batch;// 批次
    public List<List<Float>> newCurve;// 标定曲线 XY 轴数据
    public List<List<Float>> newData;// 新的曲线数据
    public List<String> mXiShu;// 左侧稀释度系数显示

    public List<String> mXiShuPar;// 发送给下位机 稀释度系数 排序数据显示
    public List<String> mNongduPar;// 发送给下位机 线坐标排序的新数据 浓度
    public String jidian1;// 阴阳性判定系数1-4
    public String jidian2;
    public String jidian3;
    public String jidian4;
    public String ndDown;// 浓度范围上下限
    public String ndTop;
    public String ndNum;// 校准浓度
    /**
     * Filled by DbResponce.toDbData from the '@'-separated sample type text; SampleItemBean is
     * Serializable, so copy can carry these entries.
     */
    public ArrayList<SampleItemBean> sampleItems;

    // 通过序列化做深拷贝，失败时返回 null
    public DbData copy() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(byteOut);
            // Writing the whole object graph needs every non-null field value to be serializable;
            // String, ArrayList and Float are, but a List field holding a non-serializable
            // implementation would make writeObject throw, and copy would return null.
            objectOut.writeObject(this);
            // Reading back the bytes just written builds new lists and beans, so changing the
            // copy's sampleItems or curves leaves this instance unchanged.
            ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            DbData dbData = (DbData) objectIn.readObject();
            byteOut.close();
            objectOut.close();
            objectIn.close();
            return dbData;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached after either caught exception, so callers must check for null before using the
        // copy.
        return null;
    }
}
