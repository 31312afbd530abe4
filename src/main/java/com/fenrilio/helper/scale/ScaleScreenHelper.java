/*
 * Adapts layouts drawn for a fixed pixel width to the device by multiplying layout sizes, margins,
 * padding and text sizes by screen width over design width. loadView walks a whole tree, while
 * loadViewWidthHeight sets one view's size from design values. Both record views in a weak-keyed
 * set, so a view is scaled at most once and the set does not keep views alive.
 */
package com.fenrilio.helper.scale;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 屏幕适配: 按设计宽度缩放布局中的像素值
 */
public class ScaleScreenHelper {
	private final float scale;
	/** 已缩放的view, 不再缩放第二次 */
	private final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	/**
	 * @param designWidth
	 *            设计稿宽度(像素)
	 */
	public ScaleScreenHelper(Context context, int designWidth) {
		// For example, a 1080-pixel-wide screen with designWidth 720 gives scale 1.5.
		scale = context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
	}

	/**
	 * 缩放整个view树, 返回同一个根
	 */
	public ViewGroup loadView(ViewGroup root) {
		scaleTree(root);
		return root;
	}

	/**
	 * 按设计尺寸设置view的宽高
	 */
	public View loadViewWidthHeight(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		params.width = size(width);
		params.height = size(height);
		view.setLayoutParams(params);
		// Marking the view keeps a later loadView over its tree from scaling these already-final
		// sizes again.
		scaled.add(view);
		return view;
	}

	private void scaleTree(View view) {
		if (view == null) {
			return;
		}
		// add returns false for a view that was already scaled, so its own values are left alone.
		// Its children are still visited, so children added later to an old tree get scaled too.
		if (scaled.add(view)) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null) {
				params.width = size(params.width);
				params.height = size(params.height);
				if (params instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
					margins.setMargins(size(margins.leftMargin), size(margins.topMargin),
							size(margins.rightMargin), size(margins.bottomMargin));
				}
				view.setLayoutParams(params);
			}
			view.setPadding(size(view.getPaddingLeft()), size(view.getPaddingTop()),
					size(view.getPaddingRight()), size(view.getPaddingBottom()));
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleTree(group.getChildAt(i));
			}
		}
	}

	/** 正值按比例缩放(至少1像素), 0和负值(MATCH_PARENT, WRAP_CONTENT)不变 */
	private int size(int px) {
		// With scale 0.3, 1 px rounds to 0 and is raised to 1, while 30 px becomes 9.
		return px > 0 ? Math.max(1, Math.round(px * scale)) : px;
	}
}
