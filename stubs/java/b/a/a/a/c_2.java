// Stand-in for the crash-reporting SDK's entry point (an outside service), in the obfuscated form
// MainActivity calls: a(context, kits) starts reporting. Nothing is sent from here, so it does
// nothing.
package b.a.a.a;

import android.content.Context;

import com.a.a.a_2;

public class c_2 {

    public static void a(Context context, a_2... kits) {
    }
}
