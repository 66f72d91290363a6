/*
 * Stand-in for com.xys.libzxing.zxing.activity.CaptureActivity of the libzxing QR-code scanner
 * module: there is no camera here, so it ends at once with RESULT_CANCELED and no "result" extra.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
