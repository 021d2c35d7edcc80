/*
 * Empty interface; setup only stores an instance of it in callback.
 */
package hdp.util;

public interface TimeCallback {

}
