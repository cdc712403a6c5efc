/*
 * Callback contract that receives a clicked view's id and the item bound to it.
 */
package com.elrovia.qxcollect.listener;

public interface ItemClickListener
{
    void buttonClick(int viewId, Object item);
}
