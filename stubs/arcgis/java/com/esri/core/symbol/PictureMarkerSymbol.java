// Plain stand-in for the ArcGIS Runtime: a point symbol drawn with a picture.
package com.esri.core.symbol;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends MarkerSymbol {

    public PictureMarkerSymbol(Context context, Drawable drawable) {
    }
}
