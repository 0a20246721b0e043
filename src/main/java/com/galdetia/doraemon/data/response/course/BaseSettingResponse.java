package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Company settings for the home tab.
 */
public class BaseSettingResponse {

    private boolean hasPassCardModule;
    private boolean hasPassCardTimeModule;
    private boolean hasPassCardCountModule;
    private boolean hasPassCardPackageModule;
    private boolean usePassCardQrPassive;
    private boolean giftBoxHidden;
    private List<CustomLink> customLinks;
    /**
     * Ad shown to logged-out users. adType is a link type name (web, phone, email, fb, yt, ig,
     * line); an empty adImage means no ad.
     */
    private String adType;
    private String adTitle;
    private String adImage;
    private String adLink;
    private List<Shortcut> shortcuts;

    public boolean hasPassCardModule() {
        return hasPassCardModule;
    }

    public boolean hasPassCardTimeModule() {
        return hasPassCardTimeModule;
    }

    public boolean hasPassCardCountModule() {
        return hasPassCardCountModule;
    }

    public boolean hasPassCardPackageModule() {
        return hasPassCardPackageModule;
    }

    public boolean usePassCardQrPassive() {
        return usePassCardQrPassive;
    }

    public boolean isGiftBoxHidden() {
        return giftBoxHidden;
    }

    public List<CustomLink> getCustomLinks() {
        return customLinks;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getAdLink() {
        return adLink;
    }

    public List<Shortcut> getShortcuts() {
        return shortcuts;
    }

    /**
     * A link shortcut. type is a link type name (web, phone, email, fb, yt, ig, line), icon an
     * image URL and color a colour string.
     */
    public static class CustomLink {

        private String type;
        private String title;
        private String subtitle;
        private String icon;
        private String link;
        private String color;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public String getColor() {
            return color;
        }
    }

    public static class Shortcut {

        private String type;
        private String title;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
