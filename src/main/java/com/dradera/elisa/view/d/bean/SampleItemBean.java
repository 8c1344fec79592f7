/*
 * One sample type entry with name, value and background flag, shown in a picker by its name.
 */
package com.dradera.elisa.view.d.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

/**
 * 样本种类
 */

public class SampleItemBean implements Serializable, IPickerViewData {

    public String id;
    public String name;
    public String value;
    //背景值标识
    public String backValue;
    public boolean isDelete;

    public SampleItemBean() {
    }

    public SampleItemBean(String name, String value, String backValue) {
        // Entries built through this constructor get id '0'; the no-argument constructor leaves id
        // null.
        this.id = "0";
        this.name = name;
        this.value = value;
        this.backValue = backValue;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
