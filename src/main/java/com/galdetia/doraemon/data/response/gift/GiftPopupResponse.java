package com.galdetia.doraemon.data.response.gift;

/**
 * Body of GiftPopup: {"popup": {...}} or {"popup": null} when there is nothing to show.
 */
public class GiftPopupResponse {

    private Popup popup;

    public Popup getPopup() {
        return popup;
    }

    /**
     * buttonAction is "web" (open buttonValue as a URL) or "close".
     */
    public static class Popup {

        private String id;
        private String title;
        private String content;
        private String imageUrl;
        private String buttonText;
        private String buttonAction;
        private String buttonValue;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getButtonAction() {
            return buttonAction;
        }

        public String getButtonValue() {
            return buttonValue;
        }
    }
}
