/*
 * Prefixes paths with a slash; a null path yields "/null".
 */
package bannerads;

public abstract class PathUtil {


    /**
     * Prepends a {@code /}.
     *
     */
    public static String withSlash(String path){
        return  "/" + path;
    }
}
