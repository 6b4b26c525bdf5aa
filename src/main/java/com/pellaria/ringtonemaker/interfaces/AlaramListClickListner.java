/*
 * Callback contract with one method that takes two values, typed T and P by the implementer.
 */
package com.pellaria.ringtonemaker.interfaces;

public interface AlaramListClickListner<T,P> {
    void onclickAlaramList(T valuea,P valueb);
}
