/*
 * A shared click listener whose kind decides how the target is used. Kind 0 drives the main screen
 * controls on a MainActivity, kind 2 clears a ClearTextButton's text, kind 3 forwards to a
 * SpiralTapController, and the default flips a PasswordToggle's field between hidden and shown.
 * For kind 0 the clicked view id picks the action. Pattern and favourite navigation, speed, ring,
 * depth and star buttons fall through to a star refresh and an interstitial call. Edit, add,
 * delete, share and search return early.
 */
package app.pattern;

import android.content.Intent;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortedor.hypnospiral.MainActivity;
import com.tortedor.hypnospiral.R;
import com.tortedor.hypnospiral.SettingsActivity;

import database.RemoteDatabase;
import dialog.DialogBuilder;
import dialog.DialogParams;
import input.ClearTextButton;
import input.PasswordToggle;
import input.SpiralTapController;
import store.PatternStore;

import java.util.Locale;

public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // The Settings singleton is used by the edit, add and search branches to record
                // the pending action.
                Settings state = Settings.getInstance();
                int id = view.getId();
                if (id == R.id.prior_pattern_button) {
                    SpiralRenderer renderer = activity.renderer;
                    int index = renderer.patternIndex;
                    // Wraps backwards: index 0 with five active patterns becomes 4.
                    if (index <= 0) {
                        index = Settings.getInstance().getActivePatterns().length;
                    }
                    index--;
                    renderer.patternIndex = index;
                    int patternId = renderer.resolvePatternId();
                    // Integer.MIN_VALUE marks that no selection is pending; a pending value that
                    // already exists is kept.
                    if (renderer.pendingSelection == Integer.MIN_VALUE) {
                        renderer.pendingSelection = patternId;
                    }
                } else if (id == R.id.next_pattern_button) {
                    activity.renderer.nextPattern();
                } else if (id == R.id.inc_speed_button) {
                    SpiralRenderer renderer = activity.renderer;
                    float speed = renderer.speed;
                    // Increase presses stop once speed is below -1.52. A positive speed shrinks by
                    // 1.1 per press, so 0.1 becomes about 0.0909; under 0.023 it jumps to -0.023
                    // and then grows by 1.1 per press in the negative direction. A speed of
                    // exactly 0 stays 0.
                    if (!(speed < -1.52)) {
                        if (speed > 0.0F && speed < 0.023) {
                            renderer.speed = -0.023F;
                        }
                        float current = renderer.speed;
                        renderer.speed = current > 0.0F ? current / 1.1F : current * 1.1F;
                        Settings.getInstance().setColorSpeed(renderer.speed, true);
                    }
                } else if (id == R.id.dec_speed_button) {
                    SpiralRenderer renderer = activity.renderer;
                    float speed = renderer.speed;
                    // Mirrors the increase button: negative speeds shrink toward -0.023, then flip
                    // to 0.023 and grow, stopping once speed is above 1.52.
                    if (!(speed > 1.52)) {
                        if (speed < 0.0F && speed > -0.023) {
                            renderer.speed = 0.023F;
                        }
                        float current = renderer.speed;
                        renderer.speed = current > 0.0F ? current * 1.1F : current / 1.1F;
                        Settings.getInstance().setColorSpeed(renderer.speed, true);
                    }
                } else if (id == R.id.inc_rings_button) {
                    SpiralRenderer renderer = activity.renderer;
                    // There is no upper bound here; the decrease button keeps at least one ring.
                    renderer.fanCount++;
                    renderer.saveFanCount();
                } else if (id == R.id.dec_rings_button) {
                    SpiralRenderer renderer = activity.renderer;
                    int rings = renderer.fanCount;
                    if (rings > 1) {
                        renderer.fanCount = rings - 1;
                        renderer.saveFanCount();
                    }
                } else if (id == R.id.inc_depth_button) {
                    SpiralRenderer renderer = activity.renderer;
                    float depth = renderer.weight;
                    // Depth moves in steps of 0.5. From 19.5 one press reaches 20.0, after which
                    // no further increase is made.
                    if (depth < 20.0F) {
                        renderer.weight = (float) (depth + 0.5);
                        renderer.saveWeight();
                    }
                } else if (id == R.id.dec_depth_button) {
                    SpiralRenderer renderer = activity.renderer;
                    float depth = renderer.weight;
                    // From 0.5 one press reaches 0.0, and further presses do nothing.
                    if (depth > 0.0F) {
                        renderer.weight = (float) (depth - 0.5);
                        renderer.saveWeight();
                    }
                } else if (id == R.id.favorite_star_button) {
                    activity.isFavorite ^= true;
                    activity.updateFavoriteStar(true);
                } else if (id == R.id.next_favorite_button) {
                    SpiralRenderer renderer = activity.renderer;
                    int index = renderer.selectedIndex;
                    // Wraps to the first saved entry after the last one.
                    renderer.selectedIndex = index < renderer.patternStrings.length - 1 ? index + 1 : 0;
                    renderer.applySelectedConfig();
                } else if (id == R.id.prior_favorite_button) {
                    SpiralRenderer renderer = activity.renderer;
                    int index = renderer.selectedIndex;
                    if (index <= 0) {
                        index = renderer.patternStrings.length;
                    }
                    index--;
                    renderer.selectedIndex = index;
                    // An empty patternStrings makes the index -1, which is clamped to 0.
                    if (index < 0) {
                        renderer.selectedIndex = 0;
                    }
                    renderer.applySelectedConfig();
                } else {
                    // Edit, add and search follow one sequence: record the action type and mark it
                    // pending. The action runs at once only when showInterstitialOrPromo returns
                    // false, which also clears the flag; when it returns true, nothing more
                    // happens here.
                    if (id == R.id.edit_button) {
                        state.setVRType("editspiral");
                        state.setShouldShowVR(true);
                        if (!activity.showInterstitialOrPromo()) {
                            state.setShouldShowVR(false);
                            activity.editCurrentSpiral();
                        }
                        return;
                    }
                    if (id == R.id.add_button) {
                        state.setVRType("addspiral");
                        state.setShouldShowVR(true);
                        if (!activity.showInterstitialOrPromo()) {
                            state.setShouldShowVR(false);
                            activity.addSpiral();
                        }
                        return;
                    }
                    if (id == R.id.delete_button) {
                        int patternId = activity.renderer.resolvePatternId();
                        // patterns 0 and 2 cannot be deleted
                        if (patternId != 0 && patternId != 2) {
                            // Only the positive button acts, through ConfirmClickListener with the
                            // pattern id; the negative button has no listener.
                            DialogBuilder builder = new DialogBuilder(activity, R.style.HPAlertDialogStyle);
                            DialogParams params = builder.params;
                            params.iconId = android.R.drawable.ic_dialog_alert;
                            params.title = params.context.getText(R.string.delete_confirmation_title);
                            params.message = params.context.getText(R.string.delete_pattern_message);
                            builder.setPositiveButton(R.string.yes, new ConfirmClickListener(activity, patternId));
                            params.negativeButtonText = params.context.getText(R.string.no);
                            params.negativeButtonListener = null;
                            builder.create().show();
                        }
                        return;
                    }
                    if (id == R.id.share_button) {
                        // shareInProgress blocks a second share while one is open.
                        // ShareDialogCancelListener clears it.
                        if (activity.shareInProgress) {
                            return;
                        }
                        activity.shareInProgress = true;
                        int patternId = activity.renderer.resolvePatternId();
                        String json = PatternStore.get(patternId).toJson();
                        // Locale.US fixes the digit format, so the same JSON always maps to the
                        // same path; a hashCode of -42 gives "hashes/h-42".
                        Locale locale = Locale.US;
                        String hashName = String.format(locale, "h%d", Integer.valueOf(json.hashCode()));
                        String hashPath = String.format(locale, "hashes/%s", hashName);
                        // ShareLookupListener receives the result for that path, together with the
                        // hash name, JSON, path and pattern id.
                        RemoteDatabase.getInstance().getReference(hashPath).addListener(new ShareLookupListener(activity, hashName, json, hashPath, patternId));
                        return;
                    }
                    if (id == R.id.search_button) {
                        state.setVRType("searchspiral");
                        state.setShouldShowVR(true);
                        if (!activity.showInterstitialOrPromo()) {
                            state.setShouldShowVR(false);
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.putExtra("action", "search");
                            activity.startActivity(intent);
                        }
                        return;
                    }
                }
                // Reached by the navigation, speed, ring, depth and star buttons, and by any id
                // not matched above.
                activity.updateFavoriteStar(false);
                activity.showInterstitialOrPromo();
                return;
            }
            case 1: {
                com.google.android.material.datepicker.m_2 picker = (com.google.android.material.datepicker.m_2) target;
                int pickerFlag = com.google.android.material.datepicker.m_2.J0;
                throw null;
            }
            case 2: {
                ClearTextButton clearButton = (ClearTextButton) target;
                EditText editText = clearButton.editText;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // The icon is refreshed even when the text was already null.
                    clearButton.refreshIcon();
                }
                return;
            }
            case 3:
                ((SpiralTapController) target).handleTap();
                return;
            default: {
                PasswordToggle toggle = (PasswordToggle) target;
                TextView field = toggle.textView;
                if (field != null) {
                    // The caret position is read before the method changes and put back afterwards
                    // when it is valid.
                    int selectionEnd = field.getSelectionEnd();
                    TextView current = toggle.textView;
                    PasswordTransformationMethod method = null;
                    // hidden text becomes visible, visible text becomes hidden
                    if (!(current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        method = PasswordTransformationMethod.getInstance();
                    }
                    // Null shows plain text; the password method hides it.
                    toggle.textView.setTransformationMethod(method);
                    if (selectionEnd >= 0) {
                        toggle.textView.setSelection(selectionEnd);
                    }
                    toggle.refreshIcon();
                }
                return;
            }
        }
    }
}
