/**
 * Holds one exchange between an actor and a target. setup clears the counters, marks it
 * counterable unless the actor's pending mode is 6 or 7, and clears canAct for mode 12.
 */
public class Turn {

    public Creature actor;
    public Creature target;
    public boolean canAct;
    public int actionCount;
    public boolean extraTurn;
    public boolean counterable;
    public GameCanvas game;

    public void setup(Creature source, Creature target) {
        this.actor = source;
        this.target = target;
        canAct = true;
        actionCount = 0;
        extraTurn = false;
        counterable = false;
        byte mode = this.actor.pendingAction.mode;
        if (mode != 6 && mode != 7) {
            counterable = true;
        }
        if (mode == 12) {
            canAct = false;
        }
    }
}
