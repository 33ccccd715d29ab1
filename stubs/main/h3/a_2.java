// Stand-in for the help-desk SDK's task behind Helpshift.leaveBreadCrumb (Helpshift SDK X,
// obfuscated h3.a_2): the SDK can't be had. It keeps the breadcrumb.
package h3;

import o3.c;

public final class a_2 implements Runnable {
    private final c context;
    private final String breadcrumb;

    public a_2(c context, String breadcrumb) {
        this.context = context;
        this.breadcrumb = breadcrumb;
    }

    @Override
    public void run() {
        context.breadcrumbs.add(breadcrumb);
    }
}
