// Stand-in for jsoup's Connection under the name the app calls; hands on to real jsoup.
package g.a;

import java.io.IOException;

import org.jsoup.Connection;

public class a_2 {
    private final Connection connection;

    a_2(Connection connection) {
        this.connection = connection;
    }

    public g.a.i.f_2 get() throws IOException {
        return new g.a.i.f_2(connection.get());
    }
}
