// Stand-in for the BoomMenu library: how many pieces (menu entries) the menu holds.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    HAM_6(6);

    private final int count;

    PiecePlaceEnum(int count) {
        this.count = count;
    }

    /** The number of pieces. */
    public int pieceNumber() {
        return count;
    }
}
