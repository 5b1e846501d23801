/*
 * Holds thirty-four public static final int constants, one per xiguamamaquan entry, for other code
 * to refer to by name; it has no methods, no changing state and no call order to keep.
 */
package cn.albevex.gzcity.activity;

/**
 * Every field is a compile-time constant, so Java inlines each value into the code that reads it,
 * and changing a value here means recompiling those callers.
 */
public final class R$raw {
    /**
     * Values run consecutively from this base in declaration order, so suffix n maps to 0x7f050000
     * plus n minus 1.
     */
    public static final int xiguamamaquan01 = 0x7f050000;
    public static final int xiguamamaquan02 = 0x7f050001;
    public static final int xiguamamaquan03 = 0x7f050002;
    public static final int xiguamamaquan04 = 0x7f050003;
    public static final int xiguamamaquan05 = 0x7f050004;
    public static final int xiguamamaquan06 = 0x7f050005;
    public static final int xiguamamaquan07 = 0x7f050006;
    public static final int xiguamamaquan08 = 0x7f050007;
    public static final int xiguamamaquan09 = 0x7f050008;
    public static final int xiguamamaquan10 = 0x7f050009;
    public static final int xiguamamaquan11 = 0x7f05000a;
    public static final int xiguamamaquan12 = 0x7f05000b;
    public static final int xiguamamaquan13 = 0x7f05000c;
    public static final int xiguamamaquan14 = 0x7f05000d;
    public static final int xiguamamaquan15 = 0x7f05000e;
    public static final int xiguamamaquan16 = 0x7f05000f;
    /**
     * Example: suffix 17 gives 0x7f050000 + 16 = 0x7f050010.
     */
    public static final int xiguamamaquan17 = 0x7f050010;
    public static final int xiguamamaquan18 = 0x7f050011;
    public static final int xiguamamaquan19 = 0x7f050012;
    public static final int xiguamamaquan20 = 0x7f050013;
    public static final int xiguamamaquan21 = 0x7f050014;
    public static final int xiguamamaquan22 = 0x7f050015;
    public static final int xiguamamaquan23 = 0x7f050016;
    public static final int xiguamamaquan24 = 0x7f050017;
    public static final int xiguamamaquan25 = 0x7f050018;
    public static final int xiguamamaquan26 = 0x7f050019;
    public static final int xiguamamaquan27 = 0x7f05001a;
    public static final int xiguamamaquan28 = 0x7f05001b;
    public static final int xiguamamaquan29 = 0x7f05001c;
    public static final int xiguamamaquan30 = 0x7f05001d;
    public static final int xiguamamaquan31 = 0x7f05001e;
    public static final int xiguamamaquan32 = 0x7f05001f;
    public static final int xiguamamaquan33 = 0x7f050020;
    /**
     * Last entry: 0x7f050000 + 33 = 0x7f050021; the next value in the sequence would be
     * 0x7f050022.
     */
    public static final int xiguamamaquan34 = 0x7f050021;
}
