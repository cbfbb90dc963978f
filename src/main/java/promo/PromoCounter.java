/*
 * Holds one process-wide instance in a mutable static field, which stays null until something
 * assigns it.
 */
package promo;

/**
 * The shared promo counter, created by MainActivity on resume.
 */
public final class PromoCounter {
    public static PromoCounter instance;
}
