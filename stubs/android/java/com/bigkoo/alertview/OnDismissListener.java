// A small working replacement for AlertView's OnDismissListener (com.bigkoo.alertview), written for this project.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
