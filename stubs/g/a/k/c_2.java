// Stand-in for jsoup's Elements under the name the app calls; hands on to real jsoup.
package g.a.k;

import java.util.ArrayList;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import g.a.i.h_2;

public class c_2 extends ArrayList<h_2> {
    private final Elements elements;

    public c_2(Elements elements) {
        this.elements = elements;
        for (Element element : elements) {
            add(new h_2(element));
        }
    }

    /** select */
    public c_2 h(String cssQuery) {
        return new c_2(elements.select(cssQuery));
    }

    /** attr */
    public String a(String attributeKey) {
        return elements.attr(attributeKey);
    }

    /** text */
    public String f() {
        return elements.text();
    }

    /** html */
    public String d() {
        return elements.html();
    }

    @Override
    public String toString() {
        return elements.outerHtml();
    }
}
