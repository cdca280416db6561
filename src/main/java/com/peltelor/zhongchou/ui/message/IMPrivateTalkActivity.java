package com.peltelor.zhongchou.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.activity.SettingTalkActivity;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * 私聊界面
 * @Description :
 */
public class IMPrivateTalkActivity extends FragmentActivity implements
        View.OnClickListener {
    
    
    private TextView txtGroupName;
    
    /**
     * Peer id from the URI's targetId parameter. It is used for the conversation URI and passed to
     * the settings screen.
     */
    private String mTargetId = "";
   
    /**
     * 此app activity
     */
    public static IMPrivateTalkActivity appPrivate;
    
    private String title;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_grouptalk);
        // Static reference to the latest created instance, set on each create.
        appPrivate=this;
        Intent intent = this.getIntent();
        // A data URI is required; without one getData() is null and this line throws.
        mTargetId = intent.getData().getQueryParameter("targetId");
        String goupname = intent.getData().getQueryParameter("groupname");
        // Example: ?targetId=7&groupname=Alex with no title gives the title "Alex".
        title=intent.getData().getQueryParameter("title")!=null?intent.getData().getQueryParameter("title"):goupname;
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .appendQueryParameter("groupname", title).build();
        // The fragment must exist in the layout under R.id.talkid, or setUri is called on null.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.talkid);
        fragment.setUri(uri);
        txtGroupName = (TextView) findViewById(R.id.groupname);
        txtGroupName.setText(title);
        ImageView backImg = (ImageView) findViewById(R.id.backImg);
        backImg.setOnClickListener(this);
        ImageView seting = (ImageView) findViewById(R.id.iv_set);
        seting.setOnClickListener(this);
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        
    }

    @Override
    public void onClick(View view) {
        
        if (view.getId() == R.id.backImg) {
            // Hides the keyboard only when some view has focus, because getCurrentFocus() can
            // return null and its window token is needed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focused = getCurrentFocus();
            if (focused != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            onBackPressed();
        }else if(view.getId() == R.id.iv_set){
                Intent in =new Intent(this , SettingTalkActivity.class);
                in.putExtra("targetId", mTargetId);
                in.putExtra("conversationType", "PRIVATE");
                in.putExtra("groupName", title);
                // Request code 2; onActivityResult only calls super, so nothing returned from
                // settings changes this screen.
                startActivityForResult(in, 2);
                overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    
}
