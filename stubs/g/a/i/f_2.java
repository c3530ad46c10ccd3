// Stand-in for jsoup's Document under the name the app calls; hands on to real jsoup.
package g.a.i;

import org.jsoup.nodes.Document;

public class f_2 extends h_2 {
    public f_2(Document document) {
        super(document);
    }

    /** title */
    public String L() {
        return ((Document) element).title();
    }
}
