package com.galdetia.doraemon.ui.base;

/**
 * Marks an adapter as binding items of type T.
 */
public interface ItemBinder<T> {
}
