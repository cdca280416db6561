/*
 * Shows a full-width sheet at the bottom of the screen with a grid of share and action items, and
 * reports which one was tapped. The constructor picks one fixed item list by a state code and
 * keeps it in `data`. `onCreate` binds that list to a `GridView` through an inline adapter. A tap
 * dismisses the dialog and passes the tapped item's label to the `ShareListener`. The `Activity`
 * context supplies the screen width, which becomes the window width once the dialog is created.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

import java.util.ArrayList;

public class ShareButtonsDialog extends AlertDialog {

    /**
     * Filled once in the constructor and never changed afterwards; adapter positions and click
     * positions index straight into it.
     */
    private final ArrayList<ShareItem> data = new ArrayList<>();

    private LayoutInflater inflater;

    private ShareListener listener;

    /**
     * Screen width in pixels, read in the constructor while the `Activity` is at hand and applied
     * to the window in `onCreate`.
     */
    private int displaywidth;

    private GridView gridView;

    public ShareButtonsDialog(Activity context, int state, ShareListener lis) {
        super(context, R.style.normal_dialog);

        listener = lis;
        inflater = LayoutInflater.from(context);
        // Maps the state code to an item set: 1 gives four items, 2 gives three, 3 gives four, 4
        // gives three and 5 gives four. Any other value leaves `data` empty, so the grid shows
        // nothing.
        switch (state) {
            case 1:
                data.addAll(getStateA());
                break;
            case 2:
                data.addAll(getStateB());
                break;

            case 3:
                data.addAll(getStateC());
                break;

            case 4:
                data.addAll(getStateD());
                break;
            case 5:
                data.addAll(getStateE());
                break;

            default:
                break;
        }

        // Reads the default display's metrics; only the pixel width is kept.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        displaywidth = dm.widthPixels;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_button_dialog);

        gridView = (GridView) findViewById(R.id.base_list);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new item view is inflated on every call and `convertView` is not reused, so
                // each cell is built from scratch.
                View view = inflater.inflate(R.layout.share_button_item, null);
                TextView txt = (TextView) view.findViewById(R.id.item_image);
                TextView name = (TextView) view.findViewById(R.id.item_name);

                ShareItem item = getItem(position);
                // `imageName` is short text drawn on top of the `imageRes` background. It is empty
                // for items whose drawable already is the icon.
                txt.setText(item.imageName);
                txt.setBackgroundResource(item.imageRes);
                name.setText(item.name);

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public ShareItem getItem(int position) {
                return data.get(position);
            }

            @Override
            public int getCount() {
                return data.size();
            }
        });
        // The dialog is dismissed before the callback runs. The listener gets the item's label,
        // not its position, so labels act as the action keys.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                dismiss();
                listener.shareItemClick(data.get(pos).name);
            }
        });

        // Bottom-left gravity plus a width equal to the screen width makes the sheet span the
        // bottom edge. `setAttributes` is what applies the changed width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        lp.width = displaywidth;
        dialogWindow.setWindowAnimations(R.style.up_anim);
        dialogWindow.setAttributes(lp);

    }

    /**
     * State 2: two share entries plus a "删除" action drawn on the oval text badge.
     */
    private ArrayList<ShareItem> getStateB() {
        ArrayList<ShareItem> result = new ArrayList<ShareButtonsDialog.ShareItem>();
        result.add(new ShareItem("", R.drawable.share_wx, "微信"));
        result.add(new ShareItem("", R.drawable.share_pyq, "朋友圈"));

        result.add(new ShareItem("De", R.drawable.share_char_oval_bg, "删除"));

        return result;
    }

    /**
     * State 1: the same two share entries plus "收藏" and "举报" badge actions.
     */
    private ArrayList<ShareItem> getStateA() {

        ArrayList<ShareItem> result = new ArrayList<ShareButtonsDialog.ShareItem>();
        result.add(new ShareItem("", R.drawable.share_wx, "微信"));
        result.add(new ShareItem("", R.drawable.share_pyq, "朋友圈"));

        result.add(new ShareItem("Fa", R.drawable.share_char_oval_bg, "收藏"));
        result.add(new ShareItem("Re", R.drawable.share_char_oval_bg, "举报"));

        return result;
    }

    /**
     * State 3: the two share entries plus "结束" and "转发" badge actions.
     */
    private ArrayList<ShareItem> getStateC() {

        ArrayList<ShareItem> result = new ArrayList<ShareButtonsDialog.ShareItem>();
        result.add(new ShareItem("", R.drawable.share_wx, "微信"));
        result.add(new ShareItem("", R.drawable.share_pyq, "朋友圈"));

        result.add(new ShareItem("En", R.drawable.share_char_oval_bg, "结束"));
        result.add(new ShareItem("Fo", R.drawable.share_char_oval_bg, "转发"));

        return result;
    }

    /**
     * State 4: two different share icons plus the "举报" badge action.
     */
    private ArrayList<ShareItem> getStateD() {
        ArrayList<ShareItem> result = new ArrayList<ShareButtonsDialog.ShareItem>();
        result.add(new ShareItem("", R.drawable.umeng_socialize_qq_on, "QQ"));
        result.add(new ShareItem("", R.drawable.umeng_socialize_qzone_on, "QQ空间"));

        result.add(new ShareItem("Re", R.drawable.share_char_oval_bg, "举报"));

        return result;
    }

    /**
     * State 5: four icon-only share entries with no badge actions.
     */
    private ArrayList<ShareItem> getStateE() {
        ArrayList<ShareItem> result = new ArrayList<ShareButtonsDialog.ShareItem>();
        result.add(new ShareItem("", R.drawable.umeng_socialize_qq_on, "QQ"));
        result.add(new ShareItem("", R.drawable.umeng_socialize_qzone_on, "QQ空间"));
        result.add(new ShareItem("", R.drawable.umeng_socialize_wechat, "微信"));
        result.add(new ShareItem("", R.drawable.umeng_socialize_wxcircle, "朋友圈"));

        return result;
    }

    /**
     * Receives the `name` of the tapped `ShareItem`.
     */
    public interface ShareListener {
        void shareItemClick(String itemType);
    }

    /**
     * Plain holder of one grid cell: overlay text, background drawable id and label.
     */
    public static class ShareItem {
        public String imageName;
        public int imageRes;
        public String name;

        public ShareItem(String imageName, int ivr, String txt) {
            this.imageName = imageName;
            this.imageRes = ivr;
            this.name = txt;
        }
    }
}
