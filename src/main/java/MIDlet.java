/*
 * Shows SplashCanvas on the first startApp and defers BaseMidlet setup until the splash calls
 * startBase. Later startApp calls go straight to the base setup.
 */
import javax.microedition.lcdui.Display;

public class MIDlet extends BaseMidlet
{

    public boolean splashPending = true;

    public void startApp()
    {
        if (splashPending)
        {
            splashPending = false;
            Display.getDisplay(this).setCurrent(new SplashCanvas(this));
            return;
        }

        super.startApp();
    }

    public void startBase()
    {
        super.startApp();
    }

    public void pauseApp()
    {
        super.pauseApp();
    }

}
