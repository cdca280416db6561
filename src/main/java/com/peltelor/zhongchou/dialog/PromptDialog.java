/*
 * Two-button confirm dialog whose layout is set in the constructor, so setText can be called right
 * after construction. Cancel only closes it, while the confirm button runs the subclass's doWork
 * first and then closes it.
 */
package com.peltelor.zhongchou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

public abstract class PromptDialog extends Dialog
{
  public PromptDialog(Context context)
  {
    super(context, R.style.CustomProgressDialog);
    initView();
  }

  private void initView() {
    setContentView(R.layout.dialog_prompt);
    ((Button)findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        PromptDialog.this.cancel();
      }
    });
    ((Button)findViewById(R.id.btn_do)).setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        PromptDialog.this.doWork();
        PromptDialog.this.cancel();
      }
    });
  }

  public abstract void doWork();

  /**
   * qd becomes the confirm button's label and qx the cancel button's, in that argument order after
   * the title.
   */
  public void setText(String title, String qd, String qx) {
    ((TextView)findViewById(R.id.tv_title)).setText(title);
    ((Button)findViewById(R.id.btn_cancel)).setText(qx);
    ((Button)findViewById(R.id.btn_do)).setText(qd);
  }
}
