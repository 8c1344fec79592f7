/*
 * Holds one project name from the server and returns it as the text a picker wheel shows for this
 * entry.
 */
package com.dradera.elisa.view.c.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class XiangMuDataBean implements IPickerViewData {
    private String xiangmu_name;

    public String getXiangmu_name() {
        return xiangmu_name;
    }

    public void setXiangmu_name(String xiangmu_name) {
        this.xiangmu_name = xiangmu_name;
    }
    @Override
    public String getPickerViewText() {
        return xiangmu_name;
    }
}
