package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.sdk.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserconfigShareprefenceTest {
    private final UserconfigShareprefence config = new UserconfigShareprefence(RuntimeEnvironment.getApplication());

    @Test
    public void savedInfoReadsBackAndDefaultsFillTheRest() {
        UserInfo empty = config.getUserinfo();
        assertEquals("", empty.getName());
        assertEquals(1, empty.getGender());
        assertEquals(0, empty.getVip());

        UserInfo info = new UserInfo();
        info.setHead("h.png");
        info.setName("玩家");
        info.setToken("t");
        info.setUid("u");
        info.setCity("上海");
        info.setAge(20);
        info.setDiamond(5);
        info.setGender(2);
        info.setGlamourLevel(3);
        info.setGlamourValue(30);
        info.setRichLevel(4);
        info.setRichValue(40);
        info.setVip(1);
        config.saveInfo(info);

        UserInfo read = config.getUserinfo();
        assertEquals("h.png|玩家|t|u|上海", String.join("|", read.getHead(), read.getName(), read.getToken(),
                read.getUid(), read.getCity()));
        assertEquals("20 5 2 3 30 4 40 1", read.getAge() + " " + read.getDiamond() + " " + read.getGender() + " "
                + read.getGlamourLevel() + " " + read.getGlamourValue() + " " + read.getRichLevel() + " "
                + read.getRichValue() + " " + read.getVip());
        assertEquals("玩家", config.getValueString("username", "none"));
    }

    @Test
    public void genericValuesAccountCheckAndClear() {
        assertEquals("d", config.getValueString("k", "d"));
        config.setValueString("k", "v");
        config.setValueInt("n", 3);
        config.setValueBoolean("b", true);
        assertEquals("v", config.getValueString("k", "d"));
        assertEquals(3, config.getValueInt("n", 0));
        assertTrue(config.getValueBoolean("b", false));

        assertFalse(config.checkAccount());
        config.setValueString("uid", "u");
        config.setValueString("token", "null");
        assertFalse(config.checkAccount());
        config.setValueString("token", "t");
        assertTrue(config.checkAccount());

        config.clearData();
        assertFalse(config.checkAccount());
        assertEquals(0, config.getValueInt("n", 0));
    }
}
