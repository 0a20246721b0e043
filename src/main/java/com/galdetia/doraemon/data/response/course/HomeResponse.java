/*
 * Gson-mapped body of HomeAfterLogin, read only through getters, with an Avatar and a list of
 * RecentBooking entries nested inside.
 */
package com.galdetia.doraemon.data.response.course;

import java.util.List;

/**
 * Home summary of the logged-in user.
 */
public class HomeResponse {

    /**
     * Fields missing from the JSON stay at their defaults: 0 for homeStatus and activeDays, null
     * for email, avatar and recentBookings.
     */
    private int homeStatus;
    private String email;
    private Avatar avatar;
    private int activeDays;
    private List<RecentBooking> recentBookings;

    public int getHomeStatus() {
        return homeStatus;
    }

    public String getEmail() {
        return email;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public int getActiveDays() {
        return activeDays;
    }

    public List<RecentBooking> getRecentBookings() {
        return recentBookings;
    }

    public static class Avatar {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class RecentBooking {

        private String orderId;
        private String title;
        /**
         * Kept as the string the server sent; nothing here parses it.
         */
        private String time;
        private String subtitle;

        public String getOrderId() {
            return orderId;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }
}
