/*
 * Stores a scheme, a host and a count, all passed to the constructor; the class declares no
 * getters for them.
 */
package okhttp3.xhs;

public class DrainConnectionBean {
    private String scheme;
    private String host;
    private int count;

    public DrainConnectionBean(String scheme, String host, int count) {
        this.scheme = scheme;
        this.host = host;
        this.count = count;
    }
}
