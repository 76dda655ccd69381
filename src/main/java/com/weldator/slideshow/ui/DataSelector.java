package com.weldator.slideshow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- value +" selector: its buttons step the value by one, always within its range.
 */
public class DataSelector extends LinearLayout implements View.OnClickListener {
	private final Button minusButton;
	private final Button plusButton;
	private final TextView valueText;
	private int min = 0;
	private int max = Integer.MAX_VALUE;
	private int value = 0;

	public DataSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		minusButton = new Button(context);
		minusButton.setText("-");
		minusButton.setOnClickListener(this);
		valueText = new TextView(context);
		valueText.setGravity(Gravity.CENTER);
		valueText.setMinEms(3);
		plusButton = new Button(context);
		plusButton.setText("+");
		plusButton.setOnClickListener(this);
		addView(minusButton);
		addView(valueText);
		addView(plusButton);
		setValue(value);
	}

	/** Sets the range and pulls the value into it. */
	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		setValue(value);
	}

	/** Shows value, or the nearest end of the range when it lies outside. */
	public void setValue(int value) {
		this.value = Math.max(min, Math.min(max, value));
		valueText.setText(String.valueOf(this.value));
	}

	public int getValue() {
		return value;
	}

	/** A disabled selector greys out and ignores its buttons. */
	public void setEnable(boolean enable) {
		minusButton.setEnabled(enable);
		plusButton.setEnabled(enable);
		valueText.setEnabled(enable);
	}

	@Override
	public void onClick(View view) {
		setValue(value + (view == plusButton ? 1 : -1));
	}
}
