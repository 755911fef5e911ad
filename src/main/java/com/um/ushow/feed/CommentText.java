package com.um.ushow.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.um.ushow.httppacket.Feed;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.views.SpanLinkMovementMethod;
import com.ys.youshow.R;

/**
 * Puts feed texts and comments into TextViews: emoticon codes ("/xy") become images
 * (HtmlImageGetter loads the ones not cached yet) and names become tappable spans.
 */
public class CommentText {

	/** Html text, its images loaded through HtmlImageGetter. */
	public static void setPlainHtml(TextView view, String html) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// A null html shows as empty text.
		builder.append(Html.fromHtml(html == null ? "" : html, new HtmlImageGetter(view, builder), null));
		view.setText(builder);
	}

	/** Plain text with emoticon codes. */
	public static void setContent(TextView view, String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		appendContent(view, builder, text);
		view.setText(builder);
	}

	/** The comment's text alone (the name is shown beside it). */
	public static void setCommentText(TextView view, Feed.Comment comment, CommentClickListener listener) {
		setContent(view, comment.content);
	}

	/**
	 * A feed's inline comment: "name: text", or the reply format for a reply. The commenter's
	 * name reports click type 1 to the listener, the replied-to name type 2.
	 */
	public static void bindComment(CommentTextView view, Feed.Comment comment, CommentClickListener listener) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Without a nickname the uid is shown instead, e.g. "12345".
		String name = comment.cNickname != null ? comment.cNickname : "" + comment.cUid;
		// An empty replied-to name makes a plain comment, not a reply.
		if (TextUtils.isEmpty(comment.pNickname)) {
			builder.append(name);
			builder.setSpan(new CommentClickSpan(1, comment, listener), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// The names are searched for in the formatted text, so the format may put them in any
			// order for its language.
			String names = view.getContext().getString(R.string.reply_format2, name, comment.pNickname);
			builder.append(names);
			int start = names.indexOf(name);
			builder.setSpan(new CommentClickSpan(1, comment, listener), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// lastIndexOf finds the replied-to name after the commenter's, even when both names
			// are the same.
			start = names.lastIndexOf(comment.pNickname);
			builder.setSpan(new CommentClickSpan(2, comment, listener), start, start + comment.pNickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(": ");
		appendContent(view, builder, comment.content);
		view.setText(builder);
		// Needed for the click spans to get taps.
		view.setMovementMethod(SpanLinkMovementMethod.getInstance());
	}

	/**
	 * A recording's description: the topic as a tappable tag (the host makes its span), then
	 * "name: text" and the suffix.
	 */
	public static void setCommentText(Context context, TextView view, Feed.Comment comment, String suffix,
			String tag, SingDetailsActivity host) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(tag)) {
			String text = "#" + tag + "#";
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(view.getTextSize());
			paint.setColor(0xFFFF6A00);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// At least 1 px, because createBitmap throws for a zero width or height, e.g. at text
			// size 0.
			int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
			int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The baseline sits at -ascent (ascent is negative), so an ascent of -28 puts the
			// baseline at y 28 and the glyph tops at the bitmap's top.
			new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			drawable.setBounds(0, 0, width, height);
			builder.append(text);
			// The tag text stays under the span; the host decides what the span does on a tap.
			builder.setSpan(host.createSpan(drawable), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(" ");
		}
		if (!TextUtils.isEmpty(comment.cNickname)) {
			builder.append(comment.cNickname).append(": ");
		}
		appendContent(view, builder, comment.content);
		// A null suffix adds nothing.
		if (suffix != null) {
			builder.append(suffix);
		}
		view.setText(builder);
		view.setMovementMethod(SpanLinkMovementMethod.getInstance());
	}

	private static void appendContent(TextView view, SpannableStringBuilder builder, String text) {
		// Null or empty text appends nothing.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// the server's texts are html (a mention is its link to the user): its tags stay, the text between
		// them is escaped and its emoticon codes become images
		StringBuffer html = new StringBuffer();
		// Splits before each '<' and after each '>': "a<b>c</b>" gives "a", "<b>", "c", "</b>".
		for (String part : text.split("(?=<)|(?<=>)")) {
			// A lone '<' or '>' is not a tag: "a<b" splits into "a" and "<b", and "<b" is escaped
			// with the text.
			if (part.startsWith("<") && part.endsWith(">")) {
				html.append(part);
			} else {
				// Escaped first, so a user's '&' or '<' shows as text; emoticon codes survive
				// because '/' and letters are not escaped.
				EmoticonUtil.formatMessage(view.getContext(), html, TextUtils.htmlEncode(part), "");
			}
		}
		builder.append(Html.fromHtml(html.toString(), new HtmlImageGetter(view, builder), null));
	}
}
