// Stand-in for jsoup's Element under the name the app calls; hands on to real jsoup.
package g.a.i;

import org.jsoup.nodes.Element;

public class h_2 {
    final Element element;

    public h_2(Element element) {
        this.element = element;
    }

    /** select */
    public g.a.k.c_2 h(String cssQuery) {
        return new g.a.k.c_2(element.select(cssQuery));
    }

    /** attr */
    public String b(String attributeKey) {
        return element.attr(attributeKey);
    }

    /** text */
    public String H() {
        return element.text();
    }

    @Override
    public String toString() {
        return element.outerHtml();
    }
}
