// Stand-in for the HTTP request library: the base address and the start of a form POST.
package k.f.i;

public final class p {

    private static String baseUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static r n(String path) {
        return new r(baseUrl + path);
    }
}
