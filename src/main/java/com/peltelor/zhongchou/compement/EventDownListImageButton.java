/*
 * An image button that toggles a dropdown popup of category radio buttons and passes the checked
 * button's view id to an OnItemClickListener. The popup is built lazily by onClick or setSelected
 * and then reused. When it is first built, init checks a default button: the first RadioButton
 * found directly in the group, or one level down inside a nested layout. setSelected maps filter
 * codes 0 to 3 onto specific buttons.
 */
package com.peltelor.zhongchou.compement;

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

public class EventDownListImageButton extends ImageButton implements
        View.OnClickListener {
    private Context context;
    private DropDownPopWindow pop;
    private OnItemClickListener itemClickListener;
    /**
     * Belongs to the outer button and is cleared once a default button has been checked. Because
     * the popup is built only once, the default is applied once per button instance.
     */
    private boolean isFirstRadioButton = true;
    public interface OnItemClickListener {
        public void OnItemClick(int position);
    }

    public EventDownListImageButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EventDownListImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EventDownListImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EventDownListImageButton(Context context, AttributeSet attrs,
                            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context = context;
        init();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void init() {
        this.setOnClickListener(this);
    }

    /**
     * Builds and configures the popup if needed, so the selection can be applied before the popup
     * is ever shown.
     */
    public void setSelected(int filter) {
        if (pop == null) {
            pop = new DropDownPopWindow();
            pop.setOutsideTouchable(true);
            pop.setTouchable(true);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new ColorDrawable(0));
        }
        pop.setSelected(filter);
    }


    @Override
    public void onClick(View v) {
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
            // Each tap toggles the popup, which is anchored below the button and offset 10 px
            // left.
            pop.showAsDropDown(this, -10, 0);
        }
    }

    class DropDownPopWindow extends PopupWindow implements
            MyRadioGroup.OnCheckedChangeListener {
        private View mRootView = null;

        public DropDownPopWindow() {
            mRootView = LayoutInflater.from(context).inflate(
                    R.layout.downlist_schoolevent_popupwindow, null);
            setContentView(mRootView);
            setWidth(400);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            init();
        }

        public DropDownPopWindow(Context context, int id) {
            mRootView = LayoutInflater.from(context).inflate(id, null);
            setContentView(mRootView);
            setWidth(400);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(true);
            setTouchable(true);
            setFocusable(true);
            init(id);
        }

        private void init(int id) {
            MyRadioGroup mSelectRg = (MyRadioGroup) mRootView.findViewById(id);
            mSelectRg.setOnCheckedChangeListener(this);
        }

        /**
         * Set only by the no-argument init; the id-based init keeps its group in a local variable.
         */
        private MyRadioGroup mSelectRg = null;

        // Checks the first RadioButton found, looking one level into nested groups
        private void init() {
            mSelectRg = (MyRadioGroup) mRootView.findViewById(R.id.rg_classify);
            int childCount = mSelectRg.getChildCount();
            for (int i = 0; i < mSelectRg.getChildCount(); i++) {
                View view = mSelectRg.getChildAt(i);
                // The first RadioButton that is a direct child of the group takes the default
                // check, and later direct buttons are skipped once the flag is cleared.
                if (isFirstRadioButton  && view instanceof RadioButton) {
                    isFirstRadioButton = false;
                    ((RadioButton) view).setChecked(true);
                } else if (view instanceof ViewGroup) {
                    // Only one level of nesting is searched, so a RadioButton inside a deeper
                    // layout never becomes the default.
                    ViewGroup mRg = (ViewGroup) view;
                    for (int j = 0; j < mRg.getChildCount(); j++) {
                        View v = mRg.getChildAt(j);
                        if (isFirstRadioButton && v instanceof RadioButton) {
                            isFirstRadioButton = false;
                            ((RadioButton) v).setChecked(true);
                        }
                    }
                }
            }
            // The change listener is attached only after the default is checked, so setting the
            // default cannot reach itemClickListener or dismiss the popup.
            mSelectRg.setOnCheckedChangeListener(this);
        }

        /**
         * Codes 0, 1, 2 and 3 check rb_anjl, rb_ansj, rb_anrd and rb_anfl; any other value leaves
         * the current check as it is.
         */
        public void setSelected(int filter) {
            if (filter == 0) {
                setRBSelected(R.id.rb_anjl);
            } else if (filter == 1) {
                setRBSelected(R.id.rb_ansj);
            } else if (filter == 2) {
                setRBSelected(R.id.rb_anrd);
            } else if (filter == 3) {
                setRBSelected(R.id.rb_anfl);
            }
        }

        private void setRBSelected(int resId) {
            RadioButton rbAjl = (RadioButton) mRootView.findViewById(resId);
            rbAjl.setChecked(true);
        }

        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // The argument is the checked button's resource id, not an index. With no listener
            // set, the popup still dismisses.
            if (itemClickListener != null) {
                itemClickListener.OnItemClick(checkedId);
            }
            dismiss();
        }

    }

}
