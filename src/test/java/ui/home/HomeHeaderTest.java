/*
 * Starts the launcher and checks the header's views in three cases. These are the config served by
 * AppHarness's server, the config kept in prefs when the server is down on a fresh start, and the
 * string resources that replace empty fields.
 */
package ui.home;

import android.text.Html;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;

import com.ralrivia.danke.R;

import org.junit.Test;

import app.cache.SubwayConfig;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home header as the launcher shows it: served config, saved config, string defaults. */
public class HomeHeaderTest extends AppHarness {

    private static final String NAME = "丹可礼包助手";

    @Test
    public void headerShowsTheServedConfig() {
        startApp();
        MainFragment home = home();
        // The config loads after start, so the title is waited for before the other fields are
        // read.
        waitUntil(() -> NAME.contentEquals(home.subwayTitle.getText()));
        assertEquals("每天更新地铁跑酷兑换码，复制后到游戏内兑换", home.subwaySubtitle.getText().toString());
        assertEquals("官方公告：兑换码数量有限，先到先得", home.officialNotice.getText().toString());
        assertEquals(View.VISIBLE, home.officialNotice.getVisibility());
        assertEquals(View.VISIBLE, home.mediaView.getVisibility());
        // the recharge note is HTML: markup becomes spans, not text
        Spanned recharge = (Spanned) home.rechargeNotice.getText();
        assertTrue(recharge.toString().startsWith("充值说明\n"));
        assertEquals(1, recharge.getSpans(0, recharge.length(), StyleSpan.class).length);
        // the icon arrives from the server through Glide (ImageLoader marks the view when shown)
        String icon = server.getBaseUrl() + "/files/icon.png";
        waitUntil(() -> icon.equals(home.subwayIcon.getTag(R.id.tag_key_end)));
    }

    @Test
    public void serverDownShowsTheSavedConfig() {
        startApp();
        waitUntil(() -> NAME.contentEquals(home().subwayTitle.getText()));
        // The activity is torn down and the server stopped, so the second start can only use what
        // the first one saved.
        controller.pause().stop().destroy();
        server.stop();
        // a new process: the config comes back from the prefs only
        SubwayConfig.instance = null;
        startApp();
        MainFragment home = home();
        waitUntil(() -> NAME.contentEquals(home.subwayTitle.getText()));
        // The notice, too, comes back from the saved config.
        assertEquals("官方公告：兑换码数量有限，先到先得", home.officialNotice.getText().toString());
    }

    @Test
    public void emptyFieldsShowTheStringDefaults() throws Exception {
        // Every text field of the config is served empty.
        writeData("config.json", "{\"appName\": \"\", \"tip\": \"\", \"officialNotice\": \"\", \"recharge\": \"\"}");
        startApp();
        MainFragment home = home();
        waitUntil(() -> home.subwayTitle.getText().length() > 0);
        assertEquals(home.getString(R.string.text_game_name), home.subwayTitle.getText().toString());
        assertEquals(home.getString(R.string.text_game_download_notice), home.subwaySubtitle.getText().toString());
        // An empty notice hides both the notice text and the media view.
        assertEquals(View.GONE, home.officialNotice.getVisibility());
        assertEquals(View.GONE, home.mediaView.getVisibility());
        // The recharge default is HTML too, so it is compared as the plain text that Html.fromHtml
        // gives.
        assertEquals(Html.fromHtml(home.getString(R.string.text_game_rechange_notice)).toString(),
                home.rechargeNotice.getText().toString());
    }
}
