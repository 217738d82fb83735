package ui.home;

import org.junit.Test;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;

public class HomeHeaderTest extends AppHarness {

    @Test
    public void headerShowsTheServedConfig() {
        startApp();
        waitUntil(() -> "丹可礼包助手".contentEquals(home().subwayTitle.getText()));
    }
}
