/*
 * A stateless facade: every getter reads SettingsStore when called and every setter writes
 * straight to it, so a change shows on the next read with no caching. Booleans are stored as int 1
 * or 0 through readBoolean and writeBoolean, and the colour list is kept as colorCount plus the
 * keys color0, color1 and so on.
 */
package syrorio.lyricsfinder.utils;

import syrorio.lyricsfinder.rating.SettingsStore;

/**
 * Visual settings of the full player, kept in the app's preferences through SettingsStore (which
 * must be initialised first). The background settings go by two sets of names
 * (isBgVisible/isBackgroundEnabled, getRadius/getBackgroundRadius, getColor/getBackgroundColor),
 * and ColorPickerDialog's slots 3, 4 and 5 are read back as getNewColor, getEditedColor and getColor.
 */
public class AppSettings {

    /**
     * Returned as a copy when no list is stored; its first entry also fills any missing colorN
     * key.
     */
    private static final int[] DEFAULT_COLORS = {0xFFFF4081, 0xFF00BCD4, 0xFF4CAF50, 0xFFFFEB3B};
    private static AppSettings instance;

    /**
     * Created on first use; it holds no fields, so every instance reads the same stored values.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private static boolean readBoolean(String key, boolean defval) {
        // True only when the stored int is exactly 1; any other stored number reads as false, and
        // a missing key gives defval.
        return SettingsStore.readInt(key, defval ? 1 : 0) == 1;
    }

    private static void writeBoolean(String key, boolean val) {
        SettingsStore.writeInt(key, val ? 1 : 0);
    }

    public boolean isBgVisible() {
        return readBoolean("bgVisible", true);
    }

    public void setBgVisible(boolean visible) {
        writeBoolean("bgVisible", visible);
    }

    public boolean isBackgroundEnabled() {
        return isBgVisible();
    }

    public int getRadius() {
        return SettingsStore.readInt("bgRadius", 40);
    }

    public void setRadius(int radius) {
        SettingsStore.writeInt("bgRadius", radius);
    }

    public int getBackgroundRadius() {
        return getRadius();
    }

    public int getColor() {
        return SettingsStore.readInt("fifthColor", 0x80FF4081);
    }

    public int getBackgroundColor() {
        return getColor();
    }

    public boolean isCircleVisible() {
        return readBoolean("circleVisible", true);
    }

    public void setCircleVisible(boolean visible) {
        writeBoolean("circleVisible", visible);
    }

    public int getCakeCount() {
        return SettingsStore.readInt("cakeCount", 60);
    }

    public void setCakeCount(int count) {
        SettingsStore.writeInt("cakeCount", count);
    }

    public int getStrokeWidth() {
        return SettingsStore.readInt("strokeWidth", 6);
    }

    public void setStrokeWidth(int width) {
        SettingsStore.writeInt("strokeWidth", width);
    }

    public boolean getRotateColor() {
        return readBoolean("rotateColor", true);
    }

    /**
     * The circle's colours, never empty: with none stored the defaults are returned.
     */
    public int[] getColors() {
        int count = SettingsStore.readInt("colorCount", 0);
        if (count == 0) {
            // A clone, so callers cannot change the shared defaults. Calling setColors with an
            // empty array stores colorCount 0, so the next read also ends here.
            return DEFAULT_COLORS.clone();
        }
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            // Example: setColors({a, b}) stores color0 = a, color1 = b and colorCount 2, and this
            // loop returns {a, b}.
            colors[i] = SettingsStore.readInt("color" + i, DEFAULT_COLORS[0]);
        }
        return colors;
    }

    public void setColors(int[] colors) {
        for (int i = 0; i < colors.length; i++) {
            SettingsStore.writeInt("color" + i, colors[i]);
        }
        // Written after the colours. A shorter list leaves the old higher colorN keys in place,
        // and getColors ignores them because it reads only colorCount entries.
        SettingsStore.writeInt("colorCount", colors.length);
    }

    public void setFirstColor(int color) {
        SettingsStore.writeInt("firstColor", color);
    }

    public void setSecondColor(int color) {
        SettingsStore.writeInt("secondColor", color);
    }

    public void setThirdColor(int color) {
        SettingsStore.writeInt("thirdColor", color);
    }

    public int getNewColor() {
        return SettingsStore.readInt("thirdColor", 0xFFFFFFFF);
    }

    public void setFourthColor(int color) {
        SettingsStore.writeInt("fourthColor", color);
    }

    public int getEditedColor() {
        return SettingsStore.readInt("fourthColor", 0xFFFFFFFF);
    }

    public void setFifthColor(int color) {
        SettingsStore.writeInt("fifthColor", color);
    }
}
