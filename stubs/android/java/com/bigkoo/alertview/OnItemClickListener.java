// A small working replacement for AlertView's OnItemClickListener (com.bigkoo.alertview), written for this project.
package com.bigkoo.alertview;

/** position -1 is the cancel button; the destructive then the other buttons count from 0. */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
