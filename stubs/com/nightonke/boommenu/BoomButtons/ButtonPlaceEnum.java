// Stand-in for the BoomMenu library: where the menu's buttons are placed (HAM_6: six rows).
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    HAM_6
}
