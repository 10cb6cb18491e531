/*
 * Shows a help screen of question and answer pairs read from two parallel string array resources.
 * Each pair is added below a note view in a relative layout as a bold question followed by a plain
 * answer. The last answer opens the paid version offer when tapped. A static flag records whether
 * the screen is between onResume and onPause, and start launches the screen from any context.
 */
package com.obnedor.android.oar.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnedor.android.oar.R;
import com.obnedor.android.oar.Utils;
import com.obnedor.android.uar.library.UsageFormatter;

public class HelpActivity extends Activity {

    private RelativeLayout container;
    private View noteView;
    private TypedArray answers;
    private TypedArray questions;

    /** Whether this screen is resumed; NotificationService reads it by reflection. */
    private static boolean onForeground;

    public static boolean isOnForeground() {
        return onForeground;
    }

    /**
     * Rejects a null context with an explicit NullPointerException before any intent is built.
     */
    static void start(Context context) {
        if(context == null) {
            throw new NullPointerException("The context should not be null.");
        }
        Intent i = new Intent(context, HelpActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        Utils.checkLayout(this);

        container = (RelativeLayout) findViewById(R.id.helpActivityRelativeLayout);
        noteView = findViewById(R.id.helpActivityNoteTextView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The action bar, and with it the Up arrow, exists only from Honeycomb on; pressing it
            // is handled in onOptionsItemSelected.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Resources res = getResources();
        questions = res.obtainTypedArray(R.array.questions);
        answers = res.obtainTypedArray(R.array.answers);

        RelativeLayout.LayoutParams layoutParams;
        // New view ids count up from the note view's id, and each view is placed below the one
        // just added: with note id N, the first question gets N+1, its answer N+2 and the next
        // question N+3.
        int belowId = noteView.getId();

        for (int i = 0; i < questions.length(); ++i) {
            String first = questions.getString(i);
            String second = answers.getString(i);

            // A pair missing either string adds no views and leaves the id counter unchanged.
            if (first != null && second != null) {
                //question
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.BELOW, belowId);
                layoutParams.leftMargin = UsageFormatter.dpToPx(this, 5);
                layoutParams.rightMargin = UsageFormatter.dpToPx(this, 5);
                layoutParams.topMargin = UsageFormatter.dpToPx(this, 5);

                TextView textView = new TextView(this);
                textView.setId(++belowId);
                textView.setText(first);
                textView.setTypeface(null, Typeface.BOLD);

                container.addView(textView, layoutParams);

                //answer
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                layoutParams.addRule(RelativeLayout.BELOW, belowId);
                layoutParams.leftMargin = UsageFormatter.dpToPx(this, 5);
                layoutParams.rightMargin = UsageFormatter.dpToPx(this, 5);
                layoutParams.bottomMargin = UsageFormatter.dpToPx(this, 5);

                textView = new TextView(this);
                textView.setId(++belowId);
                textView.setText(second);

                container.addView(textView, layoutParams);

                // Only the answer at the last index of questions gets the click listener, so if
                // that pair was skipped no answer gets it.
                if (i == questions.length() - 1) {
                    textView.setOnClickListener(new PayedVersionClickListener(this));
                }
            }
        }

        // Both typed arrays are read only inside the loop above, so they are released here.
        questions.recycle();
        answers.recycle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen instead of starting a new activity.
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Marks the screen as no longer in front.
     */
    @Override
	public void onPause() {
		super.onPause();
		onForeground = false;
	}

    @Override
	public void onResume() {
		super.onResume();
		onForeground = true;
	}
}
