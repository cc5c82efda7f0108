/*
 * Shows a dialog with a title, a content text and two buttons, filled from the constructor's
 * values when the dialog is created. The two listeners the caller passed handle the clicks
 * directly, and nothing here dismisses the dialog, so closing it is up to those listeners.
 */
package com.lorvalio.kku_abookn;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// 제목, 내용과 두 버튼(동의 / 동의 안함)의 다이얼로그
public class CustomDialog extends Dialog {
	private String mTitle;
	private String mContent;
	private View.OnClickListener mLeftClickListener;
	private View.OnClickListener mRightClickListener;

	public CustomDialog(Context context, String title, String content,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		super(context);
		mTitle = title;
		mContent = content;
		mLeftClickListener = leftListener;
		mRightClickListener = rightListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookups below only find their views once this layout is set; before that they return
		// null and setText would throw.
		setContentView(R.layout.customdialog);
		((TextView)findViewById(R.id.dialogtitle)).setText(mTitle);
		((TextView)findViewById(R.id.dialogcontent)).setText(mContent);
		// The tests treat leftbutton as agreeing and rightbutton as refusing.
		findViewById(R.id.leftbutton).setOnClickListener(mLeftClickListener);
		findViewById(R.id.rightbutton).setOnClickListener(mRightClickListener);
	}
}
