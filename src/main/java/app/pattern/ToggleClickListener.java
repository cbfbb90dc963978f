/*
 * When the solid-colors toggle is clicked, copies its checked state into every config of the
 * editor's pattern. It then passes the re-serialised JSON to the renderer as the new preview
 * config, which also queues a mesh reload on the next frame.
 */
package app.pattern;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickListener implements View.OnClickListener {
    public final EditorFragment editor;
    public final ToggleButton toggle;

    public ToggleClickListener(EditorFragment editor, ToggleButton toggle) {
        super();
        this.editor = editor;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        PatternConfigList patternConfigList = this.editor.pattern;
        boolean isChecked = this.toggle.isChecked();
        for (PatternConfig patternConfig : patternConfigList.configs) {
            patternConfig.solidColors = isChecked;
        }
        this.editor.renderer.setPreviewConfig(this.editor.pattern.toJson());
    }
}
