/*
 * Callback contract with one method that takes two values, typed T and P by the implementer.
 */
package com.pellaria.ringtonemaker.interfaces;

public interface TrimmedClickListner<T,P> {
    void onclickTrimedList(T valuea,P valueb);
}
