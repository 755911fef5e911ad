/*
 * Shows how many characters are left under a 50-character limit. After each edit it formats the
 * remaining count into the template and puts the result in the counter view. The other two text
 * callbacks do nothing.
 */
package com.um.ushow.room;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.TextView;

class CharCountWatcher implements TextWatcher
{
    final SendFullBroadcastActivity activity;

    private final SpannableStringBuilder builder;

    private final String template;

    private final TextView counterView;

    CharCountWatcher(SendFullBroadcastActivity activity, SpannableStringBuilder builder, String template, TextView counterView)
    {
        this.activity = activity;
        this.builder = builder;
        this.template = template;
        this.counterView = counterView;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Remaining is 50 minus the current length. For example, 12 typed characters give 38, and
        // 55 give -5, which is shown as it is.
        int count = 50 - editable.length();
        // The one builder is reused for every edit, so it is cleared first. Otherwise each count
        // would be appended after the last.
        this.builder.clear();
        this.builder.append(String.format(this.template, new Object[] { Integer.valueOf(count) }));
        this.counterView.setText(this.builder);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }
};
