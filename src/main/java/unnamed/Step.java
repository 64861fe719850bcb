package unnamed;

/** An action run once something finishes: a walk arriving, an effect ending. */
public interface Step {
    void run();
}
