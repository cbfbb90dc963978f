package ref;

/**
 * Ticks left before the hangman image swings back.
 */
public final class HangmanSettings {
    public int counter;
}
