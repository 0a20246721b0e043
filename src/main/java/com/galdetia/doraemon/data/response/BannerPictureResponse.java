/*
 * Gson-mapped body of BannerPicture: each SlideshowBean pairs a PhotoBean with a link. Gson leaves
 * fields that are missing from the JSON null or 0. The interval is in seconds, while
 * BannerAdapter.setInterval takes milliseconds, so 5 here corresponds to 5000 there.
 */
package com.galdetia.doraemon.data.response;

import java.util.List;

/**
 * Home banner slideshow.
 */
public class BannerPictureResponse {

    private List<SlideshowBean> slideshow;
    /**
     * Seconds between slides.
     */
    private int interval;

    public List<SlideshowBean> getSlideshow() {
        return slideshow;
    }

    public int getInterval() {
        return interval;
    }

    public static class SlideshowBean {

        private PhotoBean photo;
        /**
         * Page opened when the slide is tapped; may be empty.
         */
        private String linkURL;

        public PhotoBean getPhoto() {
            return photo;
        }

        public String getLinkURL() {
            return linkURL;
        }
    }

    public static class PhotoBean {

        private String url;
        private String thumbnailUrl;

        public String getUrl() {
            return url;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }
    }
}
