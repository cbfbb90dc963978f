// Stand-in for the consent SDK's error (not served).
package com.google.android.ump;

/**
 * Unlike UMP, has no error code or message.
 */
public final class FormError {
}
