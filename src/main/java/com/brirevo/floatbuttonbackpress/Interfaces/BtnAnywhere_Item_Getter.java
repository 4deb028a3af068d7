/*
 * Callback contract whose single method hands an int position to the implementer.
 */
package com.brirevo.floatbuttonbackpress.Interfaces;

public interface BtnAnywhere_Item_Getter {
    void itemgetter(int position);
}
