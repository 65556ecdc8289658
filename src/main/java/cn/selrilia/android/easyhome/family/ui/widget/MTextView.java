/*
 * Parses an HTML string with Html.fromHtml and uses a TagHandler to turn each app-defined tag from
 * the given LTagHandler list into spans over the text between its opening and closing tag: colour,
 * size and an optional click span. Tags not in the list fall through the loop untouched. The
 * movement method is set last so that the clickable spans receive taps.
 */
package cn.selrilia.android.easyhome.family.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.persist.LTagHandler;

import java.util.List;

import org.xml.sax.XMLReader;

/**
 * A TextView whose text is HTML with the app's own tags, e.g. "同意《<privacy>隐私政策</privacy>》".
 * Each LTagHandler styles the text inside its tag with its colour and size resources, and makes
 * it clickable when it has a listener.
 */
public class MTextView extends TextView {

    /** Called when the text of a tag is clicked. */
    public interface OnLClickListener {
        /**
         * Despite the setter-like name, this is invoked when the tag's text is tapped.
         */
        void setOnLClickListener();
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMTextView(final Context context, String html, final List<LTagHandler> tags) {
        setText(Html.fromHtml(html, null, new Html.TagHandler() {
            // Only one start is kept, so nested custom tags share it: an inner opening tag moves
            // start, and the outer span then begins there too.
            private int start;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                for (final LTagHandler handler : tags) {
                    // Tag names match without regard to case, and the first matching handler wins.
                    if (!handler.getTagStr().equalsIgnoreCase(tag)) {
                        continue;
                    }
                    if (opening) {
                        // The output length at the opening tag is where the tag's text will begin.
                        start = output.length();
                        return;
                    }
                    int end = output.length();
                    final int color = context.getResources().getColor(handler.getColor());
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the
                    // styling.
                    output.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(handler.getSize())), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without a listener the text is coloured and sized but not clickable.
                    if (handler.getOnLClickListener() != null) {
                        output.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                handler.getOnLClickListener().setOnLClickListener();
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // keeps the tag's colour instead of the link colour, without underline
                                ds.setColor(color);
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    return;
                }
            }
        }));
        // Without LinkMovementMethod, a TextView does not pass taps on to ClickableSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
