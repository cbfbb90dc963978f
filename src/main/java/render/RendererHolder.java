/*
 * A record of three final references fixed in the constructor. It does no work itself; its readers
 * give key its meaning.
 */
package render;

import app.pattern.SearchFragment;
import app.spiral.PatternListController;

/**
 * The thumbnail a search renderer is drawing: its fragment, its index and who is told when it is
 * saved.
 */
public final class RendererHolder {
    public final SearchFragment fragment;
    public final int key;
    public final PatternListController controller;

    public RendererHolder(SearchFragment fragment, int key, PatternListController controller) {
        this.fragment = fragment;
        this.key = key;
        this.controller = controller;
    }
}
