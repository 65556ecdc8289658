/*
 * Rebuilds the displayed text whenever the text or the state changes. A StaticLayout at the given
 * width decides whether the text needs more than mMaxLinesOnShrink lines. If it does, the shrunk
 * form keeps the first lines, trimmed so that the ellipsis, gap and expand hint fit on the last
 * one. The expanded form adds the shrink hint after the whole text. mHintStart records where the
 * coloured hint begins, and onTouchEvent uses it to decide whether a touch lands on the hint and
 * should toggle.
 */
package cc.zuv.android.wspace.widget.ui.extextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.R;

/**
 * TextView that shows a long text shrunk to a few lines with an ellipsis and an "expand" hint, and the whole text
 * with a "shrink" hint; touching the hint toggles.
 */
public class MoreTextView extends TextView {

	public static final int	STATE_SHRINK	= 0;
	public static final int	STATE_EXPAND	= 1;

	private final int		mMaxLinesOnShrink;
	private final String	mEllipsisHint, mToExpandHint, mToShrinkHint, mGapToExpandHint, mGapToShrinkHint;
	private final boolean	mEnableToggle, mToExpandHintShow, mToShrinkHintShow;
	private final int		mToExpandHintColor, mToShrinkHintColor;
	private CharSequence	mOrigText;
	/**
	 * mHintStart is the character offset of the hint in the shown text, or -1 while no hint is
	 * shown. Touch toggling only works when it is 0 or more.
	 */
	private int				mFutureTextViewWidth, mCurrState, mHintStart = -1;

	public MoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
		mMaxLinesOnShrink = a.getInteger(R.styleable.ExpandableTextView_etv_MaxLinesOnShrink, 2);
		mEllipsisHint = string(a, R.styleable.ExpandableTextView_etv_EllipsisHint, "...");
		mToExpandHint = string(a, R.styleable.ExpandableTextView_etv_ToExpandHint, context.getString(R.string.to_expand_hint));
		mToShrinkHint = string(a, R.styleable.ExpandableTextView_etv_ToShrinkHint, context.getString(R.string.to_shrink_hint));
		mGapToExpandHint = string(a, R.styleable.ExpandableTextView_etv_GapToExpandHint, " ");
		mGapToShrinkHint = string(a, R.styleable.ExpandableTextView_etv_GapToShrinkHint, " ");
		mEnableToggle = a.getBoolean(R.styleable.ExpandableTextView_etv_EnableToggle, true);
		mToExpandHintShow = a.getBoolean(R.styleable.ExpandableTextView_etv_ToExpandHintShow, true);
		mToShrinkHintShow = a.getBoolean(R.styleable.ExpandableTextView_etv_ToShrinkHintShow, true);
		mToExpandHintColor = a.getColor(R.styleable.ExpandableTextView_etv_ToExpandHintColor, 0xFF3498DB);
		mToShrinkHintColor = a.getColor(R.styleable.ExpandableTextView_etv_ToShrinkHintColor, 0xFFE74C3C);
		// The starting state comes from etv_InitState. It only matters once updateForRecyclerView
		// supplies a width, because getNewTextByConfig is never called before that.
		mCurrState = a.getInt(R.styleable.ExpandableTextView_etv_InitState, STATE_SHRINK);
		a.recycle();
	}

	/**
	 * A missing string attribute falls back to the given default. An attribute set to an empty
	 * string is kept as it is.
	 */
	private static String string(TypedArray a, int index, String def) {
		String value = a.getString(index);
		return value == null ? def : value;
	}

	/**
	 * Sets the text, laid out for the given width (the view may not be measured yet, as in a recycled row), in the
	 * given state (STATE_SHRINK or STATE_EXPAND).
	 */
	public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
		mOrigText = text;
		mFutureTextViewWidth = futureTextViewWidth;
		mCurrState = expandState;
		setText(getNewTextByConfig());
	}

	private CharSequence getNewTextByConfig() {
		// The offset is cleared first so that a text returned without a hint cannot keep an old
		// offset and catch touches.
		mHintStart = -1;
		int width = mFutureTextViewWidth - getPaddingLeft() - getPaddingRight();
		// Until a positive width is known (padding included, so a width of 0 or one smaller than
		// the padding), the text is shown unchanged and without a hint.
		if (TextUtils.isEmpty(mOrigText) || width <= 0) return mOrigText;
		// This layout uses the same paint and line spacing as the view, so its line count matches
		// what the view will show at that width.
		Layout layout = new StaticLayout(mOrigText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
		// Text that fits in the shrunk line count gets no hint in either state, so it cannot be
		// toggled.
		if (layout.getLineCount() <= mMaxLinesOnShrink) return mOrigText;
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String hint;
		int color;
		if (mCurrState == STATE_SHRINK) {
			hint = mToExpandHintShow ? mToExpandHint : "";
			color = mToExpandHintColor;
			// With the defaults, the tail is the ellipsis, one space and the expand hint. Its
			// width is what must fit beside the kept part of the last line.
			String tail = mEllipsisHint + mGapToExpandHint + hint;
			int start = layout.getLineStart(mMaxLinesOnShrink - 1);
			int end = layout.getLineEnd(mMaxLinesOnShrink - 1);
			// drop characters of the last shown line until the tail fits beside them
			while (end > start && (mOrigText.charAt(end - 1) == '\n'
					|| getPaint().measureText(mOrigText, start, end) + getPaint().measureText(tail) > width)) {
				// A trailing newline is always dropped, so the ellipsis stays on the same line. If
				// nothing fits, end falls back to the line's start and the tail starts a line of
				// its own.
				end--;
			}
			sb.append(mOrigText.subSequence(0, end)).append(mEllipsisHint).append(mGapToExpandHint);
		} else {
			// Without a shrink hint the expanded text carries no hint. mHintStart stays -1, so a
			// touch cannot shrink it back.
			if (!mToShrinkHintShow) return mOrigText;
			hint = mToShrinkHint;
			color = mToShrinkHintColor;
			sb.append(mOrigText).append(mGapToShrinkHint);
		}
		// The hint starts right after the gap, so only the hint itself (not the ellipsis or gap)
		// is coloured and answers touches.
		mHintStart = sb.length();
		sb.append(hint);
		sb.setSpan(new ForegroundColorSpan(color), mHintStart, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Layout layout = getLayout();
		if (mEnableToggle && mHintStart >= 0 && layout != null) {
			// The touch point is shifted into layout coordinates and mapped to the nearest
			// character offset on its line.
			int line = layout.getLineForVertical((int) event.getY() - getTotalPaddingTop());
			int offset = layout.getOffsetForHorizontal(line, event.getX() - getTotalPaddingLeft());
			// Any offset at or past the hint start counts as the hint. Every event in that area is
			// consumed, but the state only flips on ACTION_UP, so a down/move/up gesture toggles
			// once.
			if (offset >= mHintStart) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mCurrState = mCurrState == STATE_SHRINK ? STATE_EXPAND : STATE_SHRINK;
					setText(getNewTextByConfig());
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
