package ref;

/**
 * Rotation of the hangman image, in degrees.
 */
public final class HangmanWordList {
    public float rotation;
}
