/**
 * The HUD's rolling score, easing up to the score reached (Animation.score). While it is
 * behind, the HUD's bouncing arrows move (StateMachine).
 */
public class AnimationFrame {
    public static int rollingScore;
    public static int targetScore;
}
