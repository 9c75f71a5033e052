/*
 * Checks the settings tab of the main activity: the feedback form's length rule and the two legal
 * pages shown in a WebView. Each test builds the main activity with ads closed and switches to tab
 * 3 first. The privacy test installs a WebView shadow that records every evaluated script. With
 * it, the test sees both calls the page-finished callback makes and confirms that the bundled HTML
 * defines the functions they call.
 */
package com.norritra.decibel.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;

import com.norritra.decibel.meter.activity.FeedbackActivity;
import com.norritra.decibel.meter.activity.PrivacyActivity;
import com.norritra.decibel.meter.support.AppConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    /** Keeps every script a WebView evaluates (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class ScriptLog extends ShadowWebView {
        /**
         * Static, so it is shared by every WebView and outlives each one; the test clears it
         * before the callback it measures.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing the call on keeps ShadowWebView's own record of the last script working.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void openSettingsTab() {
        // Set before the activity is built; ToolsTest's ruler test shows that with the flag false
        // a banner is added.
        AppConfig.adClosed = true;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(3);
    }

    @Test
    public void feedbackNeedsTenCharacters() {
        // The click only requests the feedback activity; the test builds it itself from the
        // captured intent.
        main.findViewById(R.id.ib_feedback).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        EditText content = feedback.findViewById(R.id.et_content);
        // Nine characters is one short of the minimum, so submit shows the at-least-10 tip in a
        // dialog and the form stays open.
        content.setText("123456789");
        feedback.findViewById(R.id.ib_submit).performClick();
        assertNotNull(StartTest.inLatestDialog("请输入不少于10个字的描述"));
        assertFalse(feedback.isFinishing());
        // Ten characters pass, so submit toasts success and finishes.
        content.setText("1234567890");
        feedback.findViewById(R.id.ib_submit).performClick();
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    @Config(shadows = ScriptLog.class)
    public void privacyPagesShowTitleAndFillNames() throws Exception {
        int[] buttons = {R.id.ib_privacy_policy, R.id.ib_user_policy};
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}};
        // Index 0 is the privacy policy button and page, 1 the user agreement, and the same index
        // must come back as the type extra.
        for (int type = 0; type < 2; type++) {
            main.findViewById(buttons[type]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(type, next.getIntExtra("type", -1));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
            assertEquals(pages[type][0], ((QMUITopBarLayout) privacy.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
            WebView web = privacy.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + pages[type][1], shadowOf(web).getLastLoadedUrl());
            // Cleared after setup so that only the scripts run by the page-finished callback below
            // are compared.
            ScriptLog.scripts.clear();
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // Expects exactly two calls in order, the company name then the app name, each quoted
            // as a string literal.
            assertEquals("[setCompany('" + privacy.getString(R.string.companyname) + "'), textModify('"
                    + privacy.getString(R.string.app_name) + "')]", ScriptLog.scripts.toString());
            // The \A delimiter matches only at the start of input, so next returns the whole asset
            // as one token.
            String html = new Scanner(privacy.getAssets().open(pages[type][1]), "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("function setCompany(") && html.contains("function textModify("));
        }
    }
}
