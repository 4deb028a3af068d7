/*
 * Callback contract for reporting a chosen BAWAdapterColor.ModelColorItem together with its
 * position.
 */
package com.brirevo.floatbuttonbackpress.Interfaces;

import com.brirevo.floatbuttonbackpress.Adapters.BAWAdapterColor;

public interface ButtonColorInterface {
     void colorSelected(BAWAdapterColor.ModelColorItem item, int position);
}
