// A plain stand-in for SmartRefreshLayout's CircleHeader (com.scwang.smartrefresh), written for this project:
// SmartRefreshLayout here draws the support library's round spinner itself.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

public class CircleHeader extends View {
    public CircleHeader(Context context) {
        super(context);
    }
}
