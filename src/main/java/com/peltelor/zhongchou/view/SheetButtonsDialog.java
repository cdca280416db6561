/*
 * Shows a full-width action sheet at the bottom of the screen, with one button per supplied string
 * plus a fixed cancel button. A tap on a generated button reports the button's index and the
 * target view, given at construction, to the listener, then dismisses the dialog. The cancel
 * button only cancels and never calls the listener.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.peltelor.zhongchou.R;

public class SheetButtonsDialog extends AlertDialog {

    private SheetDialogListener listener;

    private String[] buttonTexts;

    private LayoutInflater inflater;

    /**
     * Not used by the dialog itself; it is handed back unchanged in each callback so the caller
     * knows which view opened the sheet.
     */
    private View targe;

    private int displaywidth;

    public SheetButtonsDialog(Activity context, SheetDialogListener listener, View target,
            String[] btnsText) {
        super(context, R.style.nobgdim_dialog);
        // Touches outside the sheet do not close it, so it closes only through a button.
        setCanceledOnTouchOutside(false);
        buttonTexts = btnsText;
        inflater = LayoutInflater.from(context);
        targe = target;
        this.listener = listener;

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        displaywidth = dm.widthPixels;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sheet_button_dialog);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // With null texts only the cancel button is shown.
        if (buttonTexts != null) {
            LinearLayout llContent = (LinearLayout) findViewById(R.id.sheet_button_content);
            for (int i = 0; i < buttonTexts.length; i++) {
                // A final copy of the loop index for the click listener; e.g. the third button
                // always reports 2.
                final int index = i;
                LinearLayout sheetBtnLay = (LinearLayout) inflater.inflate(R.layout.sheet_button,
                        null);
                Button sheetBtn = (Button) sheetBtnLay.findViewById(R.id.sheet_btn);
                sheetBtn.setText(buttonTexts[index]);
                sheetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is optional; dismissal happens whether or not one is set.
                        if (listener != null) {
                            listener.onClick(SheetButtonsDialog.this, index, targe);
                        }
                        dismiss();
                    }
                });
                llContent.addView(sheetBtnLay);
            }
        }

        // Bottom-left gravity plus the full screen width pins the sheet along the bottom edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        lp.width = displaywidth;
        dialogWindow.setWindowAnimations(R.style.up_anim);
        dialogWindow.setAttributes(lp);
    }

    public interface SheetDialogListener {
        void onClick(SheetButtonsDialog dialog, int index, View target);
    }
}
