/*
 * Stand-in for com.herewhite.sdk.WhiteboardView of the Herewhite (Netless) whiteboard Android SDK
 * 2.x: the WebView the whiteboard is drawn in. This stand-in loads no whiteboard page.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WhiteboardView extends WebView {

    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
