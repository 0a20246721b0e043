package com.galdetia.doraemon.api;

import com.galdetia.doraemon.util.LogUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * Base observer of ApiObservable; subclasses call super.update and then handle the event.
 */
public class ApiObserver implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        LogUtil.debug("ApiObserver", "event: " + data);
    }
}
