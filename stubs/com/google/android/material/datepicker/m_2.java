// Stand-in for a date-picker library internal (obfuscated, not served): the flag its click
// branch reads.
package com.google.android.material.datepicker;

public final class m_2 {
    public static int J0;
}
