/*
 * Robolectric tests of four helpers in isolation, built on the application context from setUp.
 * They cover binding views into fields by name, the count-mode circular progress bar, a radio
 * group whose buttons sit in nested layouts, and JSON parsing that must survive text that is not
 * JSON.
 */
package com.welmeza.nettrailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.welmeza.anylibrary.myview.MyRadioGroup2;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.myview.CircleProgressbar;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.ViewBindUtil;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private Context ctx;

    /**
     * Binding targets: the test expects top_back to receive the view with that id, top_title to
     * stay null because that view is a TextView and the field an ImageView, and not_a_view_id to
     * stay null.
     */
    static class Holder {
        ImageView top_back;
        ImageView top_title;
        TextView not_a_view_id;
    }

    @Before
    public void setUp() {
        TestSupport.SERVER.baseUrl();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void viewBindUtilBindsByNameAndType() {
        // The layout is inflated without a parent, so the binding works on a bare view tree with
        // no activity.
        View root = LayoutInflater.from(ctx).inflate(R.layout.activity_registration_agreement, null);
        Holder h = new Holder();
        ViewBindUtil.bindViews(h, root);
        assertSame(root.findViewById(R.id.top_back), h.top_back);
        assertTrue(root.findViewById(R.id.top_title) instanceof TextView);
        assertNull(h.top_title);
        assertNull(h.not_a_view_id);
    }

    @Test
    public void circleProgressbarEndsAtHundred() {
        List<Integer> progress = new ArrayList<>(), countdown = new ArrayList<>();
        CircleProgressbar bar = new CircleProgressbar(ctx);
        bar.setProgressType(CircleProgressbar.ProgressType.COUNT);
        // COUNT mode over 3000 ms with listener id 1.
        bar.setTimeMillis(3000);
        bar.setCountdownProgressListener(1, new CircleProgressbar.OnCountdownProgressListener() {
            public void onProgress(int what, int p) { progress.add(p); }
            public void onCountdown(int time) { countdown.add(time); }
        });
        bar.reStart();
        // Five simulated seconds outlast the 3 s run, so every scheduled tick has fired before the
        // asserts: 100 progress calls with 1 to 100 in order, and the countdown 2, 1, 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(100, progress.size());
        for (int i = 0; i < 100; i++) {
            assertEquals(i + 1, (int) progress.get(i));
        }
        assertEquals(Arrays.asList(2, 1, 0), countdown);
    }

    @Test
    public void myRadioGroup2KeepsOneCheckedAcrossNesting() {
        MyRadioGroup2 group = new MyRadioGroup2(ctx);
        RadioButton a = new RadioButton(ctx), b = new RadioButton(ctx), c = new RadioButton(ctx);
        LinearLayout row = new LinearLayout(ctx), inner = new LinearLayout(ctx);
        // b sits one layout below the group and c two. c's layout is attached only after row joins
        // the group, so the group has to track buttons added later inside nested children.
        row.addView(b);
        group.addView(a);
        group.addView(row);
        row.addView(inner);
        inner.addView(c);
        List<Integer> ids = new ArrayList<>();
        group.setOnCheckedChangeListener((g, id) -> ids.add(id));
        // setChecked on b must clear a, and clicking c must clear both others. The listener
        // records each change once, giving the ids a, b, c, a.
        a.setChecked(true);
        b.setChecked(true);
        assertFalse(a.isChecked());
        c.performClick();
        assertTrue(c.isChecked());
        assertFalse(a.isChecked() || b.isChecked());
        a.performClick();
        assertFalse(b.isChecked() || c.isChecked());
        assertEquals(Arrays.asList(a.getId(), b.getId(), c.getId(), a.getId()), ids);
    }

    @Test
    public void jsonParseToolsAnswersNullForBadText() {
        // A gateway's HTML page must give null rather than an exception; a well-formed body maps
        // its nested status object to code 2000 and its message.
        assertNull(JsonParseTools.fromJsonObject("<html>502 Bad Gateway</html>", RspResult.class));
        RspResult ok = JsonParseTools.fromJsonObject("{\"status\":{\"status\":2000,\"message\":\"成功\"}}", RspResult.class);
        assertEquals(2000, ok.getStatus().getStatus());
        assertEquals("成功", ok.getStatus().getMessage());
    }
}
