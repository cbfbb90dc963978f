/*
 * Pairs a fixed picture index with a mutable count starting at zero.
 */
package app.pattern;

public final class PictureEntry {
    public final Integer pictureIndex;
    public Integer count;
    
    public PictureEntry(int i) {
        super();
        this.count = 0;
        this.pictureIndex = i;
    }
}
