// Stand-in for the BoomMenu library: listener told the index of the menu entry the user taps.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
