/**
 * The HUD's rolling score: frame is the score shown, length the score reached. While the shown
 * score is behind, the HUD's bouncing arrows move (StateMachine).
 */
public class AnimationFrame {
    public static int frame;
    public static int length;
}
