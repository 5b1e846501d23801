/*
 * Declares a serializable type with no fields or methods of its own.
 */
package cn.albevex.gzcity.bean;

import java.io.Serializable;

public class RemindBean implements Serializable {

}
