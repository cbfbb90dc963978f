/*
 * Orders PictureEntry items by pictureIndex (mode 0) or by count with index as tie-break (mode 1);
 * any other mode compares Integers in reverse order. Sort direction comes from static flags in
 * SearchFragment, which the mode constructor toggles, so building two comparators in a row with
 * the same mode flips the order back.
 */
package app.pattern;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public final int mode;

    @Override
    public final int compare(Object obj1, Object obj2) {
    	switch(this.mode) {
            case 0: {
                return this.compareEntries((PictureEntry)obj1, (PictureEntry)obj2);
            }
            case 1: {
            	return this.compareEntries(((PictureEntry)obj1), (PictureEntry)obj2);
            }
            default: {
                return ((Integer)obj2).compareTo(((Integer)obj1));
            }
        }
    }
    
    /**
     * Mode 2 compares Integers, largest first, and leaves the SearchFragment flags untouched.
     */
    public EntryComparator() {
    	super();
    	this.mode = 2;
    }

    public EntryComparator(int mode) {
        super();
        this.mode = mode;
        switch(mode) {
            case 1: {
                SearchFragment.descending = false;
                SearchFragment.ascending = !SearchFragment.ascending;
                break;
            }
            default: {
                SearchFragment.ascending = false;
                SearchFragment.descending = !SearchFragment.descending;
            }
        }
    }
    
    public final int compareEntries(PictureEntry p1, PictureEntry p2) {
    	switch(this.mode) {
            case 0: {
                // Mode 0 follows only the descending flag.
                if(SearchFragment.descending) {
                    return p2.pictureIndex.compareTo(p1.pictureIndex);
                }

                return p1.pictureIndex.compareTo(p2.pictureIndex);
            }
            default: {
            	// With ascending true, larger counts come first and equal counts put larger
            	// indexes first; false reverses both.
            	if(p2.count.equals(p1.count)) {
                    if(SearchFragment.ascending) {
                        return p2.pictureIndex.compareTo(p1.pictureIndex);
                    }

                    return p1.pictureIndex.compareTo(p2.pictureIndex);
                }
                else if(SearchFragment.ascending) {
                    return p2.count.compareTo(p1.count);
                }

                return p1.count.compareTo(p2.count);
            }
        }
    }
}
