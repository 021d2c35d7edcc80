/*
 * Declares an empty class with no fields or methods.
 */
package hdp.url;

public class MosaicFunSelect {

}
