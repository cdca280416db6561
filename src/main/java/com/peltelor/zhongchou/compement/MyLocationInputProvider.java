/*
 * Replaces the click behaviour of the Rong IM kit's location input plugin so that tapping it shows
 * only a toast; the inherited action is never called.
 */
package com.peltelor.zhongchou.compement;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.LocationInputProvider;

public class MyLocationInputProvider extends LocationInputProvider {
    private Context context;
    public MyLocationInputProvider(RongContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onPluginClick(View view) {
        Toast.makeText(context, "dsaf", 200).show();
    }
}
