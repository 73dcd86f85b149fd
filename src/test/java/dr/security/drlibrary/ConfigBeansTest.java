/*
 * Checks, under Robolectric, that Gson turns JSON text into pop, push and nav config beans and
 * that the beans fill gaps with defaults. Each test parses literal JSON with one shared Gson and
 * then reads values only through the beans' getters and fields. Lookups of rules that are absent,
 * and a globRule that is absent, must still return usable objects. Interval and cpuTemp values
 * read back may differ from the JSON, because the beans apply a one-day floor and a cpuTemp floor.
 */
package dr.security.drlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import dr.security.drlibrary.config.jsonbean.NavConfigBean;
import dr.security.drlibrary.config.jsonbean.PopConfigBean;
import dr.security.drlibrary.config.jsonbean.PushConfigBean;

@RunWith(RobolectricTestRunner.class)
public class ConfigBeansTest {
    /**
     * One Gson instance serves every test; it keeps no parse state between fromJson calls.
     */
    private static final Gson GSON = new Gson();
    /**
     * Only globRule is given: a snooper interval of 3600 seconds, a first interval of 172800
     * seconds (48 hours) and cpuTemp 40. oneDayFloorAndCpuTempClamp expects 3600 and 40 to come
     * back raised.
     */
    private static final String GLOB = "{\"globRule\":{\"snooperApplockInteval\":3600,"
            + "\"fistApplockInteval\":172800,\"cpuTemp\":40}}";

    @Test
    public void parsesPopAndPushRules() {
        // The rules object is keyed by rule name, and getRuleItemByName below looks the rule up by
        // that key.
        PopConfigBean pop = GSON.fromJson("{\"version\":3,\"rules\":{\"scan\":{\"showInteval\":600,"
                + "\"percent\":20,\"name\":\"scan\",\"priority\":4,\"dailyTimes\":2,\"popStyle\":[7]}}}",
                PopConfigBean.class);
        PopConfigBean.PopRuleItem popRule = pop.getRuleItemByName("scan");
        assertEquals(3, pop.getVersion());
        assertEquals(600, popRule.getShowInteval());
        assertEquals(20, popRule.getPercent());
        assertEquals("scan", popRule.getName());
        assertEquals(4, popRule.getPriority());
        assertEquals(2, popRule.getDailyTimes());
        // The cast unboxes the list's Integer, so the numeric assertEquals overload is chosen.
        assertEquals(7, (int) popRule.getPopStyle().get(0));

        PushConfigBean push = GSON.fromJson("{\"version\":5,\"rules\":{\"clean\":{\"checkInteval\":30,"
                + "\"isOpen\":false,\"pushType\":1,\"autoDismissTime\":9,\"pushStyle\":[4,5,6]}}}",
                PushConfigBean.class);
        PushConfigBean.PushRuleItem pushRule = push.getRuleItemByName("clean");
        assertEquals(5, push.getVersion());
        assertEquals(30, pushRule.getCheckInteval());
        // isOpen comes from the JSON here. A rule that is missing defaults to true, as
        // missingRuleGivesDefaultItem shows.
        assertFalse(pushRule.isOpen());
        assertEquals(1, pushRule.getPushType());
        assertEquals(9, pushRule.getAutoDismissTime());
        // Style index is length modulo the list size: 7 % 3 = 1.
        assertEquals(5, pushRule.getStyle(7));
        // A rule item made without JSON has no parsed styles, yet it still returns a style for
        // index 7.
        assertEquals(1, new PushConfigBean.PushRuleItem().getStyle(7));
    }

    @Test
    public void missingRuleGivesDefaultItem() {
        // Pop: the rules map exists but lacks the name; the miss is logged through ALog.
        PopConfigBean pop = GSON.fromJson("{\"rules\":{}}", PopConfigBean.class);
        PopConfigBean.PopRuleItem popRule = pop.getRuleItemByName("absent");
        // The lookup returns an item rather than null, so its defaults can be read at once.
        assertEquals(999999999L, popRule.getShowInteval());
        assertEquals(1, popRule.getPriority());
        // ShadowLog records what the ALog stub forwards to android.util.Log, so the miss shows up
        // as the first entry under this tag.
        assertEquals("rule not exsit", ShadowLog.getLogsForTag("PopRuleItem").get(0).msg);

        // Push: no rules map at all; nothing is logged.
        PushConfigBean.PushRuleItem pushRule = new PushConfigBean().getRuleItemByName("absent");
        // A push item's default priority is 2, unlike a pop item's 1.
        assertEquals(2, pushRule.getPriority());
        assertTrue(pushRule.isOpen());
    }

    @Test
    public void missingGlobRule() {
        PushConfigBean push = GSON.fromJson("{}", PushConfigBean.class);
        // With no globRule in the JSON, both intervals fall back to one day (86400 seconds).
        assertEquals(86400, push.getSnooperApplockInteval());
        assertEquals(86400, push.getFistApplockInteval());

        PopConfigBean pop = GSON.fromJson("{}", PopConfigBean.class);
        assertEquals(86400, pop.getSnooperApplockInteval());
        assertEquals(86400, pop.getFistApplockInteval());
        // getGlobRule creates the default once and keeps it, so its 48 hours count from then on.
        PopConfigBean.GlobRule created = pop.getGlobRule();
        // The second call returns the same object, so the default is created once and then kept.
        assertSame(created, pop.getGlobRule());
        // Before getGlobRule ran, this getter returned 86400. It now reads the kept default object
        // instead.
        assertEquals(172800, pop.getFistApplockInteval());
    }

    @Test
    public void oneDayFloorAndCpuTempClamp() {
        PopConfigBean pop = GSON.fromJson(GLOB, PopConfigBean.class);
        // The 3600 from GLOB is raised to the one-day floor of 86400, while 172800 is already
        // above the floor and passes through.
        assertEquals(86400, pop.getSnooperApplockInteval());
        assertEquals(172800, pop.getFistApplockInteval());
        assertEquals(50, pop.getGlobRule().getCpuTemp());
        // The field is read after the getter and also holds 50, so the stored value itself is 50
        // by this point.
        assertEquals(50, pop.getGlobRule().cpuTemp);
        // Keys the JSON leaves out keep their defaults.
        assertTrue(pop.getGlobRule().enable);
        assertEquals(3, pop.getGlobRule().oneDayMaxNum);

        PushConfigBean push = GSON.fromJson(GLOB, PushConfigBean.class);
        assertEquals(86400, push.getSnooperApplockInteval());
        assertEquals(172800, push.getFistApplockInteval());
        assertEquals(50, push.globRule.getCpuTemp());
        assertEquals(50, push.globRule.cpuTemp);
        assertTrue(push.globRule.virusShowDialog);
        assertEquals(500, push.globRule.junkSize);
    }

    @Test
    public void navConfigParsesBySerializedNames() {
        // The key download_url is read back through getUrl below.
        NavConfigBean nav = GSON.fromJson("{\"version\":2,\"md5\":\"abc\",\"size\":10,"
                + "\"download_url\":\"http://nav.example/a.zip\"}", NavConfigBean.class);
        assertEquals(2, (int) nav.version);
        assertEquals("abc", nav.getMd5());
        assertEquals(10, (int) nav.getSize());
        assertEquals("http://nav.example/a.zip", nav.getUrl());
        // isValid returns true when version, md5, size and url are all present.
        assertTrue(nav.isValid());
    }
}
