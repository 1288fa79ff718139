/** Rise of the title's bubbles: added to each bubble's y, counts down from the screen height. */
public class Clock {
    public static int bubbleRise;
}
