/*
 * Theme data parsed from JSON by Gson and cached under THEME_DATA. The top level holds the layout
 * family, two base background colours and the title-bar colour, plus one nested bean per home-tab
 * section: ad, banner, booking, custom buttons and logo. Fields with @SerializedName keep their
 * JSON key even if the Java field is renamed. Fields without it, including every field of the
 * nested beans, use the field name itself as the key, so renaming them breaks parsing of the
 * cached and received JSON. Only btnBean has setters; the rest is read-only after parsing.
 */
package com.galdetia.doraemon.data.response.theme;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * App theme: layout family, base colours and the styles of the home tab's sections. Stored as
 * JSON under the cache key THEME_DATA.
 */
public class ThemeInfoResponse {

    private int themeId;
    /**
     * Two base colours, keyed by their field names; either may be null when absent.
     */
    private String baseBackgroundColor1;
    private String baseBackgroundColor2;
    /**
     * Each nested section is null when its key is missing, so callers check getAd(), getBanner()
     * and the others before reading.
     */
    @SerializedName("ad")
    private AdBean ad;
    @SerializedName("banner")
    private BannerBean banner;
    /**
     * A plain string, not a bean; the annotation pins the key "titleBarColor".
     */
    @SerializedName("titleBarColor")
    private String titleBarColor;
    @SerializedName("booking")
    private BookingBean booking;
    /**
     * The field type is lower-case customBtnBean; the class name stands as it is.
     */
    @SerializedName("customBtn")
    private customBtnBean customBtn;
    @SerializedName("logo")
    private LogoBean logo;

    /**
     * Layout family: 1, 2 and 3 are the themed layouts, anything else the default one.
     */
    public int getThemeId() {
        return themeId;
    }

    public String getBaseBackgroundColor1() {
        return baseBackgroundColor1;
    }

    public String getBaseBackgroundColor2() {
        return baseBackgroundColor2;
    }

    /**
     * Ad section style.
     */
    public AdBean getAd() {
        return ad;
    }

    /**
     * Banner section style.
     */
    public BannerBean getBanner() {
        return banner;
    }

    /**
     * Title bar colour of theme 3, a colour string.
     */
    public String getTitleBarColor() {
        return titleBarColor;
    }

    /**
     * Recent-booking section style.
     */
    public BookingBean getBooking() {
        return booking;
    }

    /**
     * Custom buttons and their style.
     */
    public customBtnBean getCustomBtn() {
        return customBtn;
    }

    /**
     * Logo and brand name.
     */
    public LogoBean getLogo() {
        return logo;
    }

    /**
     * Ad section style. The upper-case field names are the JSON keys as written, e.g. "ADTitle".
     */
    public static class AdBean {

        private String ADTitle;
        private String ADFrameColor;
        /**
         * Position and frame style are raw ints with no mapping here; absent values read as 0.
         */
        private int ADPosition;
        private int ADFrameStyle;
        private String ADBtnBackgroundColor;
        private String ADBtnTitleColor;

        public String getADTitle() {
            return ADTitle;
        }

        public String getADFrameColor() {
            return ADFrameColor;
        }

        public int getADPosition() {
            return ADPosition;
        }

        public int getADFrameStyle() {
            return ADFrameStyle;
        }

        public String getADBtnBackgroundColor() {
            return ADBtnBackgroundColor;
        }

        public String getADBtnTitleColor() {
            return ADBtnTitleColor;
        }
    }

    /**
     * Banner section style; field names double as JSON keys.
     */
    public static class BannerBean {

        private String bannerTitle;
        private int bannerPosition;
        private String bannerFrameColor;
        /**
         * Frame and dot styles are numeric codes left uninterpreted by this class.
         */
        private int bannerFrameStyle;
        private int bannerDotStyle;

        public String getBannerTitle() {
            return bannerTitle;
        }

        public int getBannerPosition() {
            return bannerPosition;
        }

        public String getBannerFrameColor() {
            return bannerFrameColor;
        }

