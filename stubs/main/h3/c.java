// Stand-in for the help-desk SDK's task behind Helpshift.setLanguage (Helpshift SDK X, obfuscated
// h3.c): the SDK can't be had. It keeps the language.
package h3;

public final class c implements Runnable {
    private final o3.c context;
    private final String language;

    public c(o3.c context, String language) {
        this.context = context;
        this.language = language;
    }

    @Override
    public void run() {
        context.language = language;
    }
}
