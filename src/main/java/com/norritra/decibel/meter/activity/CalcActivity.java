/*
 * Runs a simple calculator whose whole state is the text of one TextView. Digit buttons append
 * their labels. Each operator button first collapses any pending expression with
 * evaluateExpression and then appends its symbol, so the text holds at most one pending operator.
 * The decimal button adds a point only when the operand being typed has none. Parse and index
 * errors are caught and shown as a fail tip in the top bar, leaving the text as it was.
 */
package com.norritra.decibel.meter.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norritra.decibel.meter.R;
import com.norritra.decibel.meter.ResourceIds;
import com.norritra.decibel.meter.common.BaseAdActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public final class CalcActivity extends BaseAdActivity {

    @SuppressLint("SetTextI18n")
    private final void evaluateExpression() {
        TextView tv_calc = (TextView) findCachedView(ResourceIds.tv_calc);
        if (tv_calc.length() == 0)
            return;
        try {
            String calStr = tv_calc.getText().toString();
            if (calStr.contains("÷")) {
                // A trailing operator with no right operand is just removed, so "7÷" becomes "7".
                if (calStr.endsWith("÷")) {
                    tv_calc.setText(calStr.replace("÷", ""));
                    return;
                }
                // The split yields the left and right operands. A zero divisor gives Infinity or
                // NaN from double arithmetic instead of throwing.
                List<String> factors = StringsKt.split(calStr, new String[]{"÷"}, false, 0);
                // e.g. "7÷2" gives "3.5". The result is a double written out by String.valueOf.
                tv_calc.setText(String.valueOf(Double.parseDouble(factors.get(0)) / Double.parseDouble(factors.get(1))));
                return;
            }
            if (calStr.contains("×")) {
                if (calStr.endsWith("×")) {
                    tv_calc.setText(calStr.replace("×", ""));
                    return;
                }
                List<String> factors = StringsKt.split(calStr, new String[]{"×"}, false, 0);
                // e.g. "3×4" gives "12.0".
                tv_calc.setText(String.valueOf(Double.parseDouble(factors.get(0)) * Double.parseDouble(factors.get(1))));
                return;
            }

            // A leading minus is the sign of a negative first operand, not the operator.
            int minus = calStr.lastIndexOf("-");
            // lastIndexOf finds the operator even after a negative result. In "-5-2" the last
            // minus is at index 2, so this gives -5 - 2 = "-7.0".
            if (minus > 0) {
                if (calStr.endsWith("-")) {
                    // substring is used rather than replace so that a leading sign survives: "-5-"
                    // becomes "-5".
                    tv_calc.setText(calStr.substring(0, minus));
                    return;
                }
                tv_calc.setText(String.valueOf(Double.parseDouble(calStr.substring(0, minus)) - Double.parseDouble(calStr.substring(minus + 1))));
                return;
            }

            // A minus at index 0 falls through to here, so "-5+2" splits into "-5" and "2" and
            // gives "-3.0".
            if (calStr.contains("+")) {
                if (calStr.endsWith("+")) {
                    tv_calc.setText(calStr.replace("+", ""));
                    return;
                }
                List<String> factors = StringsKt.split(calStr, new String[]{"+"}, false, 0);
                tv_calc.setText(String.valueOf(Double.parseDouble(factors.get(0)) + Double.parseDouble(factors.get(1))));
            }
        } catch (Exception e) {
            // Any parse or index failure leaves the text unchanged and shows the tip.
            showFailTip((QMUITopBarLayout) findCachedView(ResourceIds.topbar), "操作异常");
        }
    }

    /**
     * Adds a point only if the operand being typed has none. It checks operators in the same order
     * as evaluateExpression.
     */
    private final void appendDecimalPoint() {
        TextView tv_calc = (TextView) findCachedView(ResourceIds.tv_calc);

        if (tv_calc.length() == 0) {
            // Empty text starts a number as "0.".
            tv_calc.setText("0.");
            return;
        }
        try {
            String calStr = tv_calc.getText().toString();
            if (calStr.contains("÷")) {
                // Directly after an operator the point is ignored. Otherwise only the right
                // operand is checked for an existing point.
                if (calStr.endsWith("÷"))
                    return;
                List<String> factors = StringsKt.split(calStr, new String[]{"÷"}, false, 0);
                if (factors.get(1).contains("."))
                    return;
                tv_calc.append(".");
            } else if (calStr.contains("×")) {

                if (calStr.endsWith("×"))
                    return;
                List<String> factors = StringsKt.split(calStr, new String[]{"×"}, false, 0);
                if (factors.get(1).contains("."))
                    return;
                tv_calc.append(".");
            } else if (calStr.lastIndexOf("-") > 0) {
                if (calStr.endsWith("-"))
                    return;
                if (calStr.substring(calStr.lastIndexOf("-") + 1).contains("."))
                    return;
                tv_calc.append(".");
            } else if (calStr.contains("+")) {
                if (calStr.endsWith("+"))
                    return;
                List<String> factors = StringsKt.split(calStr, new String[]{"+"}, false, 0);
                if (factors.get(1).contains("."))
                    return;
                tv_calc.append(".");
            } else {
                // With no operator, the whole text is one number.
                if (calStr.contains("."))
                    return;
                tv_calc.append(".");
            }
        } catch (Exception e) {
            showFailTip((QMUITopBarLayout) findCachedView(ResourceIds.topbar), "操作异常");
        }
    }

    @Override

    protected int getLayoutId() {
        return R.layout.activity_calc;
    }

    @Override
    protected void initViews() {
        // The top bar gets a title and a back button that closes the screen.
        QMUITopBarLayout topbar = (QMUITopBarLayout) findCachedView(ResourceIds.topbar);
        topbar.setTitle("计算器");
        ImageButton leftButton = topbar.addLeftBackImageButton();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Caches each findViewById result by id. A null lookup is repeated on later calls.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Tells buttons apart by comparing the clicked view with the cached views. Any view that is
     * not one of the ten digits goes to the operator branch.
     */
    public final void calcBtnClick(View v) {
        TextView tv_calc = (TextView) findCachedView(ResourceIds.tv_calc);
        if (v == findCachedView(ResourceIds.tv_allClear)) {
            tv_calc.setText("");
        } else if (v == findCachedView(ResourceIds.ib_del)) {
            // Delete drops the last character. With one character or none left, the text is
            // cleared.
            if (tv_calc.length() > 1) {
                tv_calc.setText(tv_calc.getText().subSequence(0, tv_calc.length() - 1));
            } else {
                tv_calc.setText("");
            }
            ((ScrollView) findCachedView(ResourceIds.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    // Keep the latest input in sight
                    ((ScrollView) findCachedView(ResourceIds.scrollview)).fullScroll(View.FOCUS_DOWN);
                }
            });
        } else if (v != findCachedView(ResourceIds.tv_0)
                && v != findCachedView(ResourceIds.tv_1)
                && v != findCachedView(ResourceIds.tv_2)
                && v != findCachedView(ResourceIds.tv_3)
                && v != findCachedView(ResourceIds.tv_4)
                && v != findCachedView(ResourceIds.tv_5)
                && v != findCachedView(ResourceIds.tv_6)
                && v != findCachedView(ResourceIds.tv_7)
                && v != findCachedView(ResourceIds.tv_8)
                && v != findCachedView(ResourceIds.tv_9))
        {
            if (v == findCachedView(ResourceIds.tv_decimal)) {
                appendDecimalPoint();
            } else if (v == findCachedView(ResourceIds.tv_percent)) {
                if (tv_calc.length() > 0) {
                    // The pending expression is evaluated first, so "50+50" becomes "100.0" and
                    // then "1.0".
                    evaluateExpression();
                    String calStr = tv_calc.getText().toString();
                    try {
                        tv_calc.setText(String.valueOf(Double.parseDouble(calStr) / 100));
                    } catch (NumberFormatException e) {
                        showFailTip((QMUITopBarLayout) findCachedView(ResourceIds.topbar), "操作异常");
                    }
                }
            } else if (v == findCachedView(ResourceIds.tv_division)) {
                // Operators are ignored on empty text, so a negative number can arise only as a
                // result and cannot be typed first.
                if (tv_calc.length() <= 0)
                    return;
                // Collapsing first also replaces a dangling operator: "7÷" then × gives "7" and
                // then "7×", and "2+3" then × gives "5.0×".
                evaluateExpression();
                tv_calc.append("÷");
            } else
            if (v == findCachedView(ResourceIds.tv_multiplication)) {
                if (tv_calc.length() <= 0)
                    return;
                evaluateExpression();
                tv_calc.append("×");
            } else
            if (v == findCachedView(ResourceIds.tv_subtraction)) {
                if (tv_calc.length() <= 0)
                    return;
                evaluateExpression();
                tv_calc.append("-");
            } else
            if (v == findCachedView(ResourceIds.tv_plus)) {
                if (tv_calc.length() <= 0)
                    return;
                evaluateExpression();
                tv_calc.append("+");
            } else if (v == findCachedView(ResourceIds.tv_equal)) {
                evaluateExpression();
            }
        } else {
            // Appends the button's own label, so the digit labels must be the digit characters.
            tv_calc.append(((QMUIAlphaTextView)v).getText().toString());
            ((ScrollView) findCachedView(ResourceIds.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    ((ScrollView) findCachedView(ResourceIds.scrollview)).fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }
}
