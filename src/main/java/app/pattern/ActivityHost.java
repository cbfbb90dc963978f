package app.pattern;

/**
 * The screen a SpiralRenderer reports to; MainActivity implements it.
 */
public interface ActivityHost {
}
