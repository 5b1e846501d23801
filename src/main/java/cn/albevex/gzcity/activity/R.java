package cn.albevex.gzcity.activity;

/**
 * Wrapper class for the resources that are defined in the XML files of the
 * resources folder.
 */
public final class R {

}
