// Stand-in for the support library's AppCompatActivity under its obfuscated name; the work is in
// AppCompatActivity.
package android.support.v7.app;

public class e_2 extends AppCompatActivity {
}
