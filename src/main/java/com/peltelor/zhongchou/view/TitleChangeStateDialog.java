/*
 * Shows a drop-down list of radio options placed just below a target view, with a background that
 * fills the rest of the screen and closes the dialog when tapped. After `show`, the radio group
 * slides down into place. Checking an option dismisses the dialog and reports that option's index.
 * Screen size and status-bar height come from the `Activity` in the constructor, and the target's
 * position is read in `onCreate`.
 */
package com.peltelor.zhongchou.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltelor.zhongchou.R;

public class TitleChangeStateDialog extends AlertDialog implements
        RadioGroup.OnCheckedChangeListener {
    protected LayoutInflater inflater;

    protected int displaywidth;

    protected int displayheight;

    /**
     * The top of the activity's visible display frame, used as the status-bar height.
     */
    protected int statusBarHeight;

    /**
     * The target's on-screen x and y, filled in `onCreate`.
     */
    protected int[] targeViewLocation = new int[2];

    protected String[] btnStrs;

    protected StateChangeDialogListener mlistener;

    protected View target;

    /**
     * The option checked at start; an index outside the options leaves none checked.
     */
    protected int selectedIndex;

    protected RadioGroup radioGroup;

    protected RadioButton[] buttons;

    public TitleChangeStateDialog(Activity context, StateChangeDialogListener listener,
            View target, int defultIndex, String... txtargs) {
        super(context, R.style.nobgdim_dialog);

        this.target = target;
        this.btnStrs = txtargs;
        this.mlistener = listener;
        this.selectedIndex = defultIndex;

        this.inflater = LayoutInflater.from(context);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        displaywidth = dm.widthPixels;
        displayheight = dm.heightPixels;

        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_state_dialog);

        target.getLocationOnScreen(targeViewLocation);
        View bgView = findViewById(R.id.dialog_bg_lay);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bgView.getLayoutParams();
        lp.width = displaywidth;
        // The height covers the screen below the target; e.g. 1920 − 75 − 150 = 1695 px.
        lp.height = displayheight - statusBarHeight - target.getHeight();
        bgView.setLayoutParams(lp);
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radio_lay);
        int count = btnStrs.length;
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.title_state_dialog_button,
                    radioGroup, false);
            button.setText(btnStrs[i]);
            radioGroup.addView(button);

            // The initial check is set before the listener is attached, so it does not trigger a
            // callback.
            if (i == selectedIndex) {
                button.setChecked(true);
            }
        }
        // The change listener is attached only when there are options and a listener.
        if (count > 0 && mlistener != null) {
            radioGroup.setOnCheckedChangeListener(this);
        }
        setAtributes();
    }

    public void show() {
        super.show();
        // Posted so that it runs after layout, when `getY` and `getHeight` hold real values.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                hideOrShowBar();
            }
        });
    }

    /**
     * Animates `y` from one full height above the group's position down to it; e.g. y = 0 and
     * height = 300 slides from −300 to 0 over 400 ms.
     */
    public synchronized void hideOrShowBar() {
        ValueAnimator bounceAnim = ObjectAnimator.ofFloat(radioGroup,
                "y", radioGroup.getY() - radioGroup.getHeight(),
                radioGroup.getY());
        bounceAnim.setDuration(400);
        bounceAnim.setInterpolator(new DecelerateInterpolator());
        bounceAnim.start();
    }

    protected void setAtributes() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        // Places the window top at the target's bottom edge, relative to the area below the status
        // bar; e.g. target y = 75, status bar = 75, height = 150 gives y = 150.
        lp.y = targeViewLocation[1] - statusBarHeight
                + target.getHeight();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        // Turns off the window animation; the slide in `hideOrShowBar` takes its place.
        dialogWindow.setWindowAnimations(0);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        dismiss();
        // Buttons are matched by child position, not by id, so the index equals the option's order
        // in `btnStrs`.
        mlistener.onCheckListener(group.indexOfChild(group.findViewById(checkedId)));
    }

    public interface StateChangeDialogListener {
        void onCheckListener(int index);
    }
}
