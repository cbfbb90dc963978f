package app.pattern;

import android.view.View;
import android.widget.ToggleButton;

public final class ToggleClickListener implements View.OnClickListener {
    public final EditorFragment settings;
    public final ToggleButton toggle;

    public ToggleClickListener(EditorFragment settingsScreen, ToggleButton toggleButton) {
        super();
        this.settings = settingsScreen;
        this.toggle = toggleButton;
    }

    @Override
    public final void onClick(View view) {
        // Applies the toggle to every config, not just the first.
        PatternConfigList patternConfigList = this.settings.pattern;
        boolean isChecked = this.toggle.isChecked();
        for (PatternConfig patternConfig : patternConfigList.configs) {
            patternConfig.solidColors = isChecked;
        }
        // Republishing the JSON sets pendingSelection, so the preview rebuilds on the next frame.
        this.settings.renderer.setPreviewConfig(this.settings.pattern.toJson());
    }
}
