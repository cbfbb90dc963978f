// Stand-in for a library internal the Play Billing client uses (not served): the subscription
// update part of the buy flow parameters (a, b = replacement modes; c = old purchase token; d = external id).
package androidx.activity.result;

public final class f_2 {
    public int a;
    public int b;
    public Object c;
    public Object d;

    public f_2(Object unused) {
    }
}
