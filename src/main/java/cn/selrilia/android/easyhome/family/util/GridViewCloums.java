/*
 * Works out how many grid columns fit across the screen by taking the usable width in density
 * units and dividing it by a cell width picked from the type code.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;

import cc.zuv.android.manager.WinMan;

public class GridViewCloums {

    public static int getCloums(Context context, int type) {
        WinMan wm = new WinMan(context);
        int imagewidth = 50;
        switch (type) {
            case 1:
                imagewidth = 77;
                break;
            case 2:
                imagewidth = 45;
                break;
            case 3:
                imagewidth = 15;
                break;

            default:
                break;
        }
        // Takes 30 density units off the width as margin, converts to density units and truncates;
        // e.g. width 1080 at density 3 with type 2 gives (1080-90)/3/45 = 7.33, so 7 columns.
        return (int) ((wm.getDefaultWidth() - 30 * wm.getDensity())
                / wm.getDensity() / imagewidth);
    }

}
