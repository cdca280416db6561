/*
 * Full-screen dialog that edits either the logged-in member's password or nickname and sends the
 * change to the server. setType must be called first: it picks and inflates the layout, wires its
 * fields and hooks up the back button. Each form checks its input locally and shows a toast on the
 * first problem, then calls ApiRequest.SetMyInfo with the member's other fields unchanged. One
 * response handler serves both forms: it decrypts the reply, updates the stored password after a
 * password change, reports the new nickname to the listener and closes the dialog.
 */
package com.peltelor.zhongchou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.Member;
import com.peltelor.zhongchou.progress.ProgressHelper;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.CheckEmptyEditText;

import encrypt.MD5;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyDialog extends Dialog
{
  private EditText mNameEt;
  private View delete;
  private CheckEmptyEditText oldPSD, newPSD, newPSD2;
  private String newPsdStr;
  private View sumbit;
  private Context context;
  private Member member;
  private OnFinishListener listener;

  public ModifyDialog(Context context)
  {
    super(context, R.style.dialog_fullscreen);
    this.context = context;
  }

  /**
   * Type 0 builds the password form, and any other value builds the nickname form. The back button
   * is looked up only after the layout is set, so it is found in whichever layout was chosen.
   */
  public void setType(int type, Member member)
  {
    this.member = member;
    if (type == 0)
    {
      initViewPwd();
    }else
    {
      initViewNc();
    }
    ((ImageView)findViewById(R.id.btn_top_left)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { ModifyDialog.this.dismiss(); }
    });
  }

  private void initViewNc()
  {
    setContentView(R.layout.edit_lay);
    mNameEt = ((EditText)findViewById(R.id.edit_content));
    delete = findViewById(R.id.delete);
    mNameEt.setText(this.member.getNickname());
    mNameEt.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable s)
      {
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      // The clear button is visible only while the field holds text; it hides again once the user
      // deletes the last character.
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        if (s.length() > 0)
          ModifyDialog.this.delete.setVisibility(View.VISIBLE);
        else
          ModifyDialog.this.delete.setVisibility(View.GONE); 
      }
    });
    this.delete.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        ModifyDialog.this.mNameEt.setText("");
      }
    });
    this.sumbit = findViewById(R.id.submit);
    this.sumbit.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Strings are compared exactly, so "Tom " against a stored "Tom" counts as a change and is
        // sent.
        if("".equals(ModifyDialog.this.mNameEt.getText().toString()) ){
        	ToastUtils.showToast(ModifyDialog.this.context, "不能为空");
        } else if(ModifyDialog.this.member.getNickname().equals(ModifyDialog.this.mNameEt.getText().toString())){
        	ToastUtils.showToast(ModifyDialog.this.context, "昵称没有修改");
        }else {
        	// Gender, header url and school are passed from the member as they are, so only the
        	// nickname differs; no progress indicator is shown on this path.
        	ApiRequest.SetMyInfo("", "", ModifyDialog.this.mNameEt.getText().toString(), ModifyDialog.this.member.getGender(), ModifyDialog.this.member.getHeaderurl(), ModifyDialog.this.member.getSchool(), ModifyDialog.this.GetResultHanlder());
        }
      }
    });

  }

  private void initViewPwd()
  {
    setContentView(R.layout.repassword_lay);
    this.oldPSD = ((CheckEmptyEditText)findViewById(R.id.edit_old_psd));
    this.newPSD = ((CheckEmptyEditText)findViewById(R.id.edit_new_psd));
    this.newPSD2 = ((CheckEmptyEditText)findViewById(R.id.edit_new_psd_2));

    this.sumbit = findViewById(R.id.submit);
    this.sumbit.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Checks run in this order and stop at the first failure: old present, new present, new at
        // least 6 characters (so "12345" is refused), confirmation present, confirmation equal to
        // new, new different from old.
        if (!ModifyDialog.this.oldPSD.checkEmpty())
          ToastUtils.showToast(ModifyDialog.this.context, "请输入旧密码");
        else if (!ModifyDialog.this.newPSD.checkEmpty())
          ToastUtils.showToast(ModifyDialog.this.context, "请输入新密码");
        else if(ModifyDialog.this.newPSD.getText().toString().length() < 6)
        	ToastUtils.showToast(ModifyDialog.this.context, "密码不能少于6位");
        else if (!ModifyDialog.this.newPSD2.checkEmpty())
          ToastUtils.showToast(ModifyDialog.this.context, "请输入确认密码");
        else if (!TextUtils.equals(ModifyDialog.this.newPSD.getText().toString(), ModifyDialog.this.newPSD2.getText().toString()))
          ToastUtils.showToast(ModifyDialog.this.context, "两次密码不一致");
        else if (TextUtils.equals(ModifyDialog.this.newPSD.getText().toString(), ModifyDialog.this.oldPSD.getText().toString())) {
        	ToastUtils.showToast(ModifyDialog.this.context, "新密码不能与旧密码一样");
        } else {
            try {
				// The stored password is compared with an MD5 hash of the typed old password, so a
				// wrong old password is caught before any request is sent and no progress
				// indicator appears.
				if(MD5.encryptMD5(ModifyDialog.this.oldPSD.getText().toString()).equals(ZCApplication.loginer.getPassword())){
				    ProgressHelper.getInstance().setText("");
				    ProgressHelper.getInstance().show(ModifyDialog.this.context);
					// The new hash is also kept in a field, and both hashes go to the server: the
					// new one first, then the old one.
					ModifyDialog.this.newPsdStr = MD5.encryptMD5(ModifyDialog.this.newPSD.getText().toString());
					ApiRequest.SetMyInfo(ModifyDialog.this.newPsdStr, MD5.encryptMD5(ModifyDialog.this.oldPSD.getText().toString()), ModifyDialog.this.member.getNickname(), ModifyDialog.this.member.getGender(), ModifyDialog.this.member.getHeaderurl(), ModifyDialog.this.member.getSchool(), ModifyDialog.this.GetResultHanlder());
				}else {
					ToastUtils.showToast(ModifyDialog.this.context, "输入的旧密码不对");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
      }
    });
  }

  private AsyncHttpResponseHandler GetResultHanlder()
  {
    return new TextHttpResponseHandler() {
      public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
          // The body is decrypted before parsing; a "code" of "0" means the server refused, and
          // any other value is taken as success.
          responseString = Encryption.desEncrypt(responseString);
          JSONObject json = new JSONObject(responseString);
          if (json.getString("code").equalsIgnoreCase("0"))
            ToastUtils.showToast(ModifyDialog.this.context, "修改失败");
          else {
            // only the password layout has the password fields
            if (ModifyDialog.this.newPSD != null) {
              ZCApplication.loginer.setPassword(MD5.encryptMD5(ModifyDialog.this.newPSD.getText().toString()));
              // kept with the stored member, so the next start checks and logs in with the new one
              ZCApplication.login(ZCApplication.loginer);
            }
            ToastUtils.showToast(ModifyDialog.this.context, "修改成功");
            // mNameEt is set only by the nickname form, so the listener hears only about nickname
            // changes and receives the new name.
            if (ModifyDialog.this.listener != null && ModifyDialog.this.mNameEt != null)
              ModifyDialog.this.listener.onFinish(ModifyDialog.this.mNameEt.getText().toString());
            ModifyDialog.this.dismiss();
          }
          // Reached after both the refused and the successful case, so the progress indicator
          // closes either way; parse or decrypt errors close it in the catch.
          ProgressHelper.getInstance().dismiss();
        }catch(Exception e) {
          ProgressHelper.getInstance().dismiss();
          e.printStackTrace();
        }
      }

      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
      {
        ToastUtils.showToast(ModifyDialog.this.context, "修改失败");
        ProgressHelper.getInstance().dismiss();
      }
    };
  }

  public void setListener(OnFinishListener listener)
  {
    this.listener = listener;
  }

  public static abstract interface OnFinishListener
  {
    public abstract void onFinish(String name);
  }
}
