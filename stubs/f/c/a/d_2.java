// Stand-in for the permission library: the answer to a permission request.
package f.c.a;

import java.util.List;

public interface d_2 {

    void a(List<String> granted, boolean allGranted);

    void b(List<String> denied, boolean doNotAskAgain);
}