        public int getBannerFrameStyle() {
            return bannerFrameStyle;
        }

        public int getBannerDotStyle() {
            return bannerDotStyle;
        }
    }

    /**
     * Recent-booking section style; field names double as JSON keys.
     */
    public static class BookingBean {

        private String bookingTitle;
        private int bookingStyle;
        /**
         * Shadow, frame and coach styles are ints whose values this class does not interpret.
         */
        private int bookingBoxShadow;
        private int bookingFrameStyle;
        private int bookingCoachStyle;
        /**
         * Gson matches the key "isCustomColorUse" including the "is" prefix. Because of that, the
         * getter is getIsCustomColorUse rather than isCustomColorUse.
         */
        private boolean isCustomColorUse;

        public String getBookingTitle() {
            return bookingTitle;
        }

        public int getBookingStyle() {
            return bookingStyle;
        }

        public int getBookingBoxShadow() {
            return bookingBoxShadow;
        }

        public int getBookingFrameStyle() {
            return bookingFrameStyle;
        }

        public int getBookingCoachStyle() {
            return bookingCoachStyle;
        }

        public boolean getIsCustomColorUse() {
            return isCustomColorUse;
        }
    }

    /**
     * Style codes for the custom-button row plus the buttons themselves, in JSON order.
     */
    public static class customBtnBean {

        private int customBtnStyle;
        private int customBtnCtrlStyle;
        private int customBtnShadowStyle;
        /**
         * null when the key is missing, an empty list when the JSON array is empty.
         */
        private List<btnBean> customBtns;

        public int getCustomBtnStyle() {
            return customBtnStyle;
        }

        public int getCustomBtnCtrlStyle() {
            return customBtnCtrlStyle;
        }

        public int getCustomBtnShadowStyle() {
            return customBtnShadowStyle;
        }

        /**
         * Returns the parsed list itself, so changes made through it or through btnBean setters
         * alter this theme object.
         */
        public List<btnBean> getCustomBtns() {
            return customBtns;
        }

        /**
         * One custom button. btnId names its icon drawable ("ic_web"), btnFunc its action (web,
         * yt, fb, ig, line, phone, email) and btnInfo the action's target. The colours are colour
         * strings; backgroundColor and btnFrameColor may be empty.
         */
        public static class btnBean {

            /**
             * Every field is a string. btnId selects the icon and btnFunc the action, as the class
             * comment says.
             */
            private String btnId;
            private String btnColor;
            private String backgroundColor;
            private String btnFunc;
            private String btnName;
            private String btnInfo;
            private String btnFrameColor;

            public String getBtnId() {
                return btnId;
            }

            /**
             * The only setters in the theme model, so button entries can be adjusted after
             * parsing.
             */
            public void setBtnId(String btnId) {
                this.btnId = btnId;
            }

            public String getBtnColor() {
                return btnColor;
            }

            public void setBtnColor(String btnColor) {
                this.btnColor = btnColor;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public String getBtnFunc() {
                return btnFunc;
            }

            public void setBtnFunc(String btnFunc) {
                this.btnFunc = btnFunc;
            }

            public String getBtnName() {
                return btnName;
            }

            public void setBtnName(String btnName) {
                this.btnName = btnName;
            }

            public String getBtnInfo() {
                return btnInfo;
            }

            public void setBtnInfo(String btnInfo) {
                this.btnInfo = btnInfo;
            }

            public String getBtnFrameColor() {
                return btnFrameColor;
            }

            public void setBtnFrameColor(String btnFrameColor) {
                this.btnFrameColor = btnFrameColor;
            }
        }
    }

    /**
     * Logo section; field names double as JSON keys.
     */
    public static class LogoBean {

        /**
         * URL of the logo image, null when absent.
         */
        private String logoUrl;
        private String logoName;
        private String logoColor;

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getLogoName() {
            return logoName;
        }

        public String getLogoColor() {
            return logoColor;
        }
    }
}
