package com.galdetia.doraemon.adapter.home;

import com.galdetia.doraemon.data.response.course.BaseSettingResponse;

/**
 * A shortcut sent by the server in the base settings.
 */
public class HomeShortcut {
    private final BaseSettingResponse.Shortcut shortcut;

    public HomeShortcut(BaseSettingResponse.Shortcut shortcut) {
        this.shortcut = shortcut;
    }
}
