/*
 * Wraps a playlist, a List of BuildUrl entries, unset by default.
 */
package hdp.javabean;

import java.util.List;

public class BuildExtra {
    public List<BuildUrl> playlist;

}
