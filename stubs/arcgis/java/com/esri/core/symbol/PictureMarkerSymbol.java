// Plain stand-in for the ArcGIS Runtime: a point symbol drawn with a picture.
package com.esri.core.symbol;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends MarkerSymbol {
    private static final long serialVersionUID = 1L;
    private final transient Drawable drawable;

    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
    }

    public PictureMarkerSymbol(Context context, Drawable drawable) {
        this(drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
