// Stand-in for Android-PickerView (com.contrarywind): told when dragging a WheelView settles on another item.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
