package ref;

/**
 * Swing direction of the hangman image.
 */
public final class HangmanFlags {
    public boolean value;
}
