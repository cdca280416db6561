/*
 * An image button that opens and closes a dropdown popup holding a radio group, and reports the
 * chosen option as an integer filter to an OnSelectedRgListener. The popup is created lazily by
 * either onClick or setSelected and is then reused for the life of the button. setSelected checks
 * the radio button for a filter code, and onCheckedChanged turns the checked button back into a
 * code, reports it and dismisses the popup. The codes are 0, 1 and 3; no button is mapped to 2.
 */
package com.peltelor.zhongchou.compement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.view.MyRadioGroup;

public class DownListImageButton extends ImageButton implements
        View.OnClickListener {
    /**
     * Kept so the inner popup can inflate its layout with the same context as the button.
     */
    private Context context;
    /**
     * Null until the first onClick or setSelected call, then reused.
     */
    private DropDownPopWindow pop;
    private OnSelectedRgListener listener;

    public interface OnSelectedRgListener {
        public void OnSelectedRg(int filter);
    }
    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }

    public DownListImageButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public DownListImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public DownListImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public DownListImageButton(Context context, AttributeSet attrs,
                               int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        this.setOnClickListener(this);
    }

    public void setListener(OnSelectedRgListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The transparent ColorDrawable(0) background lets PopupWindow close on outside touches on
        // older platform versions.
        if (pop == null) {
            pop = new DropDownPopWindow();
            pop.setOutsideTouchable(true);
            pop.setTouchable(true);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new ColorDrawable(0));
        }
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
           // Each tap toggles the popup, which is anchored below this button and shifted 10 px
           // left.
           pop.showAsDropDown(this,-10, 0);
        }
    }


    /**
     * This may run before the popup has ever been shown; it builds the popup so that the checked
     * state is already in place when the popup opens. For example, setSelected(1) checks rb_asd.
     */
    public void setSelected(int filter) {
        if (pop == null) {
            pop = new DropDownPopWindow();
        }
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setSelected(filter);
    }

    class DropDownPopWindow extends PopupWindow implements
            MyRadioGroup.OnCheckedChangeListener {
        private View mRootView = null;

        public DropDownPopWindow() {
            mRootView = LayoutInflater.from(context).inflate(
                    R.layout.downlist_popwindow_rbtn, null);
            setContentView(mRootView);
            // The width is a fixed 400 px, whatever the button's size.
            setWidth(400);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            init();
        }

        private MyRadioGroup mSelectRg = null;

        private void init() {
            mSelectRg = (MyRadioGroup) mRootView.findViewById(R.id.rg_select);
            mSelectRg.setOnCheckedChangeListener(this);
        }

        /**
         * Filter codes 0, 1 and 3 map to rb_ajl, rb_asd and rb_asj; any other value leaves the
         * current check unchanged.
         */
        public void setSelected(int filter) {
            if (filter == 0) {
                setRBSelected(R.id.rb_ajl);
            } else if (filter == 1) {
                setRBSelected(R.id.rb_asd);
            } else if (filter == 3) {
                setRBSelected(R.id.rb_asj);
            }
        }

        private void setRBSelected(int resId) {
            RadioButton rbAjl = (RadioButton) mRootView.findViewById(resId);
            rbAjl.setChecked(true);
        }

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The filter starts at 0, so a checkedId that matches none of the cases is reported as
            // 0.
            int filter = 0;
            switch (checkedId) {
                case R.id.rb_ajl:
                    filter = 0;
                    break;

                case R.id.rb_asd:
                    filter = 1;
                    break;

                case R.id.rb_asj:
                    filter = 3;
                    break;
            }
            // The listener is called without a null check, so setListener must run before any
            // option can be chosen; the popup closes after each report.
            listener.OnSelectedRg(filter);
            dismiss();
        }

    }

}
