/*
 * Looks up the SDK's resources by name in the host app's package, so the SDK needs no R class of
 * its own. An unknown name gives 0.
 */
package com.galratro.core.res;

import android.content.Context;

public class UIManager {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDimen(Context context, String name) {
        return get(context, name, "dimen");
    }

    public static int getColor(Context context, String name) {
        return get(context, name, "color");
    }

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }
}
