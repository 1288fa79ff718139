import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Without a More-Games-Url the main menu has four entries; its Exit shows the exit screen. */
public class ExitTest
{
    @Test
    public void exitShowsTheExitScreen() throws Exception
    {
        MenusTest.start();
        assertEquals(4, MenusTest.call("cellCount", MenusTest.MAIN));
        MenusTest.choose(MenusTest.MAIN, 3, () -> Phone.current().getClass().getName().equals("ExitCanvas"));
    }
}
