package com.galdetia.doraemon.helper.tracking;

/**
 * User actions reported to analytics; the constant name is the event name.
 */
public enum TrackingEvent {
    CourseMain_GiftBoxBtn,
    NotificationCenter_Btn,
    CourseMain_BannerAD
}
