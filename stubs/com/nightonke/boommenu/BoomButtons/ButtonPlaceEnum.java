// Stand-in for the BoomMenu library: where the menu's buttons are placed (HAM_6: six rows).
package com.nightonke.boommenu.c;

public enum e_2 {
    HAM_6
}
