/*
 * Exercises the registration screen: a valid, agreed submission creates an account and logs it in,
 * a second registration of the same email fails, each input rule shows its toast, and the two
 * clickable spans in the agreement text open web pages 0 and 1.
 */
package com.elsatia.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elsatia.support.ResourceIds;
import com.elsatia.web.SdkWebviewActivity;
import com.nordaro.game.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SdkRegistActivityTest extends AppTestBase {

    private SdkRegistActivity open() {
        startSdk();
        return Robolectric.buildActivity(SdkRegistActivity.class).setup().get();
    }

    /**
     * The checkbox is set before the fields and the click, so each call tests one combination;
     * idle() runs the click so validation toasts can be read straight away.
     */
    private static void submit(SdkRegistActivity screen, boolean agreed, String username, String password) {
        ((CheckBox) screen.findViewById(ResourceIds.getViewId(screen, "sdk_regist_rule_checkbox"))).setChecked(agreed);
        ((EditText) screen.findViewById(ResourceIds.getViewId(screen, "sdk_regist_username"))).setText(username);
        ((EditText) screen.findViewById(ResourceIds.getViewId(screen, "sdk_regist_password"))).setText(password);
        screen.findViewById(ResourceIds.getViewId(screen, "sdk_regist_submit")).performClick();
        idle();
    }

    @Test
    public void registersAndLogsInTheNewAccount() {
        // A unique email per run, because the second half of the test relies on this email already
        // existing on the account server.
        String email = "new" + System.nanoTime() + "@example.com";
        SdkRegistActivity screen = open();
        submit(screen, true, email, "abc_123");
        awaitEvents(1);
        assertEquals("login " + accounts().getActiveAccount().getUserId(), events.get(0));
        assertEquals(email, accounts().getActiveAccount().getEmail());
        assertTrue(screen.isFinishing());

        // A new screen reuses the email; the failure toast must appear and the event count stay at
        // one, so no second login was reported.
        SdkRegistActivity again = Robolectric.buildActivity(SdkRegistActivity.class).setup().get();
        submit(again, true, email, "abc_123");
        awaitToast("Login failed");
        assertEquals(1, events.size());
    }

    @Test
    public void checksTheAgreementBoxAndTheInput() {
        SdkRegistActivity screen = open();
        // The agreement refusal is expected even though the email and password here are valid.
        submit(screen, false, "a@example.com", "abc_123");
        assertEquals("Please agree to the user agreement and privacy policy", ShadowToast.getTextOfLatestToast());
        submit(screen, true, "not-an-email", "abc_123");
        assertEquals("Please enter a valid email as your user name", ShadowToast.getTextOfLatestToast());
        // The hyphen breaks the password rule, which allows only letters, digits and underscores.
        submit(screen, true, "a@example.com", "abc-123");
        assertEquals("Password: 1 to 32 letters, digits or underscores", ShadowToast.getTextOfLatestToast());
        assertEquals(0, events.size());
    }

    @Test
    public void theTwoAgreementLinksOpenTheirPages() {
        SdkRegistActivity screen = open();
        TextView rules = screen.findViewById(ResourceIds.getViewId(screen, "sdk_regist_rule_content"));
        Spanned text = (Spanned) rules.getText();
        assertTrue(text.toString().startsWith("User Agreement"));
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The loop index doubles as the page number: span 0 must open /page/0.html and span 1
        // /page/1.html.
        for (int type = 0; type < 2; type++) {
            links[type].onClick(rules);
            await(() -> shadowOf(screen).peekNextStartedActivity() != null);
            assertEquals(SdkWebviewActivity.class.getName(), shadowOf(screen).peekNextStartedActivity().getComponent().getClassName());
            // getNextStartedActivity consumes the intent, so the next round's peek waits for the
            // new page instead of seeing the old one.
            assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("url").endsWith("/page/" + type + ".html"));
        }
    }
}
