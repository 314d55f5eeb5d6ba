// Stand-in for the one-key phone login SDK (not served; a sign-in service is not rebuilt):
// the authorization dialog's look. Only what the stand-in dialog draws (custom views, login
// button text/colour/background, number colour, background) and the first agreement link are
// stored; other setters are no-ops.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    /** A view from addCustomView; finish = a click closes the dialog. */
    public static final class CustomView {
        public final View view;
        public final boolean finish;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finish, ShanYanCustomInterface listener) {
            this.view = view; this.finish = finish; this.listener = listener;
        }
    }

    public final List<CustomView> customViews = new ArrayList<>();
    public String logBtnText, privacyOneUrl;
    public Integer logBtnTextColor, numberColor; // null = not set
    public Drawable logBtnImg, background;

    private ShanYanUIConfig() {}

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        // Stored settings.
        public Builder setAuthBGImgPath(Drawable d) { c.background = d; return this; }
        public Builder setNumberColor(int color) { c.numberColor = color; return this; }
        public Builder setLogBtnText(String text) { c.logBtnText = text; return this; }
        public Builder setLogBtnTextColor(int color) { c.logBtnTextColor = color; return this; }
        public Builder setLogBtnImgPath(Drawable d) { c.logBtnImg = d; return this; }
        public Builder addCustomView(View view, boolean finishOnClick, boolean type, ShanYanCustomInterface l) {
            c.customViews.add(new CustomView(view, finishOnClick, l));
            return this;
        }

        // Accepted but not used by the stand-in dialog.
        public Builder setDialogTheme(boolean dialog, int w, int h, int x, int y, boolean bottom) { return this; }
        public Builder setDialogDimAmount(float amount) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNavText(String text) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavReturnImgPath(Drawable d) { return this; }
        public Builder setNavReturnBtnWidth(int w) { return this; }
        public Builder setNavReturnBtnHeight(int h) { return this; }
        public Builder setNavReturnBtnOffsetRightX(int x) { return this; }
        public Builder setNavReturnImgHidden(boolean hidden) { return this; }
        public Builder setAuthNavHidden(boolean hidden) { return this; }
        public Builder setLogoImgPath(Drawable d) { return this; }
        public Builder setLogoWidth(int w) { return this; }
        public Builder setLogoHeight(int h) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberBold(boolean bold) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setShanYanSloganHidden(boolean hidden) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnWidth(int w) { return this; }
        public Builder setLogBtnHeight(int h) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return this; }
        public Builder setPrivacyGravityHorizontalCenter(boolean center) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d, String e) { return this; }
        /**
         * Only the URL is kept and the agreement name is discarded; this stub's dialog shows
         * neither.
         */
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setPrivacyOffsetBottomY(int y) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setPrivacySmhHidden(boolean hidden) { return this; }
        public Builder setCheckBoxWH(int w, int h) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setCheckBoxMargin(int l, int t, int r, int b) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setCheckBoxHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { return this; }
        public Builder setPrivacyOffsetX(int x) { return this; }

        public ShanYanUIConfig build() { return c; }
    }
}
