// Stand-in for the BoomMenu library: how many pieces (menu entries) the menu holds.
package com.nightonke.boommenu.i;

public enum d_2 {
    HAM_6(6);

    private final int count;

    d_2(int count) {
        this.count = count;
    }

    /** The number of pieces. */
    public int c() {
        return count;
    }
}
