/*
 * Read-only holder for the admission notice's on/off switch, title and content, filled by response
 * parsing since it has no setters.
 */
package com.galdetia.doraemon.data.response.population;

/**
 * Admission notice shown before entering a store.
 */
public class StoreNotice {

    /**
     * false both when the notice is disabled and when the field is absent.
     */
    private boolean admissionNoticeEnabled;
    private String title;
    private String content;

    public boolean isAdmissionNoticeEnabled() {
        return admissionNoticeEnabled;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
