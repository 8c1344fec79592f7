// Stand-in for the Android-PickerView library (com.contrarywind): an item a picker wheel shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
