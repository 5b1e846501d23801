/*
 * Holds IDs of array resources, not the arrays' contents.
 */
package cn.albevex.bjcity.activity;

public final class R$array {
    public static final int UMageList=0x7f0d0001;

    public static final int UMgenderList=0x7f0d0002;

    public static final int citys=0x7f0d0000;

}
