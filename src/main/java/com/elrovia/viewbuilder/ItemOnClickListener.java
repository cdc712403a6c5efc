package com.elrovia.viewbuilder;

/**
 * Taps on the rows of a form built by MXViewManager.
 */
public interface ItemOnClickListener {

    /**
     * These callbacks run on the main thread, from click handlers.
     */
    void onSelectItemListener(Object o);

    void onSelectItemDisableListener(Object o);

    void onSelectCreateListener(Object o);

    /** A read-only row or the feature row (type 6) was tapped; o is its MXViewCls. */
    void onLocationListener(Object o);
}
