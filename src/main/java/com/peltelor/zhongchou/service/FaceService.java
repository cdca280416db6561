package com.peltelor.zhongchou.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.Face;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;

/**
 * 表情：res/raw/emoticonsmap 每行 "表情key,drawable名"
 */
public class FaceService {
	public static final LinkedHashMap<String, Face> FACE_MAP = new LinkedHashMap<String, Face>();

	public static void setupFace(Context context) {
		FACE_MAP.clear();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.emoticonsmap), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] keyRes = line.split(",");
				if (keyRes.length != 2)
					continue;
				int resid = context.getResources().getIdentifier(keyRes[1].trim(), "drawable", context.getPackageName());
				if (resid == 0)
					continue;
				Face face = new Face();
				face.setKey(keyRes[0].trim());
				face.setFaceResid(resid);
				FACE_MAP.put(face.getKey(), face);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示文字，其中的表情key换成表情图片(与文字同高)
	 */
	public static void setFaceText(Activity activity, TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setText(text);
			return;
		}
		SpannableString span = new SpannableString(text);
		int size = (int) textView.getTextSize();
		for (Face face : FACE_MAP.values()) {
			String key = face.getKey();
			for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
				Drawable drawable = activity.getResources().getDrawable(face.getFaceResid());
				drawable.setBounds(0, 0, size, size);
				span.setSpan(new ImageSpan(drawable), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(span);
	}
}
