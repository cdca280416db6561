package com.peltelor.zhongchou.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.SettingTalkActivity;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.myentity.GroupInfoVO;
import com.peltelor.zhongchou.preferences.IWantPreference;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.calderix.frame.net.HttpClient;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 群聊界面
 * @Description :
 */
public class IMGroupTalkActivity extends FragmentActivity implements
        View.OnClickListener {


    /**
     * Header text view, filled with title in onCreate.
     */
    private TextView txtGroupName;

    /**
     * Group id from the URI's targetId parameter; it is empty until onCreate runs. It is used for
     * the group info request and passed to the settings screen.
     */
    private String mTargetId = "";

    private TextView mAlertTv = null;

    /**
     * Either the URI's title parameter or, when that is absent, its groupname parameter. It is
     * shown in the header, placed in the conversation URI as groupname and sent to settings as
     * groupName.
     */
    private String title="";
    /**
     * 此app activity
     */
    public static IMGroupTalkActivity appGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference to the latest created instance; nothing in this class clears it when
        // the activity finishes.
        appGroup = this;
        setContentView(R.layout.rong_grouptalk);
        Intent intent = this.getIntent();
        // The launching intent must carry a data URI; getData() returns null otherwise and this
        // call throws a NullPointerException.
        mTargetId = intent.getData().getQueryParameter("targetId");
        String goupname = intent.getData().getQueryParameter("groupname");
        // Example: for ?targetId=42&groupname=Friends with no title parameter, title becomes
        // "Friends"; adding &title=Team makes it "Team".
        title=intent.getData().getQueryParameter("title")!=null?intent.getData().getQueryParameter("title"):goupname;
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.talkid);
        // The URI path is conversation followed by the lowercased name of the GROUP type, with
        // targetId and groupname (set to title) as query parameters.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .appendQueryParameter("groupname", title).build();
        // The fragment comes from the layout under R.id.talkid; if the layout has no such
        // fragment, the cast yields null and this call throws.
        fragment.setUri(uri);
        txtGroupName = (TextView) findViewById(R.id.groupname);
        txtGroupName.setText(title);
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
        ImageView seting = (ImageView) findViewById(R.id.iv_set);
        seting.setOnClickListener(this);
        mAlertTv = (TextView) findViewById(R.id.tv_alert);
        // The alert animation only runs while the preference reports the user has not joined; the
        // handler is passed so the second move can follow.
        if(!IWantPreference.getJoinGroupValue(this)){
            int alertHeight = getResources().getDimensionPixelSize(R.dimen.group_alert_height);
            AnimUtil.iconToTop(mAlertTv, alertHeight, 2000,mHandler);
        }

    }

    /**
     * Created with the no-argument Handler, so it binds to the looper of the thread constructing
     * the activity. Any message it receives moves the alert to offset 0 over 2000 ms, whatever the
     * message holds.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnimUtil.iconToTop(mAlertTv, 0, 2000,null);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.backImg) {
            finish();
        }else if(view.getId() == R.id.iv_set){
            // The progress dialog is dismissed on a failure or a refusal, or in the success
            // callback just before the settings screen opens.
            ProgressHelper.getInstance().setText("");
            ProgressHelper.getInstance().show(IMGroupTalkActivity.this);
            // The reply is handled by the handler built in obtainGroupInfoRspcb, which opens
            // settings or shows an error.
            ApiRequest.getGroupsBygrpid(mTargetId, obtainGroupInfoRspcb());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. A result of 1 from settings tells
        // listeners to refresh through the "updateDate" broadcast, then closes this chat.
        if (resultCode==1) {
            sendBroadcast(new Intent("updateDate"));
            finish();
        }
    }

    /**
     * Builds the reply handler for the group info request. The body is decrypted with
     * Encryption.desEncrypt before being parsed as JSON with fields code, msg and data.groupinfo.
     */
    private AsyncHttpResponseHandler obtainGroupInfoRspcb() {
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String str) {
                try {
                    // Decryption comes before parsing. A failure here, in the JSON parse, or a
                    // missing code or msg field falls to the catch below.
                    str= Encryption.desEncrypt(str);
                    JSONObject response = new JSONObject(str);
                    String code = response.getString("code");
                    // Code "0" hides the progress and shows the server's msg. Code "1" continues.
                    // Any other code hides the progress and shows its msg too.
                    if (code.equalsIgnoreCase("0")) {
                        ProgressHelper.getInstance().dismiss();
                        String err = response.getString("msg");
                        ToastUtils.showToast(IMGroupTalkActivity.this,err);
                    } else if (code.equalsIgnoreCase("1")) {
                        // Opening the settings screen happens inside afterSuccessAction, which
                        // runs only when HttpClient.isSuccessResponse calls it for this response.
                        HttpClient.isSuccessResponse(ZCApplication.getApplication(), response,
                                new ResponseCallback(ZCApplication.getApplication()){
                                    @Override
                                    public void afterSuccessAction(Context context, JSONObject response) {
                                        JSONObject groubInfo = response
                                                .optJSONObject("data").optJSONObject("groupinfo");
                                        GroupInfoVO vo = new GroupInfoVO();
                                        // The groupinfo object is copied into a GroupInfoVO so it
                                        // can travel as an intent extra.
                                        vo.putValue(groubInfo);
                                        // The progress dialog is closed before the new screen
                                        // starts, so it does not stay over it.
                                        ProgressHelper.getInstance().dismiss();
                                        Intent in =new Intent(IMGroupTalkActivity.this , SettingTalkActivity.class);
                                        in.putExtra("groupinfo", vo);
                                        in.putExtra("targetId", mTargetId);
                                        in.putExtra("groupName", title);
                                        in.putExtra("conversationType", "GROUP");
                                        // Request code 1; onActivityResult acts only on the result
                                        // code this screen returns.
                                        startActivityForResult(in, 1);
                                        overridePendingTransition(R.anim.base_slide_right_in,
                                                R.anim.base_slide_remain);
                                    }
                                }
                        );             
                    } else {
                        ProgressHelper.getInstance().dismiss();
                        // Shows the whole response object through the JSONObject overload, not
                        // just a msg string.
                        ToastUtils.showToast(IMGroupTalkActivity.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressHelper.getInstance().dismiss();
                    ToastUtils.showToast(IMGroupTalkActivity.this, "呜呜，网络出错了~~");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable exception) {
                // Transport or HTTP failure: closes the dialog and shows the network error text.
                ProgressHelper.getInstance().dismiss();
                ToastUtils.showToast(IMGroupTalkActivity.this, "呜呜，网络出错了~~");
            }
        };
    }

}
