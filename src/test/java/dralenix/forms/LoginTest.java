package dralenix.forms;

import static dralenix.forms.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import dralenix.common.SettingManager;

public class LoginTest {
    @BeforeClass
    public static void up() throws Exception {
        start();
    }

    @Test
    public void loginShowsTheMenuWithTickerAndOneBetEntryPerCurrency() throws Exception {
        MainFunctionForm menu = login("agent1", "1234");
        assertEquals("Welcome to dralenix", menu.getTicker().getString());
        assertEquals(msg("mainfunc.bet") + " MYR", menu.getString(0));
        assertEquals(msg("mainfunc.bet") + " SGD", menu.getString(1));
        assertEquals(msg("mainfunc.betlucky") + " MYR", menu.getString(2));
        assertEquals("agent1", SettingManager.userName);
    }
}
