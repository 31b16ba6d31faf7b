/*
 * Counts down on a TextView and then leaves the splash screen. Each tick blocks clicks and shows
 * the remaining whole seconds with the digits in red. When it finishes it opens MainActivity and
 * closes the context, which must be a SplashActivity.
 */
package com.example.mybyj.addfunction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.mybyj.MainActivity;

public class CountDownTimerUtils2 extends CountDownTimer {
    private TextView mTextView;

    private Context context;

    public CountDownTimerUtils2(Context context,TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.context=context;
    }

    @Override
    public void onTick(long millisUntilFinished) { //设置不可点击
        mTextView.setClickable(false);
        // Integer division drops the fraction, so 4321 ms left shows "4s".
        mTextView.setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // 前两个字符标红，包含起始位置，不包含结束位置
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }
    @Override
    public void onFinish() {
        // Starts MainActivity first, then finishes the splash; the cast on the next line throws
        // ClassCastException for any other Context.
        context.startActivity(new Intent(context, MainActivity.class));
        ((SplashActivity)context).finish();
    }
}
