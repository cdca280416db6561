/*
 * Shows the user's profile page, with avatar, nickname, school and gender, and lets the user
 * change the avatar, nickname or password. onCreateView builds the views and a Member that holds
 * only the gender, so setValue and ModifyHeader work only after the view exists. Those two methods
 * fill member and the views together, and member is passed to the ModifyDialog instances. A
 * nickname change comes back through a listener that updates the text and asks
 * PersonDetailActivity to refresh.
 */
package com.peltelor.zhongchou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.activity.PersonDetailActivity;
import com.peltelor.zhongchou.dialog.ModifyDialog;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.utils.AnimUtil;
import com.peltelor.zhongchou.view.AddImageActivity;

/**
 * 我的-》我的信息的页面，包括头像，姓名等
 */
public class MineInfoFragment extends Fragment implements View.OnClickListener {
    private ModifyDialog mModifypDialog = null;// 修改密码的对话框
    private ModifyDialog mModifynDialog = null;
    private View mRootView;
    private TextView mNameTv;
    /**
     * Copy of the shown profile. initView sets the gender, setValue sets school, avatar URL and
     * nickname, and ModifyHeader sets the avatar.
     */
    private Member member;
    private TextView mSchoolNameTv;
    private ImageView mHeaderIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.mine_info_new, null);
        initView();
        return mRootView;
    }

    private void initView() {
        member = new Member();
        // 未登录时（地图的聚会对话框可打开他人主页）没有 loginer
        member.setGender(ZCApplication.loginer == null ? null : ZCApplication.loginer.getGender());
        ((RelativeLayout) mRootView.findViewById(R.id.lay_info_head)).setOnClickListener(this);
        ((RelativeLayout) mRootView.findViewById(R.id.lay_info_nickname)).setOnClickListener(this);
        ((Button) mRootView.findViewById(R.id.btn_modify_pwd)).setOnClickListener(this);
        mHeaderIv = (ImageView) mRootView.findViewById(R.id.head);
        ((ImageView) mRootView.findViewById(R.id.btn_top_left)).setOnClickListener(this);
        mNameTv = (TextView) mRootView.findViewById(R.id.tv_info_nickname);
        ((TextView) mRootView.findViewById(R.id.tv_info_gender)).setText(TextUtils.equals("f", member.getGender()) ? "女"
                : "男");
        mSchoolNameTv = (TextView) mRootView.findViewById(R.id.tv_info_school);
    }

    /**
     * Requires onCreateView to have run first, because member and the views are created there. The
     * values go into member before they are shown, so the dialogs opened later get the same data.
     */
    public void setValue(String headerUrl, String schoolName, String name) {
        member.setSchool(schoolName);
        member.setHeaderurl(headerUrl);
        member.setNickname(name);

        mNameTv.setText(name);
        mSchoolNameTv.setText(schoolName);
        ZCApplication.downLoadHead(mHeaderIv,
        		headerUrl, R.drawable.head_oval);

    }

    public void ModifyHeader(String path) {
        member.setHeaderurl(path);
		// The nickname is read back from the text view, so member also picks up a nickname changed
		// through the dialog.
		member.setNickname(mNameTv.getText().toString());
       ZCApplication.downLoadHead(mHeaderIv, path, R.drawable.head_oval);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_top_left:
                //关掉界面
                if(isVisible()){
                    ((PersonDetailActivity) getActivity()).hideOrDisplayFrag(false);
                }
                break;
            case R.id.lay_info_nickname:
                if (mModifynDialog == null)
                    mModifynDialog = new ModifyDialog(getActivity());
                // Type 1 opens the nickname dialog and type 0 the password dialog. member is
                // passed on every click, so the dialog always gets the current values.
                mModifynDialog.setType(1, member);
                mModifynDialog.setListener(new ModifyDialog.OnFinishListener() {
                    @Override
                    public void onFinish(String code) {
                        // The dialog returns the new nickname as code. It is shown here, and the
                        // host activity then reloads.
                        mNameTv.setText(code);
                        ((PersonDetailActivity) getActivity())
                                .onRefresh();
                    }
                });
                mModifynDialog.show();

                break;
            case R.id.lay_info_head:
                // 更换头像
                chooseImage();
                break;
            case R.id.btn_modify_pwd:
                if (mModifypDialog == null)
                    mModifypDialog = new ModifyDialog(getActivity());
                mModifypDialog.setType(0, member);
                mModifypDialog.show();
                break;
        }
    }
    private void chooseImage() {
        Intent intent = new Intent(getActivity(), AddImageActivity.class);
        // The picker is started for a result with request code 10008 through the host activity.
        intent.putExtra("choose_type_key", 1);
        AnimUtil.startActivityReslutAnim(getActivity(), intent,
                10008);

    }
}
