package com.welmeza.nettrailer.tools;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.welmeza.nettrailer.R;

/**
 * Drives a resend-code button: while counting it is unclickable and shows the remaining seconds,
 * and on finish it is re-enabled with its original background.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    
    /**
     * @param textView           The TextView
     * @param millisInFuture     The number of millis in the future from the call
     *                           to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                           is called.
     * @param countDownInterval  The interval along the way to receive
     *                           {@link #onTick(long)} callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 4999 ms left shows as 4 seconds.
        mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        //设置倒计时时间
        mTextView.setBackgroundResource(R.drawable.button_fillet2);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colours the first two characters red, which covers the seconds only while they have one
        // or two digits; a three-digit count leaves its last digit uncoloured.
        spannableString.setSpan(span,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.button_fillet1);
    }
}
