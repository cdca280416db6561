// Stand-in for the Umeng social SDK: the base of the app's WeChat callback activity. No WeChat
// client calls back here, so it does nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
