/*
 * Read-only holders for pass-card entries, which PassCardInfoResponse lists as PassCardList.Card.
 * Card carries one card's figures, dates, texts and colours, and nests a Company for the issuer's
 * name. Neither class has setters or constructors, so their fields are filled only by
 * reflection-based parsing of the response. Unset fields keep Java defaults: null for strings and
 * Company, 0 for ints.
 */
package com.galdetia.doraemon.data.response.my;

/**
 * Pass-card entries as the API sends them.
 */
public class PassCardList {

    /**
     * type: 1 points, 2 count, 3 month. expireAt is in DateUtil.SERVER_FORMAT or empty. style is a
     * style name ("A", "B", "C") or empty. The colours are colour strings such as "#FF3F51B5".
     */
    public static class Card {

        /**
         * The meanings 1, 2 and 3 come from the class comment; 0 is what an entry without a type
         * yields.
         */
        private int type;
        private String name;
        /**
         * Nested object; stays null when the entry has no company, so callers must check before
         * getName().
         */
        private Company company;
        private String id;
        private String note;
        private String expireAt;
        private String title;
        private String subtitle;
        /**
         * remaining, total and used are separate fields with no computed relation here. A missing
         * one reads as 0, the same as a real zero.
         */
        private int remaining;
        private int total;
        private int used;
        /**
         * Kept as a raw int; this class gives its values no meaning.
         */
        private int status;
        private String style;
        private String titleColor;
        private String textColor;
        private String backgroundColor;
        private String borderColor;
        private String labelColor;
        private String accentColor;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public Company getCompany() {
            return company;
        }

        public String getId() {
            return id;
        }

        public String getNote() {
            return note;
        }

        public String getExpireAt() {
            return expireAt;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getRemaining() {
            return remaining;
        }

        public int getTotal() {
            return total;
        }

        public int getUsed() {
            return used;
        }

        public int getStatus() {
            return status;
        }

        public String getStyle() {
            return style;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getLabelColor() {
            return labelColor;
        }

        public String getAccentColor() {
            return accentColor;
        }
    }

    /**
     * Issuer of a card; only its name is carried.
     */
    public static class Company {

        private String name;

        public String getName() {
            return name;
        }
    }
}
