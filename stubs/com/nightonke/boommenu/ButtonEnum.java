// Stand-in for the BoomMenu library: the kind of button the menu shows (only Ham, a row with icon
// and texts).
package com.nightonke.boommenu;

public enum ButtonEnum {
    Ham
}
